package opteamit.com.belami;

import activities.MainActivity;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;

import standin.Device;

/** La tablette allumée avec l'API et les contacts ; Marcel est le compte de stubs/belami-data.json. */
public abstract class OnDevice {

    /**
     * Set before each test and shut down after it; a test that boots again must assign the new
     * device here so that one is shut down too.
     */
    protected Device device;

    @Before
    public void bootDevice() throws Exception {
        device = Device.boot();
    }

    @After
    public void shutdownDevice() {
        device.shutdown();
    }

    protected SharedPreferences prefs(String name) {
        return device.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Wi-Fi réglé et compte enregistré, comme après un premier démarrage. */
    protected void saveAccount(String id, String login, String password) {
        // commit writes synchronously, so the activity launched next already reads the Wi-Fi flag
        // and the account.
        prefs("wifi").edit().putBoolean("wifi", true).commit();
        // These three keys in "preferences" are what the start screen reads to reopen the session
        // without the login form.
        prefs("preferences").edit().putString("user", id).putString("login", login).putString("password", password).commit();
    }

    /** Démarre l'appli avec le compte de Marcel : elle rouvre la session et montre le menu. */
    protected void startAsMarcel() {
        saveAccount("u1", "marcel@belami.fr", "bonjour");
        device.launch(MainActivity.class);
    }
}
