/*
 * Tests device-level behaviour: Wi-Fi scanning and connecting with a right or wrong key,
 * forgetting the network from settings, weather that depends on a location, the remote-control
 * overlay service, the low-battery screen, the subscription screen and a one-time permission
 * request. The Wi-Fi tests share pickNetwork, which goes from first start to a typed key, and use
 * device.advance to move time past the connection wait. The system WifiManager is read through
 * wifi() to check what was really configured.
 */
package opteamit.com.belami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.BatteryActivity;
import activities.MainActivity;
import activities.SettingsActivity;
import activities.WifiActivity;
import activities.WifiPasswordActivity;
import activities.menu.JouerActivity;
import activities.menu.MenuActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import overlay.OverlayShowingService;

@RunWith(RobolectricTestRunner.class)
public class TabletTest extends OnDevice {

    /**
     * Gets the WifiManager from the application context, where the tests check the connection and
     * the configured networks.
     */
    private WifiManager wifi() {
        return (WifiManager) device.app().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Needs no wifi flag saved, so MainActivity opens the Wi-Fi screen; it refreshes the scan,
     * picks the first network and types the key.
     */
    private void pickNetwork(String password) {
        device.launch(MainActivity.class);
        assertEquals(WifiActivity.class, device.front().getClass());
        device.tap("btn_wifi_actualiser");
        device.row("recycler_wifi", 0);
        assertEquals(WifiPasswordActivity.class, device.front().getClass());
        device.type("editText_wifi", password);
    }

    @Test
    public void wifiListNamesTheOperatorAndTheRightKeyConnects() {
        device.addAccessPoint("Livebox-5A2C", "[WPA2-PSK-CCMP][ESS]", "cle-de-la-box");
        // One secured and one open access point; both must appear in the list.
        device.addAccessPoint("Voisin", "[ESS]", "");
        device.launch(WifiActivity.class);
        RecyclerView list = device.view("recycler_wifi");
        assertEquals(2, list.getAdapter().getItemCount());
        // Going back leaves the list, so pickNetwork starts again from MainActivity.
        device.back();

        pickNetwork("cle-de-la-box");
        // The network picture is checked by the drawable resource it was created from.
        assertEquals(R.drawable.box_orange, shadowOf(((ImageView) device.view("imageView_photo_box")).getDrawable()).getCreatedFromResId());
        device.tap("btn_wifi_connect");
        device.advance(2);

        assertTrue(prefs("wifi").getBoolean("wifi", false));
        assertEquals(MainActivity.class, device.front().getClass());
        device.view("button_connexion");
        // WifiManager reports the SSID wrapped in double quotes.
        assertEquals("\"Livebox-5A2C\"", wifi().getConnectionInfo().getSSID());
    }

    @Test
    public void wrongKeySaysErreurAndForgetsTheNetworkThenTheRightKeyConnects() {
        device.addAccessPoint("Bbox-77", "[WEP][ESS]", "bonne-cle");
        pickNetwork("mauvaise-cle");
        device.tap("btn_wifi_connect");
        // After 30 the button still shows the waiting label; after 41 in total the attempt has
        // failed, so the point where it gives up lies between the two.
        device.advance(30);
        assertEquals("PATIENTEZ...", ((TextView) device.view("btn_wifi_connect")).getText().toString());
        device.advance(11);

        assertEquals("ERREUR", device.toast());
        assertEquals("SE CONNECTER", ((TextView) device.view("btn_wifi_connect")).getText().toString());
        // A failed attempt removes the network it added and leaves the wifi flag unset.
        assertTrue(wifi().getConfiguredNetworks().isEmpty());
        assertFalse(prefs("wifi").getBoolean("wifi", false));

        device.type("editText_wifi", "bonne-cle");
        device.tap("btn_wifi_connect");
        device.advance(2);
        assertEquals(MainActivity.class, device.front().getClass());
    }

    @Test
    public void settingsForgetTheWifi() {
        device.addAccessPoint("Freebox-1", "[WPA2-PSK-CCMP][ESS]", "free");
        pickNetwork("free");
        device.tap("btn_wifi_connect");
        device.advance(2);
        // The right key leaves exactly one configured network.
        assertEquals(1, wifi().getConfiguredNetworks().size());

        device.launch(SettingsActivity.class);
        device.tap("btn_effacer_wifi");
        // The default passed is true, so false proves the key was written as false.
        assertFalse(prefs("wifi").getBoolean("wifi", true));
        assertTrue(wifi().getConfiguredNetworks().isEmpty());
    }

    @Test
    public void weatherIsShownOnlyWhereThereIsALocationAndAnAnswer() {
        device.launch(MenuActivity.class);
        // With no location set, the weather text stays empty.
        assertEquals("", ((TextView) device.view("txt_meteo")).getText().toString());

        // A location of 0, 0 is treated like no location.
        device.location(0, 0);
        device.launch(MenuActivity.class);
        assertEquals("", ((TextView) device.view("txt_meteo")).getText().toString());

        device.location(48.85, 2.35);
        device.launch(MenuActivity.class);
        // A real location with a server answer shows the temperature, for example 12ºC.
        assertEquals("12ºC", ((TextView) device.view("txt_meteo")).getText().toString());
    }

    @Test
    public void remoteButtonBringsTheMenuBack() {
        // The telecommande flag in the "edit" preferences makes the menu start the overlay
        // service.
        prefs("edit").edit().putBoolean("telecommande", true).commit();
        device.launch(MenuActivity.class);
        assertTrue(device.running(OverlayShowingService.class));
        device.tap("button_jouer");
        assertEquals(JouerActivity.class, device.front().getClass());

        // The overlay's MENU button brings the menu back from JouerActivity.
        device.tap("MENU");
        assertEquals(MenuActivity.class, device.front().getClass());

        device.launch(SettingsActivity.class);
        device.toggle("switch_telecommande");
        assertFalse(device.running(OverlayShowingService.class));
        // view is expected to throw IllegalArgumentException once the overlay button is gone;
        // finding it fails the test instead.
        try {
            device.view("MENU");
            throw new AssertionError("la télécommande est restée");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void lowBatteryUnpluggedAsksToPlugIn() {
        device.launch(MenuActivity.class);
        // A low level while plugged in keeps the menu in front.
        device.battery(3, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(MenuActivity.class, device.front().getClass());

        // The same level unplugged brings up the battery screen.
        device.battery(3, 0);
        assertEquals(BatteryActivity.class, device.front().getClass());
        // J'AI COMPRIS : le menu reste devant jusqu'au prochain changement de la batterie.
        device.tap("button_battery");
        assertEquals(MenuActivity.class, device.front().getClass());
    }

    @Test
    public void subscriptionScreenOpensFromTheMenu() {
        device.launch(MenuActivity.class);
        // AbonnementActivity is in this package, so it needs no import.
        device.tap("imageView6");
        assertEquals(AbonnementActivity.class, device.front().getClass());
        device.tap("button_abonnement_back");
        assertEquals(MenuActivity.class, device.front().getClass());
    }

    @Test
    public void menuAsksOnceForTheMissingPermissions() {
        Activity menu = device.launch(MenuActivity.class);
        // The first launch requests a permission, and READ_CONTACTS ends up granted.
        assertNotNull(shadowOf(menu).getLastRequestedPermission());
        assertEquals(PackageManager.PERMISSION_GRANTED, device.app().checkSelfPermission(Manifest.permission.READ_CONTACTS));

        // The second launch finds the permissions granted and requests none.
        assertNull(shadowOf(device.launch(MenuActivity.class)).getLastRequestedPermission());
    }
}
