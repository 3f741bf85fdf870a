/*
 * Shows a submenu with three configurable slots, each customised from the "edit" preferences. A
 * checked box hides the slot's button, and a stored image name and label replace the defaults. On
 * click, a slot whose switch value is "web" treats its stored text as a URL: it first tries the
 * explicit browser component named in the code, then any app able to view that URL. Otherwise the
 * stored text is a package name passed to PackageTools, with a fixed default package when the text
 * is empty. The back button just finishes the activity.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import opteamit.com.belami.R;

import tools.PackageTools;
import tools.PushScale;

public class RegarderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_regarder);

        final PushScale back_button = (PushScale) findViewById(R.id.button_regarder_back);
        final PushScale photos_button = (PushScale) findViewById(R.id.button_regarder_photos);
        final PushScale television_button = (PushScale) findViewById(R.id.button_regarder_television);
        final PushScale clips_button = (PushScale) findViewById(R.id.button_regarder_clips);

        TextView regarder1_text = (TextView)findViewById(R.id.regarder1);
        TextView regarder2_text = (TextView)findViewById(R.id.regarder2);
        TextView regarder3_text = (TextView)findViewById(R.id.regarder3);

        ImageView regarder1_img = (ImageView)findViewById(R.id.regarder1_img);
        ImageView regarder2_img = (ImageView)findViewById(R.id.regarder2_img);
        ImageView regarder3_img = (ImageView)findViewById(R.id.regarder3_img);

        // Targets default to "", which in the non-web branch selects each slot's default package.
        // Names, image names and switch values default to null.
        SharedPreferences prefs = this.getSharedPreferences("edit", Context.MODE_PRIVATE);
        final String editText_regarder_1 = prefs.getString("editText_regarder_1", "");
        final String editText_regarder_2 = prefs.getString("editText_regarder_2", "");
        final String editText_regarder_3 = prefs.getString("editText_regarder_3", "");
        String editText_name_regarder_1 = prefs.getString("editText_regarder_1_name", null);
        String editText_name_regarder_2 = prefs.getString("editText_regarder_2_name", null);
        String editText_name_regarder_3 = prefs.getString("editText_regarder_3_name", null);
        String editText_img_regarder_1 = prefs.getString("editText_regarder_1_img", null);
        String editText_img_regarder_2 = prefs.getString("editText_regarder_2_img", null);
        String editText_img_regarder_3 = prefs.getString("editText_regarder_3_img", null);
        final String switch_regarder_1 = prefs.getString("switch_regarder_1", null);
        final String switch_regarder_2 = prefs.getString("switch_regarder_2", null);
        final String switch_regarder_3 = prefs.getString("switch_regarder_3", null);
        final Boolean check_regarder_1 = prefs.getBoolean("check_regarder_1", false);
        final Boolean check_regarder_2 = prefs.getBoolean("check_regarder_2", false);
        final Boolean check_regarder_3 = prefs.getBoolean("check_regarder_3", false);

        // INVISIBLE hides the button but keeps its space, so the remaining buttons stay where the
        // layout puts them.
        if (check_regarder_1)
            photos_button.setVisibility(View.INVISIBLE);
        if (check_regarder_2)
            television_button.setVisibility(View.INVISIBLE);
        if (check_regarder_3)
            clips_button.setVisibility(View.INVISIBLE);

        // A zero drawable id from imgModif keeps the layout's default image for that slot.
        if (SettingsActivity.imgModif(editText_img_regarder_1)!= 0)
            regarder1_img.setImageResource(SettingsActivity.imgModif(editText_img_regarder_1));
        if (SettingsActivity.imgModif(editText_img_regarder_2)!= 0)
            regarder2_img.setImageResource(SettingsActivity.imgModif(editText_img_regarder_2));
        if (SettingsActivity.imgModif(editText_img_regarder_3)!= 0)
            regarder3_img.setImageResource(SettingsActivity.imgModif(editText_img_regarder_3));

        // A null or empty name keeps the label defined in the layout.
        if (editText_name_regarder_1 != null && !editText_name_regarder_1.equals(""))
            regarder1_text.setText(editText_name_regarder_1);
        if (editText_name_regarder_2 != null && !editText_name_regarder_2.equals(""))
            regarder2_text.setText(editText_name_regarder_2);
        if (editText_name_regarder_3 != null && !editText_name_regarder_3.equals(""))
            regarder3_text.setText(editText_name_regarder_3);

        photos_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact, case-sensitive value "web" picks the URL branch. For example,
                // null or "Web" launches a package instead.
                if (switch_regarder_1 != null && switch_regarder_1.equals("web"))
                {
                    String url = editText_regarder_1;
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // An explicit component with ACTION_MAIN and the LAUNCHER category targets
                        // that browser's entry screen, carrying the URL as data. If the component
                        // is absent, startActivity throws ActivityNotFoundException and the catch
                        // block takes over.
                        intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // editText_regarder_1 is empty when it was never saved.
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Chrome is probably not installed
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // resolveActivity returns null when no app can view the URI, and the click
                        // then does nothing.
                        if (i.resolveActivity(getPackageManager()) != null) startActivity(i);
                    }
                }
                else {
                    // Example: an empty saved target launches the default package below, while a
                    // saved package name launches that package instead.
                    if (editText_regarder_1 != null && !editText_regarder_1.equals(""))
                        PackageTools.launchPackage(getApplicationContext(), editText_regarder_1);
                    else
                        PackageTools.launchPackage(getApplicationContext(), "com.diune.pictures");
                }
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        television_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the first slot, using slot 2's preferences and its own default
                // package.
                if (switch_regarder_2 != null && switch_regarder_2.equals("web"))
                {
                    String url = editText_regarder_2;
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Chrome is probably not installed
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (i.resolveActivity(getPackageManager()) != null) startActivity(i);
                    }
                }
                else {
                    if (editText_regarder_2 != null && !editText_regarder_2.equals(""))
                        PackageTools.launchPackage(getApplicationContext(), editText_regarder_2);
                    else
                        PackageTools.launchPackage(getApplicationContext(), "fr.francetv.pluzz");
                }
            }
        });

        clips_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow again for slot 3, with its own default package when the stored target
                // is empty.
                if (switch_regarder_3 != null && switch_regarder_3.equals("web"))
                {
                    String url = editText_regarder_3;
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Chrome is probably not installed
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (i.resolveActivity(getPackageManager()) != null) startActivity(i);
                    }
                }
                else {
                    if (editText_regarder_3 != null && !editText_regarder_3.equals(""))
                        PackageTools.launchPackage(getApplicationContext(), editText_regarder_3);
                    else
                        PackageTools.launchPackage(getApplicationContext(), "com.google.android.youtube");
                }
            }
        });
    }
}
