/*
 * Tests the start of the app through MainActivity: with no Wi-Fi flag it opens the Wi-Fi screen,
 * otherwise it shows the login form. A good login saves the account and opens the profile photo
 * screen, and bad input is refused with a toast. A saved account reopens its session and shows the
 * menu, while a blocked account is signed out. The prefs helper reads the same files that the app
 * writes.
 */
package opteamit.com.belami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import activities.MainActivity;
import activities.UploadPhotoProfilActivity;
import activities.WifiActivity;
import activities.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends OnDevice {

    @Test
    public void firstStartOpensTheWifiScreen() {
        device.launch(MainActivity.class);

        assertEquals(WifiActivity.class, device.front().getClass());
    }

    @Test
    public void goodLoginSavesTheAccountAndOpensTheProfilePhotoScreen() {
        // Setting the wifi flag skips the Wi-Fi screen, so MainActivity shows the login form.
        prefs("wifi").edit().putBoolean("wifi", true).commit();
        device.launch(MainActivity.class);

        device.type("editText_login", "marcel@belami.fr");
        device.type("editText_password", "bonjour");
        device.tap("button_connexion");

        assertEquals(UploadPhotoProfilActivity.class, device.front().getClass());
        assertEquals("u1", prefs("preferences").getString("user", null));
        assertEquals("marcel@belami.fr", prefs("preferences").getString("login", null));
        assertEquals("bonjour", prefs("preferences").getString("password", null));
    }

    @Test
    public void wrongOrMissingPasswordStaysOnTheLoginForm() {
        prefs("wifi").edit().putBoolean("wifi", true).commit();
        device.launch(MainActivity.class);
        device.type("editText_login", "marcel@belami.fr");

        // With the password still empty, the form refuses before any credentials are checked.
        device.tap("button_connexion");
        assertEquals("Remplissez l'identifiant et le mot de passe", device.toast());

        device.type("editText_password", "au revoir");
        device.tap("button_connexion");
        assertEquals("Identifiant ou mot de passe incorrect", device.toast());
        assertEquals(MainActivity.class, device.front().getClass());
        // A failed login stores no user, so the null default comes back.
        assertNull(prefs("preferences").getString("user", null));
    }

    @Test
    public void savedAccountReopensTheSessionAndShowsTheMenu() {
        startAsMarcel();

        assertEquals(MenuActivity.class, device.front().getClass());
        // GET user a répondu avec la session rouverte : le menu a gardé l'identifiant.
        assertEquals("u1", prefs("prefs").getString("id", null));
    }

    @Test
    public void blockedAccountIsSignedOutAndSentBackToTheLogin() {
        saveAccount("u4", "odette@belami.fr", "odette");
        device.launch(MainActivity.class);

        assertEquals(MainActivity.class, device.front().getClass());
        assertEquals("VOTRE COMPTE EST BLOQUÉ", device.toast());
        // Sign-out writes empty strings instead of removing the keys, so getString returns "" and
        // not the null default.
        assertEquals("", prefs("preferences").getString("user", null));
        assertEquals("", prefs("preferences").getString("password", null));
        // view is called only to fail the test if the login button is not on screen.
        device.view("button_connexion");
    }
}
