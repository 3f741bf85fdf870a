/*
 * Configures seventeen slots, split over five groups (jouer, lire_ecouter, decouvrir, regarder and
 * communiquer), plus one logo entry per group, and keeps every field in the "edit"
 * SharedPreferences file. onCreate looks up every view, reads each saved value with a null or
 * false default, and pushes it into the views. Listeners on the _img fields pass the typed code
 * through imgModif to refresh the matching ImageView on each edit. The save button writes every
 * field back through one editor and then opens MenuActivity. A separate switch stores
 * "telecommande" at once and starts or stops OverlayShowingService, and a wifi button clears a
 * flag in the "wifi" file and asks WiseFy to remove the connected network.
 */
package activities;

import activities.menu.MenuActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.isupatches.wisefy.WiseFy;
import com.isupatches.wisefy.callbacks.RemoveNetworkCallbacks;

import opteamit.com.belami.R;

import overlay.OverlayShowingService;

/**
 * Holds no fields of its own: the views are captured as final locals inside onCreate, and the
 * anonymous listeners built there close over them. So any view a listener needs must be declared
 * final in onCreate before that listener is created.
 */
public class SettingsActivity extends Activity {

    /**
     * Does all of the screen's work in one pass. It inflates the layout, wires the wifi button,
     * finds every view, loads all saved values, and restores them into the views. It then attaches
     * the telecommande listener and the image-preview watchers, and finally wires the save button.
     * The relative order of restoring text and attaching watchers decides whether a restore also
     * fires a watcher, as noted at each group below.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById call below. Until the layout is inflated, those lookups
        // return null and the first setText or setOnClickListener would throw.
        setContentView(R.layout.activity_settings);

        // Typed as a plain View because only a click listener is attached, so no cast to a widget
        // class is needed.
        final View btn_effacer_wifi = findViewById(R.id.btn_effacer_wifi);

        // Each click runs the whole sequence again: it clears the flag, builds a fresh WiseFy
        // instance, and reads whichever network is connected at that moment.
        btn_effacer_wifi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Uses its own "wifi" preferences file, separate from the "edit" file that holds
                // the slot settings. The flag written here is not read anywhere in this class.
                SharedPreferences settings = getSharedPreferences("wifi", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // Written before the network lookup, so the flag becomes false even when no
                // network is connected and the method returns early just below.
                editor.putBoolean("wifi", false);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the click handler does not block on storage.
                editor.apply();

                // Builds the library instance from the application context rather than the
                // activity, so the object does not hold a reference to this screen.
                WiseFy wiseFy = new WiseFy.brains(getApplicationContext()).getSmarts();

                // Asks the library for the network the device is connected to now. A null result
                // means nothing is connected, and the check below ends the handler without calling
                // removeNetwork.
                WifiInfo networkInfo = wiseFy.getCurrentNetwork();
                // No connected network, nothing to remove
                if (networkInfo == null) {
                    return;
                }
                // The SSID read from the WifiInfo is passed unchanged as the key that
                // removeNetwork looks up among the configured networks.
                String ssid = networkInfo.getSSID();

                // The call hands its outcome to the four callbacks below rather than returning it.
                // The click handler has already finished by the time any of them runs. None of the
                // callback bodies changes preferences or views, so every outcome leaves this
                // screen as it was after the flag was cleared.
                wiseFy.removeNetwork(ssid, new RemoveNetworkCallbacks() {
                    @Override
                    public void networkRemoved() {
                    }

                    @Override
                    public void networkNotFoundToRemove() {
                    }

                    @Override
                    public void failureRemovingNetwork() {
                    }

                    // Receives an error code for a failure inside the library itself, as opposed
                    // to the not-found and failed-removal cases above. The code is not used here.
                    @Override
                    public void removeNetworkWiseFyFailure(Integer errorCode) {
                    }
                });
            }
        });

        // Value fields for the seventeen slots: four each for jouer, lire_ecouter and decouvrir,
        // three for regarder and two for communiquer. Each one is paired by its numeric suffix
        // with a _name field, an _img field, a switch, a _cacher checkbox and an ImageView of the
        // same group and number.
        final EditText editText_jouer_1 = (EditText) findViewById(R.id.editText_jouer_1);
        final EditText editText_jouer_2 = (EditText) findViewById(R.id.editText_jouer_2);
        final EditText editText_jouer_3 = (EditText) findViewById(R.id.editText_jouer_3);
        final EditText editText_jouer_4 = (EditText) findViewById(R.id.editText_jouer_4);

        final EditText editText_lire_ecouter_1 = (EditText) findViewById(R.id.editText_lire_ecouter_1);
        final EditText editText_lire_ecouter_2 = (EditText) findViewById(R.id.editText_lire_ecouter_2);
        final EditText editText_lire_ecouter_3 = (EditText) findViewById(R.id.editText_lire_ecouter_3);
        final EditText editText_lire_ecouter_4 = (EditText) findViewById(R.id.editText_lire_ecouter_4);

        final EditText editText_decouvrir_1 = (EditText) findViewById(R.id.editText_decouvrir_1);
        final EditText editText_decouvrir_2 = (EditText) findViewById(R.id.editText_decouvrir_2);
        final EditText editText_decouvrir_3 = (EditText) findViewById(R.id.editText_decouvrir_3);
        final EditText editText_decouvrir_4 = (EditText) findViewById(R.id.editText_decouvrir_4);

        final EditText editText_regarder_1 = (EditText) findViewById(R.id.editText_regarder_1);
        final EditText editText_regarder_2 = (EditText) findViewById(R.id.editText_regarder_2);
        final EditText editText_regarder_3 = (EditText) findViewById(R.id.editText_regarder_3);

        final EditText editText_communiquer_1 = (EditText) findViewById(R.id.editText_communiquer_1);
        final EditText editText_communiquer_2 = (EditText) findViewById(R.id.editText_communiquer_2);

        // Name fields of the same seventeen slots. Each is stored under a key equal to its view id
        // name, the same convention as the value fields.
        final EditText editText_jouer_1_name = (EditText) findViewById(R.id.editText_jouer_1_name);
        final EditText editText_jouer_2_name = (EditText) findViewById(R.id.editText_jouer_2_name);
        final EditText editText_jouer_3_name = (EditText) findViewById(R.id.editText_jouer_3_name);
        final EditText editText_jouer_4_name = (EditText) findViewById(R.id.editText_jouer_4_name);

        final EditText editText_lire_ecouter_1_name = (EditText) findViewById(R.id.editText_lire_ecouter_1_name);
        final EditText editText_lire_ecouter_2_name = (EditText) findViewById(R.id.editText_lire_ecouter_2_name);
        final EditText editText_lire_ecouter_3_name = (EditText) findViewById(R.id.editText_lire_ecouter_3_name);
        final EditText editText_lire_ecouter_4_name = (EditText) findViewById(R.id.editText_lire_ecouter_4_name);

        final EditText editText_decouvrir_1_name = (EditText) findViewById(R.id.editText_decouvrir_1_name);
        final EditText editText_decouvrir_2_name = (EditText) findViewById(R.id.editText_decouvrir_2_name);
        final EditText editText_decouvrir_3_name = (EditText) findViewById(R.id.editText_decouvrir_3_name);
        final EditText editText_decouvrir_4_name = (EditText) findViewById(R.id.editText_decouvrir_4_name);

        final EditText editText_regarder_1_name = (EditText) findViewById(R.id.editText_regarder_1_name);
        final EditText editText_regarder_2_name = (EditText) findViewById(R.id.editText_regarder_2_name);
        final EditText editText_regarder_3_name = (EditText) findViewById(R.id.editText_regarder_3_name);

        final EditText editText_communiquer_1_name = (EditText) findViewById(R.id.editText_communiquer_1_name);
        final EditText editText_communiquer_2_name = (EditText) findViewById(R.id.editText_communiquer_2_name);

        // Image-code fields. Their text is a numeric string that imgModif turns into a drawable
        // id, and the TextWatchers attached further down refresh the matching ImageView from it on
        // every edit.
        final EditText editText_jouer_1_img = (EditText) findViewById(R.id.editText_jouer_1_img);
        final EditText editText_jouer_2_img = (EditText) findViewById(R.id.editText_jouer_2_img);
        final EditText editText_jouer_3_img = (EditText) findViewById(R.id.editText_jouer_3_img);
        final EditText editText_jouer_4_img = (EditText) findViewById(R.id.editText_jouer_4_img);

        final EditText editText_lire_ecouter_1_img = (EditText) findViewById(R.id.editText_lire_ecouter_1_img);
        final EditText editText_lire_ecouter_2_img = (EditText) findViewById(R.id.editText_lire_ecouter_2_img);
        final EditText editText_lire_ecouter_3_img = (EditText) findViewById(R.id.editText_lire_ecouter_3_img);
        final EditText editText_lire_ecouter_4_img = (EditText) findViewById(R.id.editText_lire_ecouter_4_img);

        final EditText editText_decouvrir_1_img = (EditText) findViewById(R.id.editText_decouvrir_1_img);
        final EditText editText_decouvrir_2_img = (EditText) findViewById(R.id.editText_decouvrir_2_img);
        final EditText editText_decouvrir_3_img = (EditText) findViewById(R.id.editText_decouvrir_3_img);
        final EditText editText_decouvrir_4_img = (EditText) findViewById(R.id.editText_decouvrir_4_img);

        final EditText editText_regarder_1_img = (EditText) findViewById(R.id.editText_regarder_1_img);
        final EditText editText_regarder_2_img = (EditText) findViewById(R.id.editText_regarder_2_img);
        final EditText editText_regarder_3_img = (EditText) findViewById(R.id.editText_regarder_3_img);

        final EditText editText_communiquer_1_img = (EditText) findViewById(R.id.editText_communiquer_1_img);
        final EditText editText_communiquer_2_img = (EditText) findViewById(R.id.editText_communiquer_2_img);

        // Each slot switch stands for a two-way choice that is stored as the string "web" when
        // checked and "app" when unchecked. It is not stored as a boolean, so the restore code
        // below compares strings.
        final Switch switch_jouer_1 = (Switch) findViewById(R.id.switch_jouer_1);
        final Switch switch_jouer_2 = (Switch) findViewById(R.id.switch_jouer_2);
        final Switch switch_jouer_3 = (Switch) findViewById(R.id.switch_jouer_3);
        final Switch switch_jouer_4 = (Switch) findViewById(R.id.switch_jouer_4);

        final Switch switch_lire_ecouter_1 = (Switch) findViewById(R.id.switch_lire_ecouter_1);
        final Switch switch_lire_ecouter_2 = (Switch) findViewById(R.id.switch_lire_ecouter_2);
        final Switch switch_lire_ecouter_3 = (Switch) findViewById(R.id.switch_lire_ecouter_3);
        final Switch switch_lire_ecouter_4 = (Switch) findViewById(R.id.switch_lire_ecouter_4);

        final Switch switch_decouvrir_1 = (Switch) findViewById(R.id.switch_decouvrir_1);
        final Switch switch_decouvrir_2 = (Switch) findViewById(R.id.switch_decouvrir_2);
        final Switch switch_decouvrir_3 = (Switch) findViewById(R.id.switch_decouvrir_3);
        final Switch switch_decouvrir_4 = (Switch) findViewById(R.id.switch_decouvrir_4);

        final Switch switch_regarder_1 = (Switch) findViewById(R.id.switch_regarder_1);
        final Switch switch_regarder_2 = (Switch) findViewById(R.id.switch_regarder_2);
        final Switch switch_regarder_3 = (Switch) findViewById(R.id.switch_regarder_3);

        final Switch switch_communiquer_1 = (Switch) findViewById(R.id.switch_communiquer_1);
        final Switch switch_communiquer_2 = (Switch) findViewById(R.id.switch_communiquer_2);

        // One checkbox per slot. Its state is saved under a "check_" key and not under the view id
        // name, for example checkbox_jouer_1_cacher is stored as "check_jouer_1".
        final CheckBox checkbox_jouer_1_cacher = (CheckBox) findViewById(R.id.checkbox_jouer_1_cacher);
        final CheckBox checkbox_jouer_2_cacher = (CheckBox) findViewById(R.id.checkbox_jouer_2_cacher);
        final CheckBox checkbox_jouer_3_cacher = (CheckBox) findViewById(R.id.checkbox_jouer_3_cacher);
        final CheckBox checkbox_jouer_4_cacher = (CheckBox) findViewById(R.id.checkbox_jouer_4_cacher);
        final CheckBox checkbox_lire_ecouter_1_cacher = (CheckBox) findViewById(R.id.checkbox_lire_ecouter_1_cacher);
        final CheckBox checkbox_lire_ecouter_2_cacher = (CheckBox) findViewById(R.id.checkbox_lire_ecouter_2_cacher);
        final CheckBox checkbox_lire_ecouter_3_cacher = (CheckBox) findViewById(R.id.checkbox_lire_ecouter_3_cacher);
        final CheckBox checkbox_lire_ecouter_4_cacher = (CheckBox) findViewById(R.id.checkbox_lire_ecouter_4_cacher);
        final CheckBox checkbox_decouvrir_1_cacher = (CheckBox) findViewById(R.id.checkbox_decouvrir_1_cacher);
        final CheckBox checkbox_decouvrir_2_cacher = (CheckBox) findViewById(R.id.checkbox_decouvrir_2_cacher);
        final CheckBox checkbox_decouvrir_3_cacher = (CheckBox) findViewById(R.id.checkbox_decouvrir_3_cacher);
        final CheckBox checkbox_decouvrir_4_cacher = (CheckBox) findViewById(R.id.checkbox_decouvrir_4_cacher);
        final CheckBox checkbox_regarder_1_cacher = (CheckBox) findViewById(R.id.checkbox_regarder_1_cacher);
        final CheckBox checkbox_regarder_2_cacher = (CheckBox) findViewById(R.id.checkbox_regarder_2_cacher);
        final CheckBox checkbox_regarder_3_cacher = (CheckBox) findViewById(R.id.checkbox_regarder_3_cacher);
        final CheckBox checkbox_communiquer_1_cacher = (CheckBox) findViewById(R.id.checkbox_communiquer_1_cacher);
        final CheckBox checkbox_communiquer_2_cacher = (CheckBox) findViewById(R.id.checkbox_communiquer_2_cacher);

        // Preview images. Their content is set only through imgModif, either once from the saved
        // code or from a watcher as the matching _img field changes.
        final ImageView imageView_jouer_1 = (ImageView) findViewById(R.id.imageView_jouer_1);
        final ImageView imageView_jouer_2 = (ImageView) findViewById(R.id.imageView_jouer_2);
        final ImageView imageView_jouer_3 = (ImageView) findViewById(R.id.imageView_jouer_3);
        final ImageView imageView_jouer_4 = (ImageView) findViewById(R.id.imageView_jouer_4);
        final ImageView imageView_lire_ecouter_1 = (ImageView) findViewById(R.id.imageView_lire_ecouter_1);
        final ImageView imageView_lire_ecouter_2 = (ImageView) findViewById(R.id.imageView_lire_ecouter_2);
        final ImageView imageView_lire_ecouter_3 = (ImageView) findViewById(R.id.imageView_lire_ecouter_3);
        final ImageView imageView_lire_ecouter_4 = (ImageView) findViewById(R.id.imageView_lire_ecouter_4);
        final ImageView imageView_decouvrir_1 = (ImageView) findViewById(R.id.imageView_decouvrir_1);
        final ImageView imageView_decouvrir_2 = (ImageView) findViewById(R.id.imageView_decouvrir_2);
        final ImageView imageView_decouvrir_3 = (ImageView) findViewById(R.id.imageView_decouvrir_3);
        final ImageView imageView_decouvrir_4 = (ImageView) findViewById(R.id.imageView_decouvrir_4);
        final ImageView imageView_regarder_1 = (ImageView) findViewById(R.id.imageView_regarder_1);
        final ImageView imageView_regarder_2 = (ImageView) findViewById(R.id.imageView_regarder_2);
        final ImageView imageView_regarder_3 = (ImageView) findViewById(R.id.imageView_regarder_3);
        final ImageView imageView_communiquer_1 = (ImageView) findViewById(R.id.imageView_communiquer_1);
        final ImageView imageView_communiquer_2 = (ImageView) findViewById(R.id.imageView_communiquer_2);

        // Per-group logo entries: a text field, a checkbox, an image-code field and a preview
        // ImageView for each of the five groups. They are stored under "editText_logo_*",
        // "check_logo_*" and "editText_logo_*_img".
        final EditText editText_logo_jouer = (EditText) findViewById(R.id.editText_logo_jouer);
        final EditText editText_logo_regarder = (EditText) findViewById(R.id.editText_logo_regarder);
        final EditText editText_logo_decouvrir = (EditText) findViewById(R.id.editText_logo_decouvrir);
        final EditText editText_logo_lire_ecouter = (EditText) findViewById(R.id.editText_logo_lire_ecouter);
        final EditText editText_logo_communiquer = (EditText) findViewById(R.id.editText_logo_communiquer);
        final CheckBox checkbox_logo_jouer = (CheckBox) findViewById(R.id.checkbox_logo_jouer);
        final CheckBox checkbox_logo_regarder = (CheckBox) findViewById(R.id.checkbox_logo_regarder);
        final CheckBox checkbox_logo_decouvrir = (CheckBox) findViewById(R.id.checkbox_logo_decouvrir);
        final CheckBox checkbox_logo_lire_ecouter = (CheckBox) findViewById(R.id.checkbox_logo_lire_ecouter);
        final CheckBox checkbox_logo_communiquer = (CheckBox) findViewById(R.id.checkbox_logo_communiquer);

        final EditText editText_logo_jouer_img = (EditText) findViewById(R.id.editText_logo_jouer_img);
        final EditText editText_logo_regarder_img = (EditText) findViewById(R.id.editText_logo_regarder_img);
        final EditText editText_logo_decouvrir_img = (EditText) findViewById(R.id.editText_logo_decouvrir_img);
        final EditText editText_logo_lire_ecouter_img = (EditText) findViewById(R.id.editText_logo_lire_ecouter_img);
        final EditText editText_logo_communiquer_img = (EditText) findViewById(R.id.editText_logo_communiquer_img);

        final ImageView imageView_logo_jouer = (ImageView) findViewById(R.id.imageView_logo_jouer);
        final ImageView imageView_logo_regarder = (ImageView) findViewById(R.id.imageView_logo_regarder);
        final ImageView imageView_logo_decouvrir = (ImageView) findViewById(R.id.imageView_logo_decouvrir);
        final ImageView imageView_logo_lire_ecouter = (ImageView) findViewById(R.id.imageView_logo_lire_ecouter);
        final ImageView imageView_logo_communiquer = (ImageView) findViewById(R.id.imageView_logo_communiquer);

        // The save button. Nothing typed on this screen reaches the "edit" file until it is
        // pressed, except the telecommande switch, which writes on its own.
        final Button button = (Button) findViewById(R.id.button);

        // The single file that every slot and logo value is read from here and written back to by
        // the save button and the telecommande listener.
        SharedPreferences preferences = getSharedPreferences("edit", MODE_PRIVATE);

        // A null default marks a key that has never been saved. After the first save, every string
        // key holds at least "", because the save button writes getText().toString() even for an
        // empty field.
        final String saved_editText_jouer_1 = preferences.getString("editText_jouer_1", null);
        final String saved_editText_jouer_2 = preferences.getString("editText_jouer_2", null);
        final String saved_editText_jouer_3 = preferences.getString("editText_jouer_3", null);
        final String saved_editText_jouer_4 = preferences.getString("editText_jouer_4", null);

        final String saved_editText_jouer_1_name = preferences.getString("editText_jouer_1_name", null);
        final String saved_editText_jouer_2_name = preferences.getString("editText_jouer_2_name", null);
        final String saved_editText_jouer_3_name = preferences.getString("editText_jouer_3_name", null);
        final String saved_editText_jouer_4_name = preferences.getString("editText_jouer_4_name", null);

        final String saved_editText_jouer_1_img = preferences.getString("editText_jouer_1_img", null);
        final String saved_editText_jouer_2_img = preferences.getString("editText_jouer_2_img", null);
        final String saved_editText_jouer_3_img = preferences.getString("editText_jouer_3_img", null);
        final String saved_editText_jouer_4_img = preferences.getString("editText_jouer_4_img", null);

        // Raw switch strings. They are kept as strings so the restore below can tell "never saved"
        // (null, leave the layout default) apart from a saved "app".
        final String saved_switch_jouer_1 = preferences.getString("switch_jouer_1", null);
        final String saved_switch_jouer_2 = preferences.getString("switch_jouer_2", null);
        final String saved_switch_jouer_3 = preferences.getString("switch_jouer_3", null);
        final String saved_switch_jouer_4 = preferences.getString("switch_jouer_4", null);

        // A false default means a slot whose checkbox was never saved comes up unchecked. The
        // boxed Boolean is unboxed when passed to setChecked and cannot be null because getBoolean
        // returns a primitive.
        final Boolean check_jouer_1 = preferences.getBoolean("check_jouer_1", false);
        final Boolean check_jouer_2 = preferences.getBoolean("check_jouer_2", false);
        final Boolean check_jouer_3 = preferences.getBoolean("check_jouer_3", false);
        final Boolean check_jouer_4 = preferences.getBoolean("check_jouer_4", false);

        final String saved_editText_lire_ecouter_1 = preferences.getString("editText_lire_ecouter_1", null);
        final String saved_editText_lire_ecouter_2 = preferences.getString("editText_lire_ecouter_2", null);
        final String saved_editText_lire_ecouter_3 = preferences.getString("editText_lire_ecouter_3", null);
        final String saved_editText_lire_ecouter_4 = preferences.getString("editText_lire_ecouter_4", null);

        final String saved_editText_lire_ecouter_1_name = preferences.getString("editText_lire_ecouter_1_name", null);
        final String saved_editText_lire_ecouter_2_name = preferences.getString("editText_lire_ecouter_2_name", null);
        final String saved_editText_lire_ecouter_3_name = preferences.getString("editText_lire_ecouter_3_name", null);
        final String saved_editText_lire_ecouter_4_name = preferences.getString("editText_lire_ecouter_4_name", null);

        final String saved_editText_lire_ecouter_1_img = preferences.getString("editText_lire_ecouter_1_img", null);
        final String saved_editText_lire_ecouter_2_img = preferences.getString("editText_lire_ecouter_2_img", null);
        final String saved_editText_lire_ecouter_3_img = preferences.getString("editText_lire_ecouter_3_img", null);
        final String saved_editText_lire_ecouter_4_img = preferences.getString("editText_lire_ecouter_4_img", null);

        final String saved_switch_lire_ecouter_1 = preferences.getString("switch_lire_ecouter_1", null);
        final String saved_switch_lire_ecouter_2 = preferences.getString("switch_lire_ecouter_2", null);
        final String saved_switch_lire_ecouter_3 = preferences.getString("switch_lire_ecouter_3", null);
        final String saved_switch_lire_ecouter_4 = preferences.getString("switch_lire_ecouter_4", null);

        final Boolean check_lire_ecouter_1 = preferences.getBoolean("check_lire_ecouter_1", false);
        final Boolean check_lire_ecouter_2 = preferences.getBoolean("check_lire_ecouter_2", false);
        final Boolean check_lire_ecouter_3 = preferences.getBoolean("check_lire_ecouter_3", false);
        final Boolean check_lire_ecouter_4 = preferences.getBoolean("check_lire_ecouter_4", false);

        final String saved_editText_decouvrir_1 = preferences.getString("editText_decouvrir_1", null);
        final String saved_editText_decouvrir_2 = preferences.getString("editText_decouvrir_2", null);
        final String saved_editText_decouvrir_3 = preferences.getString("editText_decouvrir_3", null);
        final String saved_editText_decouvrir_4 = preferences.getString("editText_decouvrir_4", null);

        final String saved_editText_decouvrir_1_name = preferences.getString("editText_decouvrir_1_name", null);
        final String saved_editText_decouvrir_2_name = preferences.getString("editText_decouvrir_2_name", null);
        final String saved_editText_decouvrir_3_name = preferences.getString("editText_decouvrir_3_name", null);
        final String saved_editText_decouvrir_4_name = preferences.getString("editText_decouvrir_4_name", null);

        final String saved_editText_decouvrir_1_img = preferences.getString("editText_decouvrir_1_img", null);
        final String saved_editText_decouvrir_2_img = preferences.getString("editText_decouvrir_2_img", null);
        final String saved_editText_decouvrir_3_img = preferences.getString("editText_decouvrir_3_img", null);
        final String saved_editText_decouvrir_4_img = preferences.getString("editText_decouvrir_4_img", null);

        final String saved_switch_decouvrir_1 = preferences.getString("switch_decouvrir_1", null);
        final String saved_switch_decouvrir_2 = preferences.getString("switch_decouvrir_2", null);
        final String saved_switch_decouvrir_3 = preferences.getString("switch_decouvrir_3", null);
        final String saved_switch_decouvrir_4 = preferences.getString("switch_decouvrir_4", null);

        final Boolean check_decouvrir_1 = preferences.getBoolean("check_decouvrir_1", false);
        final Boolean check_decouvrir_2 = preferences.getBoolean("check_decouvrir_2", false);
        final Boolean check_decouvrir_3 = preferences.getBoolean("check_decouvrir_3", false);
        final Boolean check_decouvrir_4 = preferences.getBoolean("check_decouvrir_4", false);

        final String saved_editText_regarder_1 = preferences.getString("editText_regarder_1", null);
        final String saved_editText_regarder_2 = preferences.getString("editText_regarder_2", null);
        final String saved_editText_regarder_3 = preferences.getString("editText_regarder_3", null);

        final String saved_editText_regarder_1_name = preferences.getString("editText_regarder_1_name", null);
        final String saved_editText_regarder_2_name = preferences.getString("editText_regarder_2_name", null);
        final String saved_editText_regarder_3_name = preferences.getString("editText_regarder_3_name", null);

        final String saved_editText_regarder_1_img = preferences.getString("editText_regarder_1_img", null);
        final String saved_editText_regarder_2_img = preferences.getString("editText_regarder_2_img", null);
        final String saved_editText_regarder_3_img = preferences.getString("editText_regarder_3_img", null);

        final String saved_switch_regarder_1 = preferences.getString("switch_regarder_1", null);
        final String saved_switch_regarder_2 = preferences.getString("switch_regarder_2", null);
        final String saved_switch_regarder_3 = preferences.getString("switch_regarder_3", null);

        final Boolean check_regarder_1 = preferences.getBoolean("check_regarder_1", false);
        final Boolean check_regarder_2 = preferences.getBoolean("check_regarder_2", false);
        final Boolean check_regarder_3 = preferences.getBoolean("check_regarder_3", false);

        final String saved_editText_communiquer_1 = preferences.getString("editText_communiquer_1", null);
        final String saved_editText_communiquer_2 = preferences.getString("editText_communiquer_2", null);

        final String saved_editText_communiquer_1_name = preferences.getString("editText_communiquer_1_name", null);
        final String saved_editText_communiquer_2_name = preferences.getString("editText_communiquer_2_name", null);

        final String saved_editText_communiquer_1_img = preferences.getString("editText_communiquer_1_img", null);
        final String saved_editText_communiquer_2_img = preferences.getString("editText_communiquer_2_img", null);

        final String saved_switch_communiquer_1 = preferences.getString("switch_communiquer_1", null);
        final String saved_switch_communiquer_2 = preferences.getString("switch_communiquer_2", null);

        final Boolean check_communiquer_1 = preferences.getBoolean("check_communiquer_1", false);
        final Boolean check_communiquer_2 = preferences.getBoolean("check_communiquer_2", false);

        // Logo checkbox states. Like the slot checkboxes, they fall back to false when the key is
        // absent.
        final Boolean check_logo_jouer = preferences.getBoolean("check_logo_jouer", false);
        final Boolean check_logo_regarder = preferences.getBoolean("check_logo_regarder", false);
        final Boolean check_logo_decouvrir = preferences.getBoolean("check_logo_decouvrir", false);
        final Boolean check_logo_lire_ecouter = preferences.getBoolean("check_logo_lire_ecouter", false);
        final Boolean check_logo_communiquer = preferences.getBoolean("check_logo_communiquer", false);

        final String saved_editText_logo_jouer = preferences.getString("editText_logo_jouer", null);
        final String saved_editText_logo_regarder = preferences.getString("editText_logo_regarder", null);
        final String saved_editText_logo_decouvrir = preferences.getString("editText_logo_decouvrir", null);
        final String saved_editText_logo_lire_ecouter = preferences.getString("editText_logo_lire_ecouter", null);
        final String saved_editText_logo_communiquer = preferences.getString("editText_logo_communiquer", null);

        final String saved_editText_logo_jouer_img = preferences.getString("editText_logo_jouer_img", null);
        final String saved_editText_logo_regarder_img = preferences.getString("editText_logo_regarder_img", null);
        final String saved_editText_logo_decouvrir_img = preferences.getString("editText_logo_decouvrir_img", null);
        final String saved_editText_logo_lire_ecouter_img = preferences.getString("editText_logo_lire_ecouter_img", null);
        final String saved_editText_logo_communiquer_img = preferences.getString("editText_logo_communiquer_img", null);

        // Restoring the checkboxes does not trigger any listener, because none is attached to
        // these checkboxes anywhere in this class.
        checkbox_logo_jouer.setChecked(check_logo_jouer);
        checkbox_logo_regarder.setChecked(check_logo_regarder);
        checkbox_logo_decouvrir.setChecked(check_logo_decouvrir);
        checkbox_logo_lire_ecouter.setChecked(check_logo_lire_ecouter);
        checkbox_logo_communiquer.setChecked(check_logo_communiquer);

        // Passing a null saved string to setText leaves the field empty, so a fresh install shows
        // blank fields rather than a placeholder string.
        editText_logo_jouer.setText(saved_editText_logo_jouer);
        editText_logo_regarder.setText(saved_editText_logo_regarder);
        editText_logo_decouvrir.setText(saved_editText_logo_decouvrir);
        editText_logo_lire_ecouter.setText(saved_editText_logo_lire_ecouter);
        editText_logo_communiquer.setText(saved_editText_logo_communiquer);

        // The logo image codes are restored before their watchers are attached further down. So
        // this setText does not refresh the previews; the null checks before each logo watcher do
        // that instead.
        editText_logo_jouer_img.setText(saved_editText_logo_jouer_img);
        editText_logo_regarder_img.setText(saved_editText_logo_regarder_img);
        editText_logo_decouvrir_img.setText(saved_editText_logo_decouvrir_img);
        editText_logo_lire_ecouter_img.setText(saved_editText_logo_lire_ecouter_img);
        editText_logo_communiquer_img.setText(saved_editText_logo_communiquer_img);

        // Value fields of the jouer group. No watcher is attached to them, so restoring them has
        // no side effect.
        editText_jouer_1.setText(saved_editText_jouer_1);
        editText_jouer_2.setText(saved_editText_jouer_2);
        editText_jouer_3.setText(saved_editText_jouer_3);
        editText_jouer_4.setText(saved_editText_jouer_4);

        editText_jouer_1_name.setText(saved_editText_jouer_1_name);
        editText_jouer_2_name.setText(saved_editText_jouer_2_name);
        editText_jouer_3_name.setText(saved_editText_jouer_3_name);
        editText_jouer_4_name.setText(saved_editText_jouer_4_name);

        // As with the logos, the jouer image codes are restored before their watchers exist, so
        // the previews are set by the explicit imgModif calls before each jouer watcher.
        editText_jouer_1_img.setText(saved_editText_jouer_1_img);
        editText_jouer_2_img.setText(saved_editText_jouer_2_img);
        editText_jouer_3_img.setText(saved_editText_jouer_3_img);
        editText_jouer_4_img.setText(saved_editText_jouer_4_img);

        // All seventeen slot checkboxes are restored here in one block, unlike the text fields and
        // switches, which are restored group by group.
        checkbox_jouer_1_cacher.setChecked(check_jouer_1);
        checkbox_jouer_2_cacher.setChecked(check_jouer_2);
        checkbox_jouer_3_cacher.setChecked(check_jouer_3);
        checkbox_jouer_4_cacher.setChecked(check_jouer_4);
        checkbox_lire_ecouter_1_cacher.setChecked(check_lire_ecouter_1);
        checkbox_lire_ecouter_2_cacher.setChecked(check_lire_ecouter_2);
        checkbox_lire_ecouter_3_cacher.setChecked(check_lire_ecouter_3);
        checkbox_lire_ecouter_4_cacher.setChecked(check_lire_ecouter_4);
        checkbox_decouvrir_1_cacher.setChecked(check_decouvrir_1);
        checkbox_decouvrir_2_cacher.setChecked(check_decouvrir_2);
        checkbox_decouvrir_3_cacher.setChecked(check_decouvrir_3);
        checkbox_decouvrir_4_cacher.setChecked(check_decouvrir_4);
        checkbox_regarder_1_cacher.setChecked(check_regarder_1);
        checkbox_regarder_2_cacher.setChecked(check_regarder_2);
        checkbox_regarder_3_cacher.setChecked(check_regarder_3);
        checkbox_communiquer_1_cacher.setChecked(check_communiquer_1);
        checkbox_communiquer_2_cacher.setChecked(check_communiquer_2);

        // Unlike the slot switches, this one is stored as a boolean whose default is true, so a
        // fresh install shows it checked.
        final Switch switch_telecommande = (Switch) findViewById(R.id.switch_telecommande);
        Boolean switch_telecommande_bool = preferences.getBoolean("telecommande", true);
        // Set before the listener is attached, so showing the saved state on screen open does not
        // start or stop OverlayShowingService. Attaching the listener first would run the service
        // logic on every launch of this screen.
        switch_telecommande.setChecked(switch_telecommande_bool);

        // Runs only on user toggles after onCreate. It writes the new state and starts or stops
        // the service at once, without waiting for the save button.
        switch_telecommande.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes into the same "edit" file as the save button. A later save leaves
                // "telecommande" untouched because the save handler writes no value for it.
                SharedPreferences settings = getSharedPreferences("edit", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                editor.putBoolean("telecommande", isChecked);
                editor.apply();

                // Checked starts the overlay service and unchecked stops it. Starting an already
                // running service does not create a second one; Android delivers another start
                // request to the same instance.
                if (isChecked) {
                    Intent intent = new Intent(getApplicationContext(), OverlayShowingService.class);
                    startService(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), OverlayShowingService.class);
                    stopService(intent);
                }
            }
        });

        // Restores a slot switch from its saved string: "web" gives checked, and any other saved
        // string, including "app", gives unchecked. Null means never saved, and the switch keeps
        // the checked state from the layout. For example, a saved "app" unchecks switch_jouer_1,
        // while a missing key leaves it untouched.
        if (saved_switch_jouer_1 != null) {
            if (saved_switch_jouer_1.equals("web")) {
                switch_jouer_1.setChecked(true);
            } else {
                switch_jouer_1.setChecked(false);
            }
        }

        // Same three-way restore as switch_jouer_1, for the second jouer slot.
        if (saved_switch_jouer_2 != null) {
            if (saved_switch_jouer_2.equals("web")) {
                switch_jouer_2.setChecked(true);
            } else {
                switch_jouer_2.setChecked(false);
            }
        }

        if (saved_switch_jouer_3 != null) {
            if (saved_switch_jouer_3.equals("web")) {
                switch_jouer_3.setChecked(true);
            } else {
                switch_jouer_3.setChecked(false);
            }
        }

        // The last jouer switch. The other groups' switches are restored further down, after their
        // watchers are set up.
        if (saved_switch_jouer_4 != null) {
            if (saved_switch_jouer_4.equals("web")) {
                switch_jouer_4.setChecked(true);
            } else {
                switch_jouer_4.setChecked(false);
            }
        }

        //LOGOS
        if (saved_editText_logo_jouer_img != null) {
            // Sets the logo preview once from the saved code, since the setText for this field ran
            // before the watcher below was attached and so updated nothing. A saved "" reaches
            // imgModif and yields 0.
            imageView_logo_jouer.setImageResource(imgModif(saved_editText_logo_jouer_img));
        }

        // Refreshes the jouer logo preview after every edit of its image-code field, whether the
        // edit comes from typing or from a setText call made after this point.
        editText_logo_jouer_img.addTextChangedListener(new TextWatcher() {
                                                       @Override
                                                       public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                       @Override
                                                       public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                       @Override
                                                       public void afterTextChanged(Editable sq) {
                                                           // Runs on each keystroke with the full current text.
                                                           // Typing "12" first shows the drawable for "1"
                                                           // (icon_jouer_bridge) and then the one for "12"
                                                           // (icon_lire_ecouter_actualites). Clearing the field
                                                           // passes "" and gives 0.
                                                           imageView_logo_jouer.setImageResource(imgModif(sq.toString()));
                                                       }
                                                   }
        );

        // Same one-time preview as the jouer logo, for the decouvrir logo. These five logo blocks
        // are not in the same order as the logo fields were declared and restored; each one pairs
        // by name with its own field and view.
        if (saved_editText_logo_decouvrir_img != null) {
            imageView_logo_decouvrir.setImageResource(imgModif(saved_editText_logo_decouvrir_img));
        }

        // Keeps the decouvrir logo preview in step with its image-code field from here on.
        editText_logo_decouvrir_img.addTextChangedListener(new TextWatcher() {
                                                               @Override
                                                               public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                               @Override
                                                               public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                               @Override
                                                               public void afterTextChanged(Editable sq) {
                                                                   imageView_logo_decouvrir.setImageResource(imgModif(sq.toString()));
                                                               }
                                                           }
        );

        // Sets the lire_ecouter logo preview once from the saved code.
        if (saved_editText_logo_lire_ecouter_img != null) {
            imageView_logo_lire_ecouter.setImageResource(imgModif(saved_editText_logo_lire_ecouter_img));
        }

        // Keeps the lire_ecouter logo preview in step with its image-code field from here on.
        editText_logo_lire_ecouter_img.addTextChangedListener(new TextWatcher() {
                                                                  @Override
                                                                  public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                                  @Override
                                                                  public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                                  @Override
                                                                  public void afterTextChanged(Editable sq) {
                                                                      imageView_logo_lire_ecouter.setImageResource(imgModif(sq.toString()));
                                                                  }
                                                              }
        );

        // Sets the regarder logo preview once from the saved code.
        if (saved_editText_logo_regarder_img != null) {
            imageView_logo_regarder.setImageResource(imgModif(saved_editText_logo_regarder_img));
        }

        // Keeps the regarder logo preview in step with its image-code field.
        editText_logo_regarder_img.addTextChangedListener(new TextWatcher() {
                                                              @Override
                                                              public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                              @Override
                                                              public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                              @Override
                                                              public void afterTextChanged(Editable sq) {
                                                                  imageView_logo_regarder.setImageResource(imgModif(sq.toString()));
                                                              }
                                                          }
        );
        // Sets the communiquer logo preview once from the saved code. This is the last of the five
        // logo blocks.
        if (saved_editText_logo_communiquer_img != null) {
            imageView_logo_communiquer.setImageResource(imgModif(saved_editText_logo_communiquer_img));
        }

        // Keeps the communiquer logo preview in step with its image-code field.
        editText_logo_communiquer_img.addTextChangedListener(new TextWatcher() {
                                                                 @Override
                                                                 public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                                 @Override
                                                                 public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                                 @Override
                                                                 public void afterTextChanged(Editable sq) {
                                                                     imageView_logo_communiquer.setImageResource(imgModif(sq.toString()));
                                                                 }
                                                             }
        );
        //JOUER
        if (saved_editText_jouer_1_img != null) {
            // The jouer slot images follow the logo pattern: a one-time set from the saved code,
            // because the field text was restored before the watcher existed.
            imageView_jouer_1.setImageResource(imgModif(saved_editText_jouer_1_img));
        }

        // From this point on, edits to the first jouer image code are reflected in
        // imageView_jouer_1.
        editText_jouer_1_img.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                        @Override
                                                        public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                        @Override
                                                        public void afterTextChanged(Editable sq) {
                                                            // Each watcher is bound to exactly one ImageView.
                                                            // Copying a block for a new slot means changing both
                                                            // the field and the view it writes to.
                                                            imageView_jouer_1.setImageResource(imgModif(sq.toString()));
                                                        }
                                                    }
        );

        // One-time preview for the second jouer slot.
        if (saved_editText_jouer_2_img != null) {
            imageView_jouer_2.setImageResource(imgModif(saved_editText_jouer_2_img));
        }

        editText_jouer_2_img.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                        @Override
                                                        public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                        @Override
                                                        public void afterTextChanged(Editable sq) {
                                                            imageView_jouer_2.setImageResource(imgModif(sq.toString()));
                                                        }
                                                    }
        );

        // One-time preview for the third jouer slot.
        if (saved_editText_jouer_3_img != null) {
            imageView_jouer_3.setImageResource(imgModif(saved_editText_jouer_3_img));
        }

        editText_jouer_3_img.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                        @Override
                                                        public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                        @Override
                                                        public void afterTextChanged(Editable sq) {
                                                            imageView_jouer_3.setImageResource(imgModif(sq.toString()));
                                                        }
                                                    }
        );

        // One-time preview for the fourth jouer slot, the last of its group.
        if (saved_editText_jouer_4_img != null) {
            imageView_jouer_4.setImageResource(imgModif(saved_editText_jouer_4_img));
        }

        editText_jouer_4_img.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                        @Override
                                                        public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                        @Override
                                                        public void afterTextChanged(Editable sq) {
                                                            imageView_jouer_4.setImageResource(imgModif(sq.toString()));
                                                        }
                                                    }
        );
        //LIRE ECOUTER
        if (saved_editText_lire_ecouter_1_img != null) {
            // For lire_ecouter the order differs from jouer. This explicit set runs first, the
            // watcher is attached next, and the field text is only restored further down. That
            // restore fires the watcher, so the same saved code is applied to the preview a second
            // time.
            imageView_lire_ecouter_1.setImageResource(imgModif(saved_editText_lire_ecouter_1_img));
        }

        // Attached before the lire_ecouter image-code text is restored. The later setText
        // therefore fires afterTextChanged once with the restored text; when the saved value is
        // null, that text is "" and imgModif returns 0 for the preview.
        editText_lire_ecouter_1_img.addTextChangedListener(new TextWatcher() {
                                                               @Override
                                                               public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                               @Override
                                                               public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                               @Override
                                                               public void afterTextChanged(Editable sq) {
                                                                   // Same per-keystroke refresh as the other watchers,
                                                                   // here writing to the first lire_ecouter preview.
                                                                   imageView_lire_ecouter_1.setImageResource(imgModif(sq.toString()));
                                                               }
                                                           }
        );

        // One-time preview for the second lire_ecouter slot. The restore further down will refresh
        // it again through the watcher.
        if (saved_editText_lire_ecouter_2_img != null) {
            imageView_lire_ecouter_2.setImageResource(imgModif(saved_editText_lire_ecouter_2_img));
        }

        editText_lire_ecouter_2_img.addTextChangedListener(new TextWatcher() {
                                                               @Override
                                                               public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                               @Override
                                                               public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                               @Override
                                                               public void afterTextChanged(Editable sq) {
                                                                   imageView_lire_ecouter_2.setImageResource(imgModif(sq.toString()));
                                                               }
                                                           }
        );

        // One-time preview for the third lire_ecouter slot.
        if (saved_editText_lire_ecouter_3_img != null) {
            imageView_lire_ecouter_3.setImageResource(imgModif(saved_editText_lire_ecouter_3_img));
        }

        // Held in a local variable instead of being passed inline, but it behaves exactly like the
        // inline watchers. The variable is not used again after registration.
        TextWatcher textWatcher_lire_ecouter_3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence sq, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable sq) {
                imageView_lire_ecouter_3.setImageResource(imgModif(sq.toString()));
            }
        };

        // Registered before the restore of this field's text, so that restore also refreshes
        // imageView_lire_ecouter_3.
        editText_lire_ecouter_3_img.addTextChangedListener(textWatcher_lire_ecouter_3);

        // One-time preview for the fourth lire_ecouter slot.
        if (saved_editText_lire_ecouter_4_img!= null) {
            imageView_lire_ecouter_4.setImageResource(imgModif(saved_editText_lire_ecouter_4_img));
        }

        TextWatcher textWatcher_lire_ecouter_4 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence sq, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable sq) {
                imageView_lire_ecouter_4.setImageResource(imgModif(sq.toString()));
            }
        };

        // Last lire_ecouter watcher. After this line, all four lire_ecouter image fields have
        // watchers in place before their text is restored.
        editText_lire_ecouter_4_img.addTextChangedListener(textWatcher_lire_ecouter_4);

        //DECOUVRIR
        if(saved_editText_decouvrir_1_img != null) {
            // The decouvrir slots follow the lire_ecouter order: an explicit set, then the
            // watcher, then the text restore further down, which fires the watcher.
            imageView_decouvrir_1.setImageResource(imgModif(saved_editText_decouvrir_1_img));
        }

        // Attached before the decouvrir image-code text is restored, so that restore also passes
        // the restored text, or "" for a null saved value, through imgModif.
        editText_decouvrir_1_img.addTextChangedListener(new TextWatcher() {
                                                            @Override
                                                            public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                            @Override
                                                            public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                            @Override
                                                            public void afterTextChanged(Editable sq) {
                                                                imageView_decouvrir_1.setImageResource(imgModif(sq.toString()));
                                                            }
                                                        }
        );

        // One-time preview for the second decouvrir slot.
        if(saved_editText_decouvrir_2_img != null) {
            imageView_decouvrir_2.setImageResource(imgModif(saved_editText_decouvrir_2_img));
        }

        // Local-variable form of the same watcher, bound to imageView_decouvrir_2.
        TextWatcher textWatcher_decouvrir_2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence sq, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable sq) {
                imageView_decouvrir_2.setImageResource(imgModif(sq.toString()));
            }
        };

        editText_decouvrir_2_img.addTextChangedListener(textWatcher_decouvrir_2);

        // One-time preview for the third decouvrir slot.
        if(saved_editText_decouvrir_3_img != null) {
            imageView_decouvrir_3.setImageResource(imgModif(saved_editText_decouvrir_3_img));
        }

        TextWatcher textWatcher_decouvrir_3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence sq, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable sq) {
                imageView_decouvrir_3.setImageResource(imgModif(sq.toString()));
            }
        };

        editText_decouvrir_3_img.addTextChangedListener(textWatcher_decouvrir_3);

        // One-time preview for the fourth decouvrir slot.
        if(saved_editText_decouvrir_4_img != null) {
            imageView_decouvrir_4.setImageResource(imgModif(saved_editText_decouvrir_4_img));
        }

        TextWatcher textWatcher_decouvrir_4 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence sq, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable sq) {
                imageView_decouvrir_4.setImageResource(imgModif(sq.toString()));
            }
        };

        // Last decouvrir watcher. Every decouvrir image field now has a watcher before its text is
        // restored below.
        editText_decouvrir_4_img.addTextChangedListener(textWatcher_decouvrir_4);

        // Restores the lire_ecouter value fields. These have no watchers, so only the image-code
        // restore a few lines down has side effects.
        editText_lire_ecouter_1.setText(saved_editText_lire_ecouter_1);
        editText_lire_ecouter_2.setText(saved_editText_lire_ecouter_2);
        editText_lire_ecouter_3.setText(saved_editText_lire_ecouter_3);
        editText_lire_ecouter_4.setText(saved_editText_lire_ecouter_4);

        editText_lire_ecouter_1_name.setText(saved_editText_lire_ecouter_1_name);
        editText_lire_ecouter_2_name.setText(saved_editText_lire_ecouter_2_name);
        editText_lire_ecouter_3_name.setText(saved_editText_lire_ecouter_3_name);
        editText_lire_ecouter_4_name.setText(saved_editText_lire_ecouter_4_name);

        // Because the lire_ecouter watchers were attached above, each of these setText calls
        // immediately runs imgModif and updates the matching preview.
        editText_lire_ecouter_1_img.setText(saved_editText_lire_ecouter_1_img);
        editText_lire_ecouter_2_img.setText(saved_editText_lire_ecouter_2_img);
        editText_lire_ecouter_3_img.setText(saved_editText_lire_ecouter_3_img);
        editText_lire_ecouter_4_img.setText(saved_editText_lire_ecouter_4_img);

        // Same restore rule as the jouer switches: "web" gives checked, any other string gives
        // unchecked, and null keeps the layout default.
        if (saved_switch_lire_ecouter_1 != null) {
            if (saved_switch_lire_ecouter_1.equals("web")) {
                switch_lire_ecouter_1.setChecked(true);
            } else {
                switch_lire_ecouter_1.setChecked(false);
            }
        }

        if (saved_switch_lire_ecouter_2 != null) {
            if (saved_switch_lire_ecouter_2.equals("web")) {
                switch_lire_ecouter_2.setChecked(true);
            } else {
                switch_lire_ecouter_2.setChecked(false);
            }
        }

        if (saved_switch_lire_ecouter_3 != null) {
            if (saved_switch_lire_ecouter_3.equals("web")) {
                switch_lire_ecouter_3.setChecked(true);
            } else {
                switch_lire_ecouter_3.setChecked(false);
            }
        }

        if (saved_switch_lire_ecouter_4 != null) {
            if (saved_switch_lire_ecouter_4.equals("web")) {
                switch_lire_ecouter_4.setChecked(true);
            } else {
                switch_lire_ecouter_4.setChecked(false);
            }
        }

        // Restores the decouvrir value fields, which have no watchers.
        editText_decouvrir_1.setText(saved_editText_decouvrir_1);
        editText_decouvrir_2.setText(saved_editText_decouvrir_2);
        editText_decouvrir_3.setText(saved_editText_decouvrir_3);
        editText_decouvrir_4.setText(saved_editText_decouvrir_4);

        editText_decouvrir_1_name.setText(saved_editText_decouvrir_1_name);
        editText_decouvrir_2_name.setText(saved_editText_decouvrir_2_name);
        editText_decouvrir_3_name.setText(saved_editText_decouvrir_3_name);
        editText_decouvrir_4_name.setText(saved_editText_decouvrir_4_name);

        // These calls fire the decouvrir watchers attached above, so each decouvrir preview is
        // refreshed from the restored text.
        editText_decouvrir_1_img.setText(saved_editText_decouvrir_1_img);
        editText_decouvrir_2_img.setText(saved_editText_decouvrir_2_img);
        editText_decouvrir_3_img.setText(saved_editText_decouvrir_3_img);
        editText_decouvrir_4_img.setText(saved_editText_decouvrir_4_img);

        // Switch restore for the decouvrir slots, with the same "web" and null handling as the
        // other groups.
        if (saved_switch_decouvrir_1 != null) {
            if (saved_switch_decouvrir_1.equals("web")) {
                switch_decouvrir_1.setChecked(true);
            } else {
                switch_decouvrir_1.setChecked(false);
            }
        }

        if (saved_switch_decouvrir_2 != null) {
            if (saved_switch_decouvrir_2.equals("web")) {
                switch_decouvrir_2.setChecked(true);
            } else {
                switch_decouvrir_2.setChecked(false);
            }
        }

        if (saved_switch_decouvrir_3 != null) {
            if (saved_switch_decouvrir_3.equals("web")) {
                switch_decouvrir_3.setChecked(true);
            } else {
                switch_decouvrir_3.setChecked(false);
            }
        }

        if (saved_switch_decouvrir_4 != null) {
            if (saved_switch_decouvrir_4.equals("web")) {
                switch_decouvrir_4.setChecked(true);
            } else {
                switch_decouvrir_4.setChecked(false);
            }
        }

        // The regarder group goes back to the jouer order: all text, including the image codes, is
        // restored before any regarder watcher exists.
        editText_regarder_1.setText(saved_editText_regarder_1);
        editText_regarder_2.setText(saved_editText_regarder_2);
        editText_regarder_3.setText(saved_editText_regarder_3);

        editText_regarder_1_name.setText(saved_editText_regarder_1_name);
        editText_regarder_2_name.setText(saved_editText_regarder_2_name);
        editText_regarder_3_name.setText(saved_editText_regarder_3_name);

        // No watcher is attached to these fields yet, so this restore leaves the regarder previews
        // unchanged until the explicit imgModif calls below.
        editText_regarder_1_img.setText(saved_editText_regarder_1_img);
        editText_regarder_2_img.setText(saved_editText_regarder_2_img);
        editText_regarder_3_img.setText(saved_editText_regarder_3_img);

        // Switch restore for the regarder slots.
        if (saved_switch_regarder_1 != null) {
            if (saved_switch_regarder_1.equals("web")) {
                switch_regarder_1.setChecked(true);
            } else {
                switch_regarder_1.setChecked(false);
            }
        }

        if (saved_switch_regarder_2 != null) {
            if (saved_switch_regarder_2.equals("web")) {
                switch_regarder_2.setChecked(true);
            } else {
                switch_regarder_2.setChecked(false);
            }
        }

        if (saved_switch_regarder_3 != null) {
            if (saved_switch_regarder_3.equals("web")) {
                switch_regarder_3.setChecked(true);
            } else {
                switch_regarder_3.setChecked(false);
            }
        }

        // Needed here because the regarder image-code text was restored before the watcher below,
        // so nothing else has set this preview yet.
        if (saved_editText_regarder_1_img != null) {
            imageView_regarder_1.setImageResource(imgModif(saved_editText_regarder_1_img));
        }

        // From here on, edits to the first regarder image code update imageView_regarder_1.
        editText_regarder_1_img.addTextChangedListener(new TextWatcher() {
                                                           @Override
                                                           public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                           @Override
                                                           public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                           @Override
                                                           public void afterTextChanged(Editable sq) {
                                                               imageView_regarder_1.setImageResource(imgModif(sq.toString()));
                                                           }
                                                       }
        );

        // One-time preview for the second regarder slot.
        if (saved_editText_regarder_2_img != null) {
            imageView_regarder_2.setImageResource(imgModif(saved_editText_regarder_2_img));
        }

        editText_regarder_2_img.addTextChangedListener(new TextWatcher() {
                                                           @Override
                                                           public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                           @Override
                                                           public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                           @Override
                                                           public void afterTextChanged(Editable sq) {
                                                               imageView_regarder_2.setImageResource(imgModif(sq.toString()));
                                                           }
                                                       }
        );

        // One-time preview for the third regarder slot, the last of its group.
        if(saved_editText_regarder_3_img != null) {
            imageView_regarder_3.setImageResource(imgModif(saved_editText_regarder_3_img));
        }

        editText_regarder_3_img.addTextChangedListener(new TextWatcher() {
                                                           @Override
                                                           public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                           @Override
                                                           public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                           @Override
                                                           public void afterTextChanged(Editable sq) {
                                                               imageView_regarder_3.setImageResource(imgModif(sq.toString()));
                                                           }
                                                       }
        );

        // The communiquer group also restores its text before attaching watchers, like jouer and
        // regarder.
        editText_communiquer_1.setText(saved_editText_communiquer_1);
        editText_communiquer_2.setText(saved_editText_communiquer_2);

        editText_communiquer_1_name.setText(saved_editText_communiquer_1_name);
        editText_communiquer_2_name.setText(saved_editText_communiquer_2_name);

        // Restored while no communiquer watcher exists, so the previews are set by the explicit
        // calls further down.
        editText_communiquer_1_img.setText(saved_editText_communiquer_1_img);
        editText_communiquer_2_img.setText(saved_editText_communiquer_2_img);

        // Switch restore for the two communiquer slots, with the same rules as the other groups.
        if (saved_switch_communiquer_1 != null) {
            if (saved_switch_communiquer_1.equals("web")) {
                switch_communiquer_1.setChecked(true);
            } else {
                switch_communiquer_1.setChecked(false);
            }
        }

        if (saved_switch_communiquer_2 != null) {
            if (saved_switch_communiquer_2.equals("web")) {
                switch_communiquer_2.setChecked(true);
            } else {
                switch_communiquer_2.setChecked(false);
            }
        }

        // One-time preview for the first communiquer slot from its saved code.
        if (saved_editText_communiquer_1_img != null) {
            imageView_communiquer_1.setImageResource(imgModif(saved_editText_communiquer_1_img));
        }

        // From here on, edits to the first communiquer image code update imageView_communiquer_1.
        editText_communiquer_1_img.addTextChangedListener(new TextWatcher() {
                                                              @Override
                                                              public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                              @Override
                                                              public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                              @Override
                                                              public void afterTextChanged(Editable sq) {
                                                                  imageView_communiquer_1.setImageResource(imgModif(sq.toString()));
                                                              }
                                                          }
        );

        // One-time preview for the second communiquer slot.
        if (saved_editText_communiquer_2_img != null) {
            imageView_communiquer_2.setImageResource(imgModif(saved_editText_communiquer_2_img));
        }

        // Final watcher in onCreate. Once the save button is wired below, every image field has a
        // live preview.
        editText_communiquer_2_img.addTextChangedListener(new TextWatcher() {
                                                              @Override
                                                              public void beforeTextChanged(CharSequence sq, int start, int count, int after) { }
                                                              @Override
                                                              public void onTextChanged(CharSequence sq, int start, int before, int count) { }

                                                              @Override
                                                              public void afterTextChanged(Editable sq) {
                                                                  imageView_communiquer_2.setImageResource(imgModif(sq.toString()));
                                                              }
                                                          }
        );

        // Collects the current state of every slot and logo view into one editor. It applies the
        // editor once and then opens MenuActivity. Values are read from the views at click time,
        // so unsaved edits made since onCreate are included.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens the same "edit" file that onCreate reads, so the keys written here must
                // match the keys read there character for character or the values will not come
                // back.
                SharedPreferences settings = getSharedPreferences("edit", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // Logo text is saved as the field's current string; an empty field is stored as ""
                // and not removed.
                editor.putString("editText_logo_jouer", editText_logo_jouer.getText().toString());
                editor.putString("editText_logo_regarder", editText_logo_regarder.getText().toString());
                editor.putString("editText_logo_decouvrir", editText_logo_decouvrir.getText().toString());
                editor.putString("editText_logo_lire_ecouter", editText_logo_lire_ecouter.getText().toString());
                editor.putString("editText_logo_communiquer", editText_logo_communiquer.getText().toString());

                // Logo checkbox states, read back into the logo checkboxes when the screen opens
                // again.
                editor.putBoolean("check_logo_jouer", checkbox_logo_jouer.isChecked());
                editor.putBoolean("check_logo_regarder", checkbox_logo_regarder.isChecked());
                editor.putBoolean("check_logo_decouvrir", checkbox_logo_decouvrir.isChecked());
                editor.putBoolean("check_logo_lire_ecouter", checkbox_logo_lire_ecouter.isChecked());
                editor.putBoolean("check_logo_communiquer", checkbox_logo_communiquer.isChecked());

                // Saved logo image codes. On the next open, each one goes through imgModif to set
                // the logo preview.
                editor.putString("editText_logo_jouer_img", editText_logo_jouer_img.getText().toString());
                editor.putString("editText_logo_regarder_img", editText_logo_regarder_img.getText().toString());
                editor.putString("editText_logo_decouvrir_img", editText_logo_decouvrir_img.getText().toString());
                editor.putString("editText_logo_lire_ecouter_img", editText_logo_lire_ecouter_img.getText().toString());
                editor.putString("editText_logo_communiquer_img", editText_logo_communiquer_img.getText().toString());

                // Value fields of all seventeen slots, stored under keys equal to their view id
                // names.
                editor.putString("editText_jouer_1", editText_jouer_1.getText().toString());
                editor.putString("editText_jouer_2", editText_jouer_2.getText().toString());
                editor.putString("editText_jouer_3", editText_jouer_3.getText().toString());
                editor.putString("editText_jouer_4", editText_jouer_4.getText().toString());
                editor.putString("editText_lire_ecouter_1", editText_lire_ecouter_1.getText().toString());
                editor.putString("editText_lire_ecouter_2", editText_lire_ecouter_2.getText().toString());
                editor.putString("editText_lire_ecouter_3", editText_lire_ecouter_3.getText().toString());
                editor.putString("editText_lire_ecouter_4", editText_lire_ecouter_4.getText().toString());
                editor.putString("editText_decouvrir_1", editText_decouvrir_1.getText().toString());
                editor.putString("editText_decouvrir_2", editText_decouvrir_2.getText().toString());
                editor.putString("editText_decouvrir_3", editText_decouvrir_3.getText().toString());
                editor.putString("editText_decouvrir_4", editText_decouvrir_4.getText().toString());
                editor.putString("editText_regarder_1", editText_regarder_1.getText().toString());
                editor.putString("editText_regarder_2", editText_regarder_2.getText().toString());
                editor.putString("editText_regarder_3", editText_regarder_3.getText().toString());
                editor.putString("editText_communiquer_1", editText_communiquer_1.getText().toString());
                editor.putString("editText_communiquer_2", editText_communiquer_2.getText().toString());

                // Name fields of all seventeen slots.
                editor.putString("editText_jouer_1_name", editText_jouer_1_name.getText().toString());
                editor.putString("editText_jouer_2_name", editText_jouer_2_name.getText().toString());
                editor.putString("editText_jouer_3_name", editText_jouer_3_name.getText().toString());
                editor.putString("editText_jouer_4_name", editText_jouer_4_name.getText().toString());
                editor.putString("editText_lire_ecouter_1_name", editText_lire_ecouter_1_name.getText().toString());
                editor.putString("editText_lire_ecouter_2_name", editText_lire_ecouter_2_name.getText().toString());
                editor.putString("editText_lire_ecouter_3_name", editText_lire_ecouter_3_name.getText().toString());
                editor.putString("editText_lire_ecouter_4_name", editText_lire_ecouter_4_name.getText().toString());
                editor.putString("editText_decouvrir_1_name", editText_decouvrir_1_name.getText().toString());
                editor.putString("editText_decouvrir_2_name", editText_decouvrir_2_name.getText().toString());
                editor.putString("editText_decouvrir_3_name", editText_decouvrir_3_name.getText().toString());
                editor.putString("editText_decouvrir_4_name", editText_decouvrir_4_name.getText().toString());
                editor.putString("editText_regarder_1_name", editText_regarder_1_name.getText().toString());
                editor.putString("editText_regarder_2_name", editText_regarder_2_name.getText().toString());
                editor.putString("editText_regarder_3_name", editText_regarder_3_name.getText().toString());
                editor.putString("editText_communiquer_1_name", editText_communiquer_1_name.getText().toString());
                editor.putString("editText_communiquer_2_name", editText_communiquer_2_name.getText().toString());

                // Raw image-code text as typed, without validation. A code outside "1" to "28" is
                // stored as it is and simply maps to 0 when it is read back.
                editor.putString("editText_jouer_1_img", editText_jouer_1_img.getText().toString());
                editor.putString("editText_jouer_2_img", editText_jouer_2_img.getText().toString());
                editor.putString("editText_jouer_3_img", editText_jouer_3_img.getText().toString());
                editor.putString("editText_jouer_4_img", editText_jouer_4_img.getText().toString());
                editor.putString("editText_lire_ecouter_1_img", editText_lire_ecouter_1_img.getText().toString());
                editor.putString("editText_lire_ecouter_2_img", editText_lire_ecouter_2_img.getText().toString());
                editor.putString("editText_lire_ecouter_3_img", editText_lire_ecouter_3_img.getText().toString());
                editor.putString("editText_lire_ecouter_4_img", editText_lire_ecouter_4_img.getText().toString());
                editor.putString("editText_decouvrir_1_img", editText_decouvrir_1_img.getText().toString());
                editor.putString("editText_decouvrir_2_img", editText_decouvrir_2_img.getText().toString());
                editor.putString("editText_decouvrir_3_img", editText_decouvrir_3_img.getText().toString());
                editor.putString("editText_decouvrir_4_img", editText_decouvrir_4_img.getText().toString());
                editor.putString("editText_regarder_1_img", editText_regarder_1_img.getText().toString());
                editor.putString("editText_regarder_2_img", editText_regarder_2_img.getText().toString());
                editor.putString("editText_regarder_3_img", editText_regarder_3_img.getText().toString());
                editor.putString("editText_communiquer_1_img", editText_communiquer_1_img.getText().toString());
                editor.putString("editText_communiquer_2_img", editText_communiquer_2_img.getText().toString());

                // Slot checkbox states go under the shorter "check_" keys read at the top of
                // onCreate, not under the view id names.
                editor.putBoolean("check_jouer_1", checkbox_jouer_1_cacher.isChecked());
                editor.putBoolean("check_jouer_2", checkbox_jouer_2_cacher.isChecked());
                editor.putBoolean("check_jouer_3", checkbox_jouer_3_cacher.isChecked());
                editor.putBoolean("check_jouer_4", checkbox_jouer_4_cacher.isChecked());
                editor.putBoolean("check_lire_ecouter_1", checkbox_lire_ecouter_1_cacher.isChecked());
                editor.putBoolean("check_lire_ecouter_2", checkbox_lire_ecouter_2_cacher.isChecked());
                editor.putBoolean("check_lire_ecouter_3", checkbox_lire_ecouter_3_cacher.isChecked());
                editor.putBoolean("check_lire_ecouter_4", checkbox_lire_ecouter_4_cacher.isChecked());
                editor.putBoolean("check_decouvrir_1", checkbox_decouvrir_1_cacher.isChecked());
                editor.putBoolean("check_decouvrir_2", checkbox_decouvrir_2_cacher.isChecked());
                editor.putBoolean("check_decouvrir_3", checkbox_decouvrir_3_cacher.isChecked());
                editor.putBoolean("check_decouvrir_4", checkbox_decouvrir_4_cacher.isChecked());
                editor.putBoolean("check_regarder_1", checkbox_regarder_1_cacher.isChecked());
                editor.putBoolean("check_regarder_2", checkbox_regarder_2_cacher.isChecked());
                editor.putBoolean("check_regarder_3", checkbox_regarder_3_cacher.isChecked());
                editor.putBoolean("check_communiquer_1", checkbox_communiquer_1_cacher.isChecked());
                editor.putBoolean("check_communiquer_2", checkbox_communiquer_2_cacher.isChecked());

                // Converts each switch to the string pair that the restore code expects. Checked
                // writes "web" and unchecked writes "app", so after a save no switch key is null.
                if (switch_jouer_1.isChecked()) {
                    editor.putString("switch_jouer_1", "web");
                } else {
                    editor.putString("switch_jouer_1", "app");
                }

                if (switch_jouer_2.isChecked()) {
                    editor.putString("switch_jouer_2", "web");
                } else {
                    editor.putString("switch_jouer_2", "app");
                }

                if (switch_jouer_3.isChecked()) {
                    editor.putString("switch_jouer_3", "web");
                } else {
                    editor.putString("switch_jouer_3", "app");
                }

                if (switch_jouer_4.isChecked()) {
                    editor.putString("switch_jouer_4", "web");
                } else {
                    editor.putString("switch_jouer_4", "app");
                }

                // Same "web" and "app" encoding for the lire_ecouter switches.
                if (switch_lire_ecouter_1.isChecked()) {
                    editor.putString("switch_lire_ecouter_1", "web");
                } else {
                    editor.putString("switch_lire_ecouter_1", "app");
                }

                if (switch_lire_ecouter_2.isChecked()) {
                    editor.putString("switch_lire_ecouter_2", "web");
                } else {
                    editor.putString("switch_lire_ecouter_2", "app");
                }

                if (switch_lire_ecouter_3.isChecked()) {
                    editor.putString("switch_lire_ecouter_3", "web");
                } else {
                    editor.putString("switch_lire_ecouter_3", "app");
                }

                if (switch_lire_ecouter_4.isChecked()) {
                    editor.putString("switch_lire_ecouter_4", "web");
                } else {
                    editor.putString("switch_lire_ecouter_4", "app");
                }

                // Same encoding for the decouvrir switches.
                if (switch_decouvrir_1.isChecked()) {
                    editor.putString("switch_decouvrir_1", "web");
                } else {
                    editor.putString("switch_decouvrir_1", "app");
                }

                if (switch_decouvrir_2.isChecked()) {
                    editor.putString("switch_decouvrir_2", "web");
                } else {
                    editor.putString("switch_decouvrir_2", "app");
                }

                if (switch_decouvrir_3.isChecked()) {
                    editor.putString("switch_decouvrir_3", "web");
                } else {
                    editor.putString("switch_decouvrir_3", "app");
                }

                if (switch_decouvrir_4.isChecked()) {
                    editor.putString("switch_decouvrir_4", "web");
                } else {
                    editor.putString("switch_decouvrir_4", "app");
                }

                // Same encoding for the regarder switches.
                if (switch_regarder_1.isChecked()) {
                    editor.putString("switch_regarder_1", "web");
                } else {
                    editor.putString("switch_regarder_1", "app");
                }

                if (switch_regarder_2.isChecked()) {
                    editor.putString("switch_regarder_2", "web");
                } else {
                    editor.putString("switch_regarder_2", "app");
                }

                if (switch_regarder_3.isChecked()) {
                    editor.putString("switch_regarder_3", "web");
                } else {
                    editor.putString("switch_regarder_3", "app");
                }

                // Same encoding for the two communiquer switches, the last entries queued before
                // the single apply.
                if (switch_communiquer_1.isChecked()) {
                    editor.putString("switch_communiquer_1", "web");
                } else {
                    editor.putString("switch_communiquer_1", "app");
                }

                if (switch_communiquer_2.isChecked()) {
                    editor.putString("switch_communiquer_2", "web");
                } else {
                    editor.putString("switch_communiquer_2", "app");
                }

                // One apply for all the puts above. The in-memory preferences change at once, so
                // any screen reading the "edit" file after this sees the new values even before
                // the disk write finishes.
                editor.apply();

                // Debug trace marking that the settings were applied, logged just before leaving
                // for the menu.
                Log.d("GROSBUGLOC", "settings");

                // Opens MenuActivity on top of this screen. Since finish is not called, this
                // activity stays beneath it in the back stack.
                Intent intent = new Intent(SettingsActivity.this, MenuActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps an image-code string to a drawable id by exact string comparison against "1" to "28",
     * returning 0 for null or any other text. It is static and uses no instance state, which is
     * why the watchers and the restore code can call it freely. For example, "1" returns
     * R.drawable.icon_jouer_bridge, while "01", " 1" or "29" return 0.
     */
    public static int imgModif(String what) {
        // Logs every call, including one per keystroke from the watchers, so typing a two-digit
        // code produces two log lines.
        Log.d("test", "what : " + what);

        // A null code skips the comparison chain entirely; the initial restore can pass a
        // never-saved value, and the null checks before each call mean this branch is reached only
        // by direct callers.
        if (what != null) {
            // Comparisons are exact and do not trim, so surrounding spaces or a leading zero make
            // the code fall through to the 0 result.
            if (what.equals("1")) {
                return R.drawable.icon_jouer_bridge;
            } else if (what.equals("2")) {
                return R.drawable.icon_jouer_cartes;
            } else if (what.equals("3")) {
                return R.drawable.icon_jouer_jeu_surprise;
            } else if (what.equals("4")) {
                return R.drawable.icon_jouer_mots_croises;
            } else if (what.equals("5")) {
                return R.drawable.icon_jouer_sudoku;
            } else if (what.equals("6")) {
                return R.drawable.icon_decouvrir_activites;
            } else if (what.equals("7")) {
                return R.drawable.icon_decouvrir_conferences;
            } else if (what.equals("8")) {
                return R.drawable.icon_decouvrir_internet;
            } else if (what.equals("9")) {
                return R.drawable.icon_decouvrir_voyage;
            } else if (what.equals("10")) {
                return R.drawable.icon_communiquer_echanger;
            } else if (what.equals("11")) {
                return R.drawable.icon_communiquer_partager;
            } else if (what.equals("12")) {
                return R.drawable.icon_lire_ecouter_actualites;
            } else if (what.equals("13")) {
                return R.drawable.icon_lire_ecouter_livres;
            } else if (what.equals("14")) {
                return R.drawable.icon_lire_ecouter_livres_audio;
            } else if (what.equals("15")) {
                return R.drawable.icon_lire_ecouter_radios;
            } else if (what.equals("16")) {
                return R.drawable.icon_regarder_clips;
            } else if (what.equals("17")) {
                return R.drawable.icon_regarder_new_photo;
            } else if (what.equals("18")) {
                return R.drawable.icon_regarder_photos;
            } else if (what.equals("19")) {
                return R.drawable.icon_regarder_television;
            } else if (what.equals("20")) {
                return R.drawable.ico_encyclopedie;
            } else if (what.equals("21")) {
                return R.drawable.icon_decouvrir_banque;
            } else if (what.equals("22")) {
                return R.drawable.ico_bible;
            } else if (what.equals("23")) {
                return R.drawable.img_marmiton;
            } else if (what.equals("24")) {
                return R.drawable.icon_banque;
            } else if (what.equals("25")) {
                return R.drawable.icon_mails;
            } else if (what.equals("26")) {
                return R.drawable.icon_internet;
            } else if (what.equals("27")) {
                return R.drawable.icon_facebook;
            } else if (what.equals("28")) {
                return R.drawable.icon_wikipedia;
            } else {
                return 0; // Return 0 if the key is not found
            }
        } else {
            // Only a null argument gets here, and it gives the same 0 as an unknown code.
            return 0; // Return 0 if the key is not found
        }
    }
}
