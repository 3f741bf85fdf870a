/*
 * Tests what each tile on the menu and its sub-screens opens, as set in the "edit" preferences: a
 * store page by default, a web address, an installed app or another screen of the app, along with
 * custom names, icon codes and hidden tiles. tap turns the result of one touch into a string that
 * can be compared. checkTile runs the whole set of rules for one tile and clears the preferences
 * at the end, so the next call starts from the defaults. install registers a launchable package,
 * so the "app" mode has something to open.
 */
package opteamit.com.belami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.AideActivity;
import activities.BoiteOutilsActivity;
import activities.CommuniquerPartagerPhotosActivity;
import activities.SettingsActivity;
import activities.WifiActivity;
import activities.menu.CommuniquerActivity;
import activities.menu.DecouvrirActivity;
import activities.menu.JouerActivity;
import activities.menu.LireEcouterActivity;
import activities.menu.MenuActivity;
import activities.menu.RegarderActivity;
import activities.menu.TravailActivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import contacts.ContactsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TilesTest extends OnDevice {

    /**
     * The package that install registers for the "app" mode checks.
     */
    static final String INSTALLED = "com.exemple.installee";

    /**
     * Registers a launcher activity named after the package plus ".Main" with a MAIN and LAUNCHER
     * filter, so the package manager can find a launch intent for it.
     */
    private void install(String packageName) {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        device.install(new ComponentName(packageName, packageName + ".Main"), launcher);
    }

    /** Ce que le toucher ouvre : "market:paquet", "app:paquet", "web:adresse", ou l'écran de l'appli. */
    private String tap(String view) {
        // If the touch adds no outside intent, it stayed inside the app and the front screen's
        // simple name is returned, for example "JouerActivity".
        int before = device.outside().size();
        device.tap(view);
        if (device.outside().size() == before) {
            return device.front().getClass().getSimpleName();
        }
        Intent intent = device.lastOutside();
        // The browser check comes first because that intent also has a component and would
        // otherwise be read as "app:".
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.android.chrome")) {
            return "web:" + intent.getDataString();
        }
        if (intent.getComponent() != null) {
            // Launching another app must add FLAG_ACTIVITY_NEW_TASK.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            return "app:" + intent.getComponent().getPackageName();
        }
        if (intent.getDataString() != null && intent.getDataString().startsWith("market://details?id=")) {
            return "market:" + intent.getDataString().substring("market://details?id=".length());
        }
        // Anything else is returned as its action and data, for example the camera action followed
        // by " null" when there is no data.
        return intent.getAction() + " " + intent.getDataString();
    }

    private void save(String key, String value) {
        prefs("edit").edit().putString(key, value).commit();
    }

    /**
     * Returns 0 when the view has no drawable, otherwise the resource id the drawable was made
     * from.
     */
    private int imageOf(Activity activity, int id) {
        ImageView image = activity.findViewById(id);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Les règles d'une tuile de l'écran : le défaut sans réglage, "web", "app" avec un paquet
     * installé, le nom et l'icône choisis, la case qui la cache.
     */
    private void checkTile(Class<? extends Activity> screen, String group, int slot, String button, int textId, int imageId, String byDefault) {
        // Keys follow the group and slot, for example editText_jouer_1 with the suffixes _name and
        // _img and the prefixes switch_ and check_.
        String key = "editText_" + group + "_" + slot;
        device.launch(screen);
        assertEquals(button, byDefault, tap(button));

        save("switch_" + group + "_" + slot, "web");
        device.launch(screen);
        String withoutAddress = tap(button);
        // Web mode without an address may open an empty web address or keep the default; both are
        // accepted.
        assertTrue(button, withoutAddress.equals("web:") || withoutAddress.equals(byDefault));
        save(key, "http://www.exemple.fr/" + slot);
        device.launch(screen);
        assertEquals(button, "web:http://www.exemple.fr/" + slot, tap(button));
        // Sans Chrome ni navigateur, le toucher n'ouvre rien.
        shadowOf(device.app()).checkActivities(true);
        assertEquals(button, screen.getSimpleName(), tap(button));
        // Turned back off so that later taps reach the outside intents again.
        shadowOf(device.app()).checkActivities(false);

        install(INSTALLED);
        save("switch_" + group + "_" + slot, "app");
        save(key, INSTALLED);
        save(key + "_name", "Tuile " + slot);
        // Icon code 27 must give the icon_facebook drawable, as the assertion below checks.
        save(key + "_img", "27");
        Activity activity = device.launch(screen);
        assertEquals(button, "app:" + INSTALLED, tap(button));
        assertEquals("Tuile " + slot, ((TextView) activity.findViewById(textId)).getText().toString());
        assertEquals(R.drawable.icon_facebook, imageOf(activity, imageId));

        prefs("edit").edit().putBoolean("check_" + group + "_" + slot, true).commit();
        // The check_ flag hides the tile, which is looked up by its id name.
        assertEquals(View.INVISIBLE, device.launch(screen).findViewById(activity.getResources()
                .getIdentifier(button, "id", activity.getPackageName())).getVisibility());
        // Clears every "edit" preference so the next checkTile starts from the defaults.
        prefs("edit").edit().clear().commit();
    }

    @Test
    public void jouerTiles() {
        // The default for each slot is the store page of the matching PackagesEnum package.
        checkTile(JouerActivity.class, "jouer", 1, "button_jouer_sudoku", R.id.jouer1, R.id.jouer1_img, "market:" + PackagesEnum.JOUER_1.getStr_package());
        checkTile(JouerActivity.class, "jouer", 2, "button_jouer_cartes", R.id.jouer2, R.id.jouer2_img, "market:" + PackagesEnum.JOUER_2.getStr_package());
        checkTile(JouerActivity.class, "jouer", 3, "button_jouer_mots_croises", R.id.jouer3, R.id.jouer3_img, "market:" + PackagesEnum.JOUER_3.getStr_package());
        checkTile(JouerActivity.class, "jouer", 4, "button_jouer_jeu_surprise", R.id.jouer4, R.id.jouer4_img, "market:" + PackagesEnum.JOUER_4.getStr_package());
    }

    @Test
    public void regarderTiles() {
        checkTile(RegarderActivity.class, "regarder", 1, "button_regarder_photos", R.id.regarder1, R.id.regarder1_img, "market:com.diune.pictures");
        checkTile(RegarderActivity.class, "regarder", 2, "button_regarder_television", R.id.regarder2, R.id.regarder2_img, "market:fr.francetv.pluzz");
        checkTile(RegarderActivity.class, "regarder", 3, "button_regarder_clips", R.id.regarder3, R.id.regarder3_img, "market:com.google.android.youtube");
    }

    @Test
    public void lireEcouterTiles() {
        checkTile(LireEcouterActivity.class, "lire_ecouter", 1, "button_lire_ecouter_livres", R.id.lire_ecouter1, R.id.lire_ecouter1_img, "market:" + PackagesEnum.LIRE_ECOUTER_1.getStr_package());
        checkTile(LireEcouterActivity.class, "lire_ecouter", 2, "button_lire_ecouter_radios", R.id.lire_ecouter2, R.id.lire_ecouter2_img, "market:" + PackagesEnum.LIRE_ECOUTER_2.getStr_package());
        checkTile(LireEcouterActivity.class, "lire_ecouter", 3, "button_lire_ecouter_actualites", R.id.lire_ecouter3, R.id.lire_ecouter3_img, "market:" + PackagesEnum.LIRE_ECOUTER_3.getStr_package());
        checkTile(LireEcouterActivity.class, "lire_ecouter", 4, "button_lire_ecouter_livres_audio", R.id.lire_ecouter4, R.id.lire_ecouter4_img, "market:" + PackagesEnum.LIRE_ECOUTER_4.getStr_package());
    }

    @Test
    public void decouvrirTiles() {
        checkTile(DecouvrirActivity.class, "decouvrir", 1, "button_decouvrir_internet", R.id.decouvrir1, R.id.decouvrir1_img, "web:http://www.google.com");
        checkTile(DecouvrirActivity.class, "decouvrir", 2, "button_decouvrir_activites", R.id.decouvrir2, R.id.decouvrir2_img, "market:org.wikipedia");
        checkTile(DecouvrirActivity.class, "decouvrir", 3, "button_decouvrir_voyage", R.id.decouvrir3, R.id.decouvrir3_img, "market:com.google.earth");
        checkTile(DecouvrirActivity.class, "decouvrir", 4, "button_decouvrir_conferences", R.id.decouvrir4, R.id.decouvrir4_img, "market:fr.cnamts.it.activity");
    }

    @Test
    public void communiquerTiles() {
        checkTile(CommuniquerActivity.class, "communiquer", 1, "button_communiquer_mail", R.id.communiquer1, R.id.communiquer1_img, "market:com.google.android.gm");
        // The second slot's default opens the app's own contacts list, not an outside intent.
        checkTile(CommuniquerActivity.class, "communiquer", 2, "button_communiquer_echanger", R.id.communiquer2, R.id.communiquer2_img, ContactsListActivity.class.getSimpleName());
    }

    @Test
    public void travailAndToolboxTiles() {
        install("com.google.android.calendar");
        device.launch(TravailActivity.class);
        // An installed package opens as an app; the other tiles fall back to store pages, and the
        // contact tile sends ACTION_VIEW on the contacts URI.
        assertEquals("app:com.google.android.calendar", tap("button_travail_agenda"));
        assertEquals("market:com.sec.android.app.myfiles", tap("button_travail_document"));
        assertEquals("market:cn.wps.moffice_eng", tap("button_travail_new_document"));
        assertEquals(Intent.ACTION_VIEW + " content://contacts/people/", tap("button_travail_contact"));

        // The toolbox reuses the communiquer_1 and decouvrir_1 settings for its mail and internet
        // tiles.
        save("switch_communiquer_1", "web");
        save("editText_communiquer_1", "https://mail.exemple.fr");
        save("editText_decouvrir_1", "www.exemple.fr");
        device.launch(BoiteOutilsActivity.class);
        assertEquals("web:https://mail.exemple.fr", tap("outils_3_mails"));
        // The address is passed on as saved, without a scheme being added.
        assertEquals("web:www.exemple.fr", tap("outils_4_internet"));
        shadowOf(device.app()).checkActivities(true);
        assertEquals(BoiteOutilsActivity.class.getSimpleName(), tap("outils_4_internet"));
        shadowOf(device.app()).checkActivities(false);
        assertEquals("market:fr.francetv.pluzz", tap("outils_7_television"));
        assertEquals("market:opteamit.com.belami", tap("outils_8_update"));
        assertEquals(WifiActivity.class.getSimpleName(), tap("outils_1_wifi"));
        // Going back returns to the toolbox before the next tap.
        device.back();
        assertEquals(CommuniquerPartagerPhotosActivity.class.getSimpleName(), tap("outils_6_echanger_photos"));
    }

    @Test
    public void menuTilesOpenTheirScreensOrTheChosenApp() {
        Class<?>[] screens = {JouerActivity.class, RegarderActivity.class, LireEcouterActivity.class, DecouvrirActivity.class,
                TravailActivity.class, CommuniquerActivity.class, AideActivity.class};
        String[] buttons = {"button_jouer", "button_regarder", "button_lire_ecouter", "button_decouvrir", "button_travail",
                "button_communiquer", "button_aide"};
        device.launch(MenuActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getSimpleName(), tap(buttons[i]));
            // Going back after each tile means every tap starts from the menu.
            device.back();
        }
        assertEquals("android.media.action.STILL_IMAGE_CAMERA null", tap("button_photo"));

        install(INSTALLED);
        // check_logo_regarder with a package makes the menu tile open that app, and icon code 5
        // sets the jouer image to icon_jouer_sudoku.
        prefs("edit").edit().putBoolean("check_logo_regarder", true).putString("editText_logo_regarder", INSTALLED)
                .putString("editText_logo_jouer_img", "5").commit();
        Activity menu = device.launch(MenuActivity.class);
        assertEquals("app:" + INSTALLED, tap("button_regarder"));
        assertEquals(R.drawable.icon_jouer_sudoku, imageOf(menu, R.id.jouer_img));
    }

    @Test
    public void settingsAreSavedRestoredAndShownOnTheTiles() {
        device.launch(AideActivity.class);
        // A long press on the help logo opens the settings.
        device.longTap("logo");
        assertEquals(SettingsActivity.class, device.front().getClass());
        device.type("editText_jouer_1", "com.exemple.belote");
        device.type("editText_jouer_1_name", "Belote");
        device.type("editText_jouer_1_img", "2");
        // Typing an icon code updates the preview at once.
        assertEquals(R.drawable.icon_jouer_cartes, imageOf(device.front(), R.id.imageView_jouer_1));
        device.toggle("switch_jouer_2");
        device.toggle("checkbox_jouer_3_cacher");
        device.type("editText_logo_decouvrir_img", "pas un code");
        // Text that is not a code leaves the preview with no drawable.
        assertEquals(0, imageOf(device.front(), R.id.imageView_logo_decouvrir));
        // The plain "button" saves and returns to the menu.
        device.tap("button");
        assertEquals(MenuActivity.class, device.front().getClass());

        Activity settings = device.launch(SettingsActivity.class);
        assertEquals("com.exemple.belote", ((TextView) settings.findViewById(R.id.editText_jouer_1)).getText().toString());
        assertEquals("Belote", ((TextView) settings.findViewById(R.id.editText_jouer_1_name)).getText().toString());
        assertEquals(R.drawable.icon_jouer_cartes, imageOf(settings, R.id.imageView_jouer_1));
        assertTrue(((android.widget.Switch) settings.findViewById(R.id.switch_jouer_2)).isChecked());
        assertTrue(((android.widget.CheckBox) settings.findViewById(R.id.checkbox_jouer_3_cacher)).isChecked());
        // Switch states are stored as "web" or "app"; slot 1, left untouched, is saved as "app".
        assertEquals("web", prefs("edit").getString("switch_jouer_2", null));
        assertEquals("app", prefs("edit").getString("switch_jouer_1", null));

        Activity jouer = device.launch(JouerActivity.class);
        assertEquals("Belote", ((TextView) jouer.findViewById(R.id.jouer1)).getText().toString());
        assertEquals(View.INVISIBLE, jouer.findViewById(R.id.button_jouer_mots_croises).getVisibility());
        // In app mode, a package that is not installed opens its store page.
        assertEquals("market:com.exemple.belote", tap("button_jouer_sudoku"));
    }

    @Test
    public void iconCodesAreOneToTwentyEightExactly() {
        assertEquals(R.drawable.icon_jouer_bridge, SettingsActivity.imgModif("1"));
        assertEquals(R.drawable.icon_regarder_television, SettingsActivity.imgModif("19"));
        assertEquals(R.drawable.icon_wikipedia, SettingsActivity.imgModif("28"));
        // Only the exact decimal strings 1 to 28 count; null, empty, 0, 29, a leading zero or a
        // leading space all give 0.
        for (String notACode : new String[]{null, "", "0", "29", "01", " 1"}) {
            assertEquals(String.valueOf(notACode), 0, SettingsActivity.imgModif(notACode));
        }
    }

    @Test
    public void helpShowsTheVersionAndOpensTeamViewerAndTheToolbox() {
        device.launch(AideActivity.class);
        assertEquals("Bel Ami : version 4.1.3", ((TextView) device.view("textView12")).getText().toString());
        // The support tile opens the store page until its package is installed, then opens the
        // app.
        assertEquals("market:com.teamviewer.quicksupport.market", tap("button_team_viewver"));
        install("com.teamviewer.quicksupport.market");
        assertEquals("app:com.teamviewer.quicksupport.market", tap("button_team_viewver"));
        assertEquals(BoiteOutilsActivity.class.getSimpleName(), tap("img_aide"));
    }
}
