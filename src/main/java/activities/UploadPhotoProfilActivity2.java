/*
 * Uploads the picture named by the "URI" extra to "portfolio/upload/photo" on the first onResume
 * only, then returns to MenuActivity whether it worked or not, with a toast each way. Both failure
 * overloads, the one with a string body and the one with a JSON body, call their parent, show the
 * same toast and go to the menu.
 */
package activities;

import activities.menu.MenuActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import opteamit.com.belami.R;

import org.json.JSONObject;

import tools.JsonHTTPR;
import tools.Request;

public class UploadPhotoProfilActivity2 extends Activity {

    /**
     * Guard for the single upload; it is not saved, so each new instance starts false.
     */
    private boolean envoiLance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_profil);
    }

    /**
     * The upload is started at the first onResume only, so it is not repeated if this screen
     * resumes again before leaving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (envoiLance) return;
        envoiLance = true;
        // lancer l'envoi au serveur et un intent pour retourner au menu principal
        String URI = getIntent().getStringExtra("URI");

        // Unlike the profile upload, the path carries no id, only the file from the URI extra.
        Request.postFile(getApplicationContext(), "portfolio/upload/photo", URI, new JsonHTTPR(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Toast.makeText(getApplicationContext(), "La photo vient d'être envoyée", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(UploadPhotoProfilActivity2.this, MenuActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable t) {
                super.onFailure(statusCode, headers, string, t);
                Toast.makeText(getApplicationContext(), "Problème, la photo n'a pas été envoyée", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(UploadPhotoProfilActivity2.this, MenuActivity.class);
                startActivity(intent);
            }

            // Same handling as the string overload, so the user sees the toast and reaches the
            // menu whichever failure overload is called.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(getApplicationContext(), "Problème, la photo n'a pas été envoyée", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(UploadPhotoProfilActivity2.this, MenuActivity.class);
                startActivity(intent);
            }
        });

    }
}
