/*
 * Builds the discover menu: a back button and four launch buttons, each set up once in onCreate
 * from the private "edit" SharedPreferences file. For each slot from 1 to 4, editText_decouvrir_N
 * holds the target, the _name and _img keys restyle the label and picture, switch_decouvrir_N
 * picks app or web mode, and check_decouvrir_N hides a button. The click listeners capture these
 * values as final locals, so changes made in settings take effect only when this activity is
 * created again. Web targets first go to a fixed browser component and then to any app that can
 * view the address; app targets go through PackageTools.launchPackage.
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

import opteamit.com.belami.R;

import tools.PackageTools;
import tools.PushScale;

public class DecouvrirActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) { //activity qui corespond ét affiche le menu découvrir
        super.onCreate(bundle);
        setContentView(R.layout.activity_menu_decouvrir);
        Log.d("GROSBUGLOC","onCreateDecouvrir") ;

        final PushScale backButton = (PushScale) findViewById(R.id.button_decouvrir_back);
        final PushScale internetButton = (PushScale) findViewById(R.id.button_decouvrir_internet);
        final PushScale activitiesButton = (PushScale) findViewById(R.id.button_decouvrir_activites);
        final PushScale travelButton = (PushScale) findViewById(R.id.button_decouvrir_voyage);
        final PushScale conferencesButton = (PushScale) findViewById(R.id.button_decouvrir_conferences);

        final TextView decouvrir1 = (TextView) findViewById(R.id.decouvrir1);
        final TextView decouvrir2 = (TextView) findViewById(R.id.decouvrir2);
        final TextView decouvrir3 = (TextView) findViewById(R.id.decouvrir3);
        final TextView decouvrir4 = (TextView) findViewById(R.id.decouvrir4);

        final ImageView decouvrir1_img = (ImageView) findViewById(R.id.decouvrir1_img);
        final ImageView decouvrir2_img = (ImageView) findViewById(R.id.decouvrir2_img);
        final ImageView decouvrir3_img = (ImageView) findViewById(R.id.decouvrir3_img);
        final ImageView decouvrir4_img = (ImageView) findViewById(R.id.decouvrir4_img);

        // Targets default to an empty string, so the later null tests on them only guard. Names,
        // image keys and types default to null, so their checks must test both null and empty.
        SharedPreferences settings = getSharedPreferences("edit", MODE_PRIVATE);
        final String target1 = settings.getString("editText_decouvrir_1", "");
        final String target2 = settings.getString("editText_decouvrir_2", "");
        final String target3 = settings.getString("editText_decouvrir_3", "");
        final String target4 = settings.getString("editText_decouvrir_4", "");
        String name1 = settings.getString("editText_decouvrir_1_name", null);
        String name2 = settings.getString("editText_decouvrir_2_name", null);
        String name3 = settings.getString("editText_decouvrir_3_name", null);
        String name4 = settings.getString("editText_decouvrir_4_name", null);
        String img1 = settings.getString("editText_decouvrir_1_img", null);
        String img2 = settings.getString("editText_decouvrir_2_img", null);
        String img3 = settings.getString("editText_decouvrir_3_img", null);
        String img4 = settings.getString("editText_decouvrir_4_img", null);
        final String type1 = settings.getString("switch_decouvrir_1", null);
        final String type2 = settings.getString("switch_decouvrir_2", null);
        final String type3 = settings.getString("switch_decouvrir_3", null);
        final String type4 = settings.getString("switch_decouvrir_4", null);
        // Each flag defaults to false, so a slot's button stays shown until settings store true.
        // INVISIBLE hides the button but keeps its space, so the other buttons do not move.
        Boolean check1 = settings.getBoolean("check_decouvrir_1", false);
        Boolean check2 = settings.getBoolean("check_decouvrir_2", false);
        Boolean check3 = settings.getBoolean("check_decouvrir_3", false);
        Boolean check4 = settings.getBoolean("check_decouvrir_4", false);

        // Slot 1 drives internetButton, slot 2 activitiesButton, slot 3 travelButton and slot 4
        // conferencesButton. The same number also links each button to its target, type and flag
        // keys.
        if(check1)
            internetButton.setVisibility(View.INVISIBLE);
        if(check2)
            activitiesButton.setVisibility(View.INVISIBLE);
        if(check3)
            travelButton.setVisibility(View.INVISIBLE);
        if(check4)
            conferencesButton.setVisibility(View.INVISIBLE);

        // imgModif maps the stored image key to a drawable resource id. A result of 0 leaves the
        // layout's own picture in place. It is called twice per slot, once to test the id and once
        // to set it.
        if (SettingsActivity.imgModif(img1) != 0)
            decouvrir1_img.setImageResource(SettingsActivity.imgModif(img1));
        if (SettingsActivity.imgModif(img2) != 0)
            decouvrir2_img.setImageResource(SettingsActivity.imgModif(img2));
        if (SettingsActivity.imgModif(img3) != 0)
            decouvrir3_img.setImageResource(SettingsActivity.imgModif(img3));
        if (SettingsActivity.imgModif(img4) != 0)
            decouvrir4_img.setImageResource(SettingsActivity.imgModif(img4));

        // A null or empty name keeps the label text that the layout defines.
        if (name1 != null && !name1.equals(""))
            decouvrir1.setText(name1);
        if (name2 != null && !name2.equals(""))
            decouvrir2.setText(name2);
        if (name3 != null && !name3.equals(""))
            decouvrir3.setText(name3);
        if (name4 != null && !name4.equals(""))
            decouvrir4.setText(name4);

        backButton.setOnClickListener(new View.OnClickListener() { //action quand clic sur backButton
            public void onClick(View v) {
                // finish() closes this menu and returns to the activity below it on the back
                // stack.
                finish();
            }
        });
        // Slot 1 treats only "app" as app mode. Any other type, including a missing one, takes the
        // web path. With nothing saved, type1 is null and target1 is empty, so a click opens the
        // fixed default address.
        internetButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // In "app" mode the stored target is passed as is, even when empty; there
                // is no default package on this path.
                if (type1 != null && type1.equals("app"))
                    PackageTools.launchPackage(getApplicationContext(),target1);
                else {
                    if (target1 != null && !target1.equals("")) {
                        try{
                            String url = target1;
                            // ACTION_MAIN with an explicit component and the launcher category
                            // starts that browser directly, with the address as data. If that
                            // component is not installed, startActivity throws
                            // ActivityNotFoundException and the catch below takes over.
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        } catch (ActivityNotFoundException e) {
                            // If no app can handle the URI either, nothing is started.
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(target1));
                            if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
                        }
                    } else {
                        try{
                            // An empty target in web mode uses the same two-step launch, with a
                            // fixed default address in place of the stored one.
                            String url = "http://www.google.com";
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.google.com"));
                            if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
                        }
                    }
                }
            }
        });

        // Slots 2 and 3 reverse the test used by slots 1 and 4. Only "web" selects the browser,
        // and a missing or other type means app mode.
        activitiesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In "web" mode target2 is parsed as is; never saved, it is empty.
                if (type2 != null && type2.equals("web")) {
                    try{
                        String url = target2;
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(target2));
                        if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
                    }
                } else {
                    // In app mode an empty target falls back to a hard-coded package name. In slot
                    // 1's app mode, by contrast, the target is passed on unchanged.
                    if (target2 != null && !target2.equals(""))
                        PackageTools.launchPackage(getApplicationContext(), target2);
                    else
                        PackageTools.launchPackage(getApplicationContext(), "org.wikipedia");
                }
            }
        });

        // Follows the same logic as activitiesButton, but uses slot 3's type and target and has
        // its own default package.
        travelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (type3 != null && type3.equals("web")) {
                    try{
                        String url = target3;
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(target3));
                        if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
                    }
                } else {
                    if (target3 != null && !target3.equals(""))
                        PackageTools.launchPackage(getApplicationContext(), target3);
                    else
                        PackageTools.launchPackage(getApplicationContext(), "com.google.earth");
                }
            }
        });

        // Slot 4 follows slot 1: "app" launches target4 as given, and any other type is web mode.
        conferencesButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (type4 != null && type4.equals("app"))
                    PackageTools.launchPackage(getApplicationContext(),target4);
                else {
                    // Unlike slot 1, an empty web target here launches a default package rather
                    // than a default address. With nothing saved, this button therefore opens an
                    // app, not a page.
                    if (target4 != null && !target4.equals("")) {
                        try{
                            String url = target4;
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(target4));
                            if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
                        }
                    } else
                        PackageTools.launchPackage(getApplicationContext(),"fr.cnamts.it.activity");
                }
            }
        });
    }
}
