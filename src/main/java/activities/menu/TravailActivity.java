/*
 * Shows a work submenu whose buttons open fixed targets, with nothing read from preferences. Three
 * buttons pass hard-coded package names to PackageTools. The contact button sends a view intent
 * for the contacts content URI, and the back button finishes the activity.
 */
package activities.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import opteamit.com.belami.R;

import tools.PackageTools;
import tools.PushScale;

public class TravailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_travail);

        // Reuses the id button_regarder_back, so activity_menu_travail must contain a view with
        // that id, or findViewById returns null.
        final PushScale back_button = (PushScale) findViewById(R.id.button_regarder_back);
        final PushScale agenda_button = (PushScale) findViewById(R.id.button_travail_agenda);
        PushScale contact_button = (PushScale) findViewById(R.id.button_travail_contact);
        PushScale document_button = (PushScale) findViewById(R.id.button_travail_document);
        final PushScale new_document_button = (PushScale) findViewById(R.id.button_travail_new_document);


        agenda_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageTools.launchPackage(getApplicationContext(), "com.google.android.calendar");
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        contact_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // startActivity throws ActivityNotFoundException if no app handles this contacts
                // URI, since no resolveActivity check precedes it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("content://contacts/people/"));
                startActivity(intent);
            }
        });
        document_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageTools.launchPackage(getApplicationContext(), "com.sec.android.app.myfiles");
            }
        });
        new_document_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageTools.launchPackage(getApplicationContext(), "cn.wps.moffice_eng");
            }
        });
    }
}
