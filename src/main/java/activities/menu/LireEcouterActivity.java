/*
 * Shows a menu of four reading and listening shortcuts whose titles, icons and launch targets come
 * from the private "edit" preferences. onCreate applies any saved custom titles and icons once,
 * and wires the back button. onResume rereads the launch settings on every resume, hides the slots
 * whose check flag is set, and attaches a click listener to each of the four buttons. A click
 * opens a saved URL in web mode, or launches a saved package name, or falls back to the slot's
 * default package from PackagesEnum.
 */
package activities.menu;

import activities.SettingsActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import opteamit.com.belami.PackagesEnum;
import opteamit.com.belami.R;

import tools.PackageTools;
import tools.PushScale;

/**
 * Activité Lire et écouter.
 */
public class LireEcouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout, since the lookups are dereferenced
        // without null checks.
        setContentView(R.layout.activity_menu_lire_ecouter);
        Log.d("GROSBUGLOC","onCreateLireEcouter");

        PushScale backButton = findViewById(R.id.button_lire_ecouter_back);

        TextView title1 = findViewById(R.id.lire_ecouter1);
        TextView title2 = findViewById(R.id.lire_ecouter2);
        TextView title3 = findViewById(R.id.lire_ecouter3);
        TextView title4 = findViewById(R.id.lire_ecouter4);

        ImageView image1 = findViewById(R.id.lire_ecouter1_img);
        ImageView image2 = findViewById(R.id.lire_ecouter2_img);
        ImageView image3 = findViewById(R.id.lire_ecouter3_img);
        ImageView image4 = findViewById(R.id.lire_ecouter4_img);

        // Every key used here follows the same pattern: a base name, a slot number from 1 to 4,
        // and an optional _name or _img suffix. Each slot therefore has its own launch text,
        // title, icon key, mode switch and hide flag.
        SharedPreferences settings = getSharedPreferences( "edit", Context.MODE_PRIVATE);

        String editText_lire_ecouter_1 = settings.getString("editText_lire_ecouter_1", null);
        String editText_lire_ecouter_2 = settings.getString("editText_lire_ecouter_2", null);
        String editText_lire_ecouter_3 = settings.getString("editText_lire_ecouter_3", null);
        String editText_lire_ecouter_4 = settings.getString("editText_lire_ecouter_4", null);

        String editText_lire_ecouter_1_name = settings.getString("editText_lire_ecouter_1_name", null);
        String editText_lire_ecouter_2_name = settings.getString("editText_lire_ecouter_2_name", null);
        String editText_lire_ecouter_3_name = settings.getString("editText_lire_ecouter_3_name", null);
        String editText_lire_ecouter_4_name = settings.getString("editText_lire_ecouter_4_name", null);

        String editText_lire_ecouter_1_img = settings.getString("editText_lire_ecouter_1_img", null);
        String editText_lire_ecouter_2_img = settings.getString("editText_lire_ecouter_2_img", null);
        String editText_lire_ecouter_3_img = settings.getString("editText_lire_ecouter_3_img", null);
        String editText_lire_ecouter_4_img = settings.getString("editText_lire_ecouter_4_img", null);

        String switch_lire_ecouter_1 = settings.getString("switch_lire_ecouter_1", null);
        String switch_lire_ecouter_2 = settings.getString("switch_lire_ecouter_2", null);
        String switch_lire_ecouter_3 = settings.getString("switch_lire_ecouter_3", null);
        String switch_lire_ecouter_4 = settings.getString("switch_lire_ecouter_4", null);


        // imgModif is called twice per slot, once to test and once to set the icon. A result of 0
        // means no resource matched, and the icon from the layout is then left in place.
        if (SettingsActivity.imgModif(editText_lire_ecouter_1_img) != 0) {
            image1.setImageResource(SettingsActivity.imgModif(editText_lire_ecouter_1_img));
        }
        if (SettingsActivity.imgModif(editText_lire_ecouter_2_img) != 0) {
            image2.setImageResource(SettingsActivity.imgModif(editText_lire_ecouter_2_img));
        }
        if (SettingsActivity.imgModif(editText_lire_ecouter_3_img) != 0) {
            image3.setImageResource(SettingsActivity.imgModif(editText_lire_ecouter_3_img));
        }
        if (SettingsActivity.imgModif(editText_lire_ecouter_4_img) != 0) {
            image4.setImageResource(SettingsActivity.imgModif(editText_lire_ecouter_4_img));
        }
        // A missing key (null) and a saved empty string are treated alike: the layout's default
        // title stays. For example, a saved "" leaves slot 1's title unchanged.
        if (editText_lire_ecouter_1_name != null) {
            if(!editText_lire_ecouter_1_name.equals("")){
                title1.setText(editText_lire_ecouter_1_name);
            }
        }
        if (editText_lire_ecouter_2_name != null) {
            if(!editText_lire_ecouter_2_name.equals("")){
                title2.setText(editText_lire_ecouter_2_name);
            }
        }
        if (editText_lire_ecouter_3_name != null) {
            if(!editText_lire_ecouter_3_name.equals("")){
                title3.setText(editText_lire_ecouter_3_name);
            }
        }
        if (editText_lire_ecouter_4_name != null) {
            if(!editText_lire_ecouter_4_name.equals("")){
                title4.setText(editText_lire_ecouter_4_name);
            }
        }

        // Finishing pops this screen, so the user returns to whatever activity opened it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Titles and icons are applied only in onCreate, but this method runs after onCreate and again
     * each time the screen comes back to the front. Launch targets, modes and hide flags therefore
     * follow the latest saved settings without the activity being recreated.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences settings = getSharedPreferences("edit", Context.MODE_PRIVATE);

        // The empty-string default means an absent key arrives as "". The else-if branches below
        // treat "" the same as unset and fall through to the PackagesEnum default.
        final String editText_lire_ecouter_1 = settings.getString("editText_lire_ecouter_1", "");
        final String editText_lire_ecouter_2 = settings.getString("editText_lire_ecouter_2", "");
        final String editText_lire_ecouter_3 = settings.getString("editText_lire_ecouter_3", "");
        final String editText_lire_ecouter_4 = settings.getString("editText_lire_ecouter_4", "");

        final String editText_lire_ecouter_1_name = settings.getString("editText_lire_ecouter_1_name", null);
        final String editText_lire_ecouter_2_name = settings.getString("editText_lire_ecouter_2_name", null);
        final String editText_lire_ecouter_3_name = settings.getString("editText_lire_ecouter_3_name", null);
        final String editText_lire_ecouter_4_name = settings.getString("editText_lire_ecouter_4_name", null);

        String editText_lire_ecouter_1_img = settings.getString("editText_lire_ecouter_1_img", null);
        String editText_lire_ecouter_2_img = settings.getString("editText_lire_ecouter_2_img", null);
        String editText_lire_ecouter_3_img = settings.getString("editText_lire_ecouter_3_img", null);
        String editText_lire_ecouter_4_img = settings.getString("editText_lire_ecouter_4_img", null);

        final String switch_lire_ecouter_1 = settings.getString("switch_lire_ecouter_1", null);
        final String switch_lire_ecouter_2 = settings.getString("switch_lire_ecouter_2", null);
        final String switch_lire_ecouter_3 = settings.getString("switch_lire_ecouter_3", null);
        final String switch_lire_ecouter_4 = settings.getString("switch_lire_ecouter_4", null);

        // These flags are read with a false default, so a slot stays visible until its flag has
        // been saved as true.
        Boolean check_lire_ecouter_1 = settings.getBoolean("check_lire_ecouter_1", false);
        Boolean check_lire_ecouter_2 = settings.getBoolean("check_lire_ecouter_2", false);
        Boolean check_lire_ecouter_3 = settings.getBoolean("check_lire_ecouter_3", false);
        Boolean check_lire_ecouter_4 = settings.getBoolean("check_lire_ecouter_4", false);

        PushScale boutonLivres = (PushScale) findViewById(R.id.button_lire_ecouter_livres);
        PushScale boutonRadios = (PushScale) findViewById(R.id.button_lire_ecouter_radios);
        PushScale boutonActualites = (PushScale) findViewById(R.id.button_lire_ecouter_actualites);
        PushScale boutonLivresAudio = (PushScale) findViewById(R.id.button_lire_ecouter_livres_audio);

        ImageView image2 = (ImageView) findViewById(R.id.lire_ecouter2_img);
        TextView title2 = (TextView) findViewById(R.id.lire_ecouter2);
        ImageView image3 = (ImageView) findViewById(R.id.lire_ecouter3_img);
        TextView title3 = (TextView) findViewById(R.id.lire_ecouter3);

        // INVISIBLE keeps the hidden button's space in the layout, so the remaining buttons keep
        // their positions. For example, with check_lire_ecouter_2 true, only the radios button
        // disappears, and slots 1, 3 and 4 stay where they were.
        if (check_lire_ecouter_1) {
                boutonLivres.setVisibility(View.INVISIBLE);
            }
            if (check_lire_ecouter_2) {
                boutonRadios.setVisibility(View.INVISIBLE);
            }
            if (check_lire_ecouter_3) {
                boutonActualites.setVisibility(View.INVISIBLE);
            }
            if (check_lire_ecouter_4) {
                boutonLivresAudio.setVisibility(View.INVISIBLE);
            }

            // The listener captures the final values read during this resume. Registering it again
            // on the next resume replaces the old listener, so a click always uses the settings
            // read at the most recent resume.
            boutonLivres.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mode check comes first, so a slot in web mode ignores the package
                    // branches. The comparison is exact and case-sensitive: "Web" or a null switch
                    // takes the package route instead.
                    if (switch_lire_ecouter_1 != null && (switch_lire_ecouter_1.equals("web"))) {
                        // In web mode the stored text is used as a URL even when it is empty (never
                        // saved); the package fallback further down is never reached in this mode.
                        String url = editText_lire_ecouter_1;
                        // This first attempt asks for one specific browser component, with the URL
                        // attached as data to a launcher-style MAIN intent.
                        try {
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            // unflattenFromString splits the "package/class" string at the slash
                            // to build the explicit component.
                            i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // If no app can handle the URI, resolveActivity returns null and the
                            // click does nothing, instead of throwing a second
                            // ActivityNotFoundException.
                            if (i.resolveActivity(getPackageManager()) != null) startActivity(i);
                        }
                    } else if (editText_lire_ecouter_1 != null && (!editText_lire_ecouter_1.equals(""))) {
                        // Outside web mode, non-empty saved text is taken as a package name and
                        // passed to PackageTools to start that app.
                        PackageTools.launchPackage(getApplicationContext(), editText_lire_ecouter_1);
                    } else {
                        // With nothing saved for slot 1, the default package stored in
                        // PackagesEnum.LIRE_ECOUTER_1 is launched.
                        PackageTools.launchPackage(getApplicationContext(), PackagesEnum.LIRE_ECOUTER_1.getStr_package());
                    }
                }
            });

            // Slot 2 follows the same three-way choice as slot 1 (web URL, saved package, enum
            // default), using the _2 keys and LIRE_ECOUTER_2.
            boutonRadios.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (switch_lire_ecouter_2 != null && (switch_lire_ecouter_2.equals("web"))) {
                        String url = editText_lire_ecouter_2;
                        try {
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            // As in slot 1, the generic VIEW intent is tried only after the
                            // explicit component is missing.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            if (i.resolveActivity(getPackageManager()) != null) startActivity(i);
                        }
                    } else if (editText_lire_ecouter_2 != null && (!editText_lire_ecouter_2.equals(""))) {
                        PackageTools.launchPackage(getApplicationContext(), editText_lire_ecouter_2);
                    } else {
                        // Slot 2's fallback target comes from PackagesEnum.LIRE_ECOUTER_2 when
                        // nothing was saved or an empty string was saved.
                        PackageTools.launchPackage(getApplicationContext(), PackagesEnum.LIRE_ECOUTER_2.getStr_package());
                    }
                }
            });

            // Slot 3 follows the same pattern with the _3 keys. Its button is the one hidden by
            // check_lire_ecouter_3.
            boutonActualites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (switch_lire_ecouter_3 != null && (switch_lire_ecouter_3.equals("web"))) {
                        String url = editText_lire_ecouter_3;
                        try {
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            if (i.resolveActivity(getPackageManager()) != null) startActivity(i);
                        }
                    } else if (editText_lire_ecouter_3 != null && (!editText_lire_ecouter_3.equals(""))) {
                        PackageTools.launchPackage(getApplicationContext(), editText_lire_ecouter_3);
                    } else {
                        // Slot 3 falls back to PackagesEnum.LIRE_ECOUTER_3.
                        PackageTools.launchPackage(getApplicationContext(), PackagesEnum.LIRE_ECOUTER_3.getStr_package());
                    }
                }
            });

            // Slot 4 follows the same pattern with the _4 keys and PackagesEnum.LIRE_ECOUTER_4.
            // For example, a switch value of "web" with saved text "" sends an empty URI to the
            // browser attempt rather than launching the enum package.
            boutonLivresAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (switch_lire_ecouter_4 != null && (switch_lire_ecouter_4.equals("web"))) {
                        String url = editText_lire_ecouter_4;
                        try {
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // When no activity resolves the VIEW intent, the click ends silently
                            // here, as it does in the other three slots.
                            if (i.resolveActivity(getPackageManager()) != null) startActivity(i);
                        }
                    } else if (editText_lire_ecouter_4 != null && (!editText_lire_ecouter_4.equals(""))) {
                        PackageTools.launchPackage(getApplicationContext(), editText_lire_ecouter_4);
                    } else {
                        // Slot 4 falls back to PackagesEnum.LIRE_ECOUTER_4 when no package name
                        // was saved for it.
                        PackageTools.launchPackage(getApplicationContext(), PackagesEnum.LIRE_ECOUTER_4.getStr_package());
                    }
                }
            });
        }
}
