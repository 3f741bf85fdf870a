/*
 * Doublure de yweathergetter4a (zh.wang.android.yweathergetter4a), que le registre Maven ne sert
 * pas : seuls les membres appelés par Bel Ami. La météo vient du service dont l'adresse est le
 * réglage weather_url de l'application (la doublure de stubs/ sur cette machine).
 */
package zh.wang.android.yweathergetter4a;

public class WeatherInfo {

    private final int currentTemp;
    private final String currentConditionIconURL;

    WeatherInfo(int currentTemp, String currentConditionIconURL) {
        this.currentTemp = currentTemp;
        this.currentConditionIconURL = currentConditionIconURL;
    }

    public int getCurrentTemp() {
        return currentTemp;
    }

    public String getCurrentConditionIconURL() {
        return currentConditionIconURL;
    }
}
