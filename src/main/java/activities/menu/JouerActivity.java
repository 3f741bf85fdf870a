/*
 * Shows the play menu: a back button and four launch buttons, set up once in onCreate from the
 * "edit" SharedPreferences file under the jouer_1 to jouer_4 keys. For each slot, the name and
 * image keys restyle its label and picture, its check flag hides a button, and its switch value
 * chooses between opening an address in a browser and launching an app package. All four buttons
 * share one rule. Only "web" selects the browser; otherwise a non-empty target is launched as a
 * package, and an empty one falls back to the matching PackagesEnum default. Values are captured
 * as final locals, so settings changes apply the next time this activity is created.
 */
package activities.menu;

import activities.SettingsActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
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

public class JouerActivity extends Activity{
    @Override
    protected void onCreate(Bundle bundle) { //activity qui correspond à l'affichage du menu jouer
        super.onCreate(bundle);
        setContentView(R.layout.activity_menu_jouer);
        Log.d("GROSBUGLOC","onCreateJouer") ;
        final PushScale backButton = (PushScale) findViewById(R.id.button_jouer_back);
        final PushScale cardsButton = (PushScale) findViewById(R.id.button_jouer_cartes);
        final PushScale sudokuButton = (PushScale) findViewById(R.id.button_jouer_sudoku);
        final PushScale crosswordButton = (PushScale) findViewById(R.id.button_jouer_mots_croises);
        final PushScale surpriseButton = (PushScale) findViewById(R.id.button_jouer_jeu_surprise);

        final TextView jouer1 = (TextView) findViewById(R.id.jouer1);
        final TextView jouer2 = (TextView) findViewById(R.id.jouer2);
        final TextView jouer3 = (TextView) findViewById(R.id.jouer3);
        final TextView jouer4 = (TextView) findViewById(R.id.jouer4);

        final ImageView jouer1_img = (ImageView) findViewById(R.id.jouer1_img);
        final ImageView jouer2_img = (ImageView) findViewById(R.id.jouer2_img);
        final ImageView jouer3_img = (ImageView) findViewById(R.id.jouer3_img);
        final ImageView jouer4_img = (ImageView) findViewById(R.id.jouer4_img);

        // Targets default to an empty string, while names, image keys and types default to null.
        // That is why each later check tests for both null and empty.
        SharedPreferences settings = getSharedPreferences("edit", MODE_PRIVATE);
        final String target1 = settings.getString("editText_jouer_1", "");
        final String target2 = settings.getString("editText_jouer_2", "");
        final String target3 = settings.getString("editText_jouer_3", "");
        final String target4 = settings.getString("editText_jouer_4", "");
        String name1 = settings.getString("editText_jouer_1_name", null);
        String name2 = settings.getString("editText_jouer_2_name", null);
        String name3 = settings.getString("editText_jouer_3_name", null);
        String name4 = settings.getString("editText_jouer_4_name", null);
        String img1 = settings.getString("editText_jouer_1_img", null);
        String img2 = settings.getString("editText_jouer_2_img", null);
        String img3 = settings.getString("editText_jouer_3_img", null);
        String img4 = settings.getString("editText_jouer_4_img", null);
        final String type1 = settings.getString("switch_jouer_1", null);
        final String type2 = settings.getString("switch_jouer_2", null);
        final String type3 = settings.getString("switch_jouer_3", null);
        final String type4 = settings.getString("switch_jouer_4", null);
        // Flags default to false, so every button is shown until settings store true for its slot.
        // INVISIBLE keeps the hidden button's space in the layout.
        Boolean check1 = settings.getBoolean("check_jouer_1", false);
        Boolean check2 = settings.getBoolean("check_jouer_2", false);
        Boolean check3 = settings.getBoolean("check_jouer_3", false);
        Boolean check4 = settings.getBoolean("check_jouer_4", false);

        // Slot 1 values drive sudokuButton and slot 2 values drive cardsButton, the reverse of the
        // order in which these two buttons are looked up above. The slot number, not the lookup
        // order, ties a button to its keys.
        if(check1)
            sudokuButton.setVisibility(View.INVISIBLE);
        if(check2)
            cardsButton.setVisibility(View.INVISIBLE);
        if(check3)
            crosswordButton.setVisibility(View.INVISIBLE);
        if(check4)
            surpriseButton.setVisibility(View.INVISIBLE);

        // A resource id of 0 from imgModif means no match, and the layout's picture is kept. The
        // method runs twice per slot, once to test the id and once to set it.
        if (SettingsActivity.imgModif(img1) != 0)
            jouer1_img.setImageResource(SettingsActivity.imgModif(img1));
        if (SettingsActivity.imgModif(img2) != 0)
            jouer2_img.setImageResource(SettingsActivity.imgModif(img2));
        if (SettingsActivity.imgModif(img3) != 0)
            jouer3_img.setImageResource(SettingsActivity.imgModif(img3));
        if (SettingsActivity.imgModif(img4) != 0)
            jouer4_img.setImageResource(SettingsActivity.imgModif(img4));

        // Only a non-empty stored name replaces the label text from the layout.
        if (name1 != null && !name1.equals(""))
            jouer1.setText(name1);
        if (name2 != null && !name2.equals(""))
            jouer2.setText(name2);
        if (name3 != null && !name3.equals(""))
            jouer3.setText(name3);
        if (name4 != null && !name4.equals(""))
            jouer4.setText(name4);

        //action quand clic sur backButton
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish() closes the play menu and returns to the previous screen on the back
                // stack.
                finish();
            }
        });

        //action quand clic sur sudokuButton
        sudokuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trace with nothing saved: type1 is null, so the web branch is skipped. target1
                // is empty, so the package from PackagesEnum.JOUER_1 is launched.
                if (type1 != null && type1.equals("web")) {
                    try {
                        String url = target1;
                        // The Chrome component is tried first; the catch retries with a plain
                        // ACTION_VIEW, started only if some app can view the address.
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    } catch (ActivityNotFoundException e) {
                        // With no saved address target1 is empty, and Chrome opens with no page.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target1));
                        if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
                    }
                } else {
                    // A non-empty target is treated as a package name and passed straight to
                    // PackageTools.launchPackage.
                    if (target1 != null && !target1.equals(""))
                        PackageTools.launchPackage(getApplicationContext(), target1);
                    else {
                        // getStr_package supplies this slot's default package. Each button uses
                        // the enum constant with its own slot number.
                        PackageTools.launchPackage(getApplicationContext(), PackagesEnum.JOUER_1.getStr_package());
                    }
                }
            }
        });

        //action quand clic sur cardsButton
        cardsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the same two-step browser launch as sudokuButton, with slot 2's target.
                if (type2 != null && type2.equals("web")) {
                    try {
                        String url = target2;
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target2));
                        if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
                    }
                } else {
                    // App mode for slot 2: a saved package name wins, and otherwise the JOUER_2
                    // default is launched.
                    if (target2 != null && !target2.equals(""))
                        PackageTools.launchPackage(getApplicationContext(), target2);
                    else
                        PackageTools.launchPackage(getApplicationContext(), PackagesEnum.JOUER_2.getStr_package());
                }
            }
        });

        //action quand clic sur crosswordButton
        crosswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Applies the same web-or-app rule, with slot 3's type and target.
                if (type3 != null && type3.equals("web")) {
                    try {
                        String url = target3;
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target3));
                        if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
                    }
                } else {

                    if (target3 != null && !target3.equals(""))
                        PackageTools.launchPackage(getApplicationContext(), target3);
                    else
                        PackageTools.launchPackage(getApplicationContext(), PackagesEnum.JOUER_3.getStr_package());
                }
            }
        });

        //action quand clic sur surpriseButton
        surpriseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The last slot repeats the rule, with slot 4's type and target and the JOUER_4
                // default.
                if (type4 != null && type4.equals("web")) {
                    try {
                        String url = target4;
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target4));
                        if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
                    }
                } else {
                    // Even a type other than "web" or "app" reaches this branch, so any
                    // unrecognised value acts as app mode.
                    if (target4 != null && !target4.equals(""))
                        PackageTools.launchPackage(getApplicationContext(), target4);
                    else
                        PackageTools.launchPackage(getApplicationContext(), PackagesEnum.JOUER_4.getStr_package());
                }
            }
        });
    }
}
