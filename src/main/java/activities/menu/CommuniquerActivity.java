/*
 * Shows a screen with two buttons. Each button runs one user-configured slot stored in the "edit"
 * preferences. For each slot it reads a link, a label, an image key, a mode string and a hide
 * flag. Labels and images replace the layout defaults only when they are set. A click opens the
 * link in a browser when the mode is "web", otherwise launches the stored package, otherwise falls
 * back to a fixed default. A separate result handler turns a camera request code into a launch of
 * PartagerActivity carrying the image URI.
 */
package activities.menu;

import activities.PartagerActivity;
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
import android.widget.Toast;

import contacts.ContactsListActivity;

import opteamit.com.belami.R;

import tools.PackageTools;
import tools.PushScale;

public class CommuniquerActivity extends Activity {

    /**
     * Request code checked in onActivityResult; results with any other code are ignored there.
     */
    protected static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
    /**
     * Passed as a string in the "URI" extra to PartagerActivity. It must be non-null when a
     * successful capture result arrives.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_communiquer);
        findViewById(R.id.button_communiquer_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Log.d("GROSBUGLOC", "onCreateCommuniquer");
        PushScale button1 = (PushScale)findViewById(R.id.button_communiquer_echanger);
        PushScale button2 = (PushScale)findViewById(R.id.button_communiquer_mail);

        TextView edit1_txt = (TextView)findViewById(R.id.communiquer1);
        TextView edit2_txt = (TextView)findViewById(R.id.communiquer2);
        ImageView edit1_img = (ImageView)findViewById(R.id.communiquer1_img);
        ImageView edit2_img = (ImageView)findViewById(R.id.communiquer2_img);

        SharedPreferences sharedPreferences = getSharedPreferences("edit", MODE_PRIVATE);
        // Links default to "" while names, images and modes default to null, so each kind needs
        // its own emptiness check below.
        final String app_link1 = sharedPreferences.getString("editText_communiquer_1", "");
        final String app_link2 = sharedPreferences.getString("editText_communiquer_2", "");
        String app_txt1 = sharedPreferences.getString("editText_communiquer_1_name", null);
        String app_txt2 = sharedPreferences.getString("editText_communiquer_2_name", null);
        String app_drawable1 = sharedPreferences.getString("editText_communiquer_1_img", null);
        String app_drawable2 = sharedPreferences.getString("editText_communiquer_2_img", null);
        final String app_link_check1 = sharedPreferences.getString("switch_communiquer_1", null);
        final String app_link_check2 = sharedPreferences.getString("switch_communiquer_2", null);

        Boolean check1 = sharedPreferences.getBoolean("check_communiquer_1", false);
        Boolean check2 = sharedPreferences.getBoolean("check_communiquer_2", false);

        // The wiring is crossed: slot 1 drives button2 and slot 2 drives button1. So
        // check_communiquer_1 set to true hides the button that would run slot 1.
        if(check1){
            button2.setVisibility(View.INVISIBLE);
        }
        if(check2){
            button1.setVisibility(View.INVISIBLE);
        }

        // An imgModif result of 0 means no resource, so the layout's own image is kept. The lookup
        // runs twice, once for the test and once for the value.
        if(SettingsActivity.imgModif(app_drawable1) != 0){
            edit1_img.setImageResource(SettingsActivity.imgModif(app_drawable1));
        }
        if(SettingsActivity.imgModif(app_drawable2) != 0){
            edit2_img.setImageResource(SettingsActivity.imgModif(app_drawable2));
        }
        // A null or empty label leaves the layout text unchanged.
        if(app_txt1 != null && !app_txt1.equals("")){
            edit1_txt.setText(app_txt1);
        }
        if(app_txt2 != null && !app_txt2.equals("")){
            edit2_txt.setText(app_txt2);
        }


        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slot type "web" opens the stored link in Chrome first. If Chrome cannot be
                // started, any app that can view the URI is used instead, if there is one; a link
                // never saved is empty.
                if(app_link_check1 != null && app_link_check1.equals("web")) {
                    String uri1_search = app_link1;
                    try {

                        Intent iChrome = new Intent(Intent.ACTION_MAIN);
                        iChrome.setComponent(ComponentName
                                .unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        iChrome.addCategory(Intent.CATEGORY_LAUNCHER);
                        iChrome.setData(Uri.parse(uri1_search));
                        startActivity(iChrome);
                    } catch (ActivityNotFoundException e) {
                        Intent i1 = new Intent(Intent.ACTION_VIEW,Uri.parse(uri1_search));
                        if (i1.resolveActivity(getPackageManager()) != null) startActivity(i1);
                    }
                }
                else if(app_link1 != null && !app_link1.equals("")){
                    PackageTools.launchPackage(getApplicationContext(), app_link1);
                }
                else {
                    // Slot 1 falls back to a fixed package when nothing is configured.
                    PackageTools.launchPackage(getApplicationContext(), "com.google.android.gm");
                }
            }

        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slot 2 follows the same browser-then-viewer order as slot 1, reading its own
                // link and mode.
                if(app_link_check2 != null && app_link_check2.equals("web")) {
                    String uri2_search = app_link2;
                    try {

                        Intent iChrome = new Intent(Intent.ACTION_MAIN);
                        iChrome.setComponent(ComponentName
                                .unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        iChrome.addCategory(Intent.CATEGORY_LAUNCHER);
                        iChrome.setData(Uri.parse(uri2_search));
                        startActivity(iChrome);
                    } catch (ActivityNotFoundException e) {
                        Intent i1 = new Intent(Intent.ACTION_VIEW,Uri.parse(uri2_search));
                        if (i1.resolveActivity(getPackageManager()) != null) startActivity(i1);
                    }
                }
                else if(app_link2 != null && !app_link2.equals("")){
                    PackageTools.launchPackage(getApplicationContext(), app_link2);
                }
                else {
                    // Unlike slot 1, an unconfigured slot 2 opens the in-app contacts list.
                    Intent contactsIntent = new Intent(getApplicationContext(), ContactsListActivity.class);
                    startActivity(contactsIntent);
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image

        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Only RESULT_OK opens the sharing screen. A cancel shows a toast, and any other
            // result code does nothing.
            if (resultCode == RESULT_OK) {
                // successfully captured the image, open the sharing screen
                Intent intent = new Intent(CommuniquerActivity.this, PartagerActivity.class);
                intent.putExtra("URI", imageUri.toString());
                startActivity(intent);
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
