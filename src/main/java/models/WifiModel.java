package models;

/**
 * Un réseau de la liste Wi-Fi : le SSID pour se connecter, le nom affiché et le type de sécurité.
 */
public class WifiModel {

    private final String SSID;
    private final String name;
    private final String capabilities;

    /**
     * The SSID used to connect is kept separate from the displayed name, so the two can differ.
     */
    public WifiModel(String SSID, String name, String capabilities) {
        this.SSID = SSID;
        this.name = name;
        this.capabilities = capabilities;
    }

    public String getSSID() {
        return SSID;
    }

    public String getName() {
        return name;
    }

    public String getCapabilities() {
        return capabilities;
    }
}
