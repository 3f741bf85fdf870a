/*
 * Uploads the picture named by the "URI" extra to "profile/upload/photo/<idTo>" and then goes to
 * MenuActivity whether the upload worked or not, with a toast each way. The upload layout stays on
 * screen while the request runs, and envoiLance makes sure only the first onResume sends it.
 */
package activities;

import activities.menu.MenuActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import opteamit.com.belami.R;

import org.json.JSONObject;

import tools.JsonHTTPR;
import tools.Request;

public class UploadActivity extends Activity {

    /**
     * Not saved in instance state, so each new instance of the activity starts with it false.
     */
    private boolean envoiLance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload);
    }

    /**
     * The upload starts at the first onResume only, so a pause and resume does not send it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (envoiLance) return;
        envoiLance = true;
        // lancer l'envoi au serveur et un intent pour retourner au menu principal
        String idTo = getIntent().getStringExtra("idTo");
        String URI = getIntent().getStringExtra("URI");

        // The idTo extra is added to the path, and the URI extra names the file to send.
        Request.postFile(getApplicationContext(), "profile/upload/photo/" + idTo, URI, new JsonHTTPR(null) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Toast.makeText(getApplicationContext(), "La photo vient d'être envoyée", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(UploadActivity.this, MenuActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable t) {
                // The parent handler runs first; then a toast, a debug log of the status and
                // message, and the return to the menu.
                super.onFailure(statusCode, headers, string, t);
                Toast.makeText(getApplicationContext(), "Problème, la photo n'a pas été envoyée", Toast.LENGTH_SHORT).show();
                Log.d("debug", statusCode + string);
                Intent intent = new Intent(UploadActivity.this, MenuActivity.class);
                startActivity(intent);
            }

        });

    }

}
