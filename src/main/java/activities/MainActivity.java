/*
 * Routes each launch to one of three places and ends with finish() on every branch that leaves, so
 * Back never returns here. If the "wifi" flag is unset, it hands off to WifiActivity. If a user id
 * is stored in "preferences", it reopens the session through Request.connectionIfClose and opens
 * MenuActivity whatever the server answers. Otherwise it shows the login form. A successful login
 * stores the returned "_id" with the login and password, which connectionIfClose reads on later
 * launches, and then opens UploadPhotoProfilActivity.
 */
package activities;

import activities.menu.MenuActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import opteamit.com.belami.R;

import org.json.JSONException;
import org.json.JSONObject;

import tools.JsonHTTPR;
import tools.Request;

/**
 * Écran de démarrage : le Wi-Fi d'abord, puis la connexion au compte Bel Ami, puis le menu.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Le drapeau "wifi" est posé par WifiPasswordActivity et effacé dans les paramètres.
        if (!getSharedPreferences("wifi", MODE_PRIVATE).getBoolean("wifi", false)) {
            startActivity(new Intent(this, WifiActivity.class));
            finish();
            // Without this return, onCreate would go on to show the login form behind the Wi-Fi
            // screen.
            return;
        }

        // "user" est vidé quand le compte est bloqué (403) : il faut alors se reconnecter.
        if (!getSharedPreferences("preferences", MODE_PRIVATE).getString("user", "").isEmpty()) {
            // Both callbacks open the menu, so a failed or unreachable login never blocks a user
            // who is already known. No layout is set on this path, so the screen stays empty until
            // the answer arrives.
            Request.connectionIfClose(getApplicationContext(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    openMenu();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    openMenu();
                }
            });
            // Stops here so the login form is only built when no user is stored.
            return;
        }

        setContentView(R.layout.activity_main);
        final EditText login = (EditText) findViewById(R.id.editText_login);
        final EditText password = (EditText) findViewById(R.id.editText_password);

        findViewById(R.id.button_connexion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String loginText = login.getText().toString().trim();
                // Only the login is trimmed, so spaces typed in the password are sent as they are.
                final String passwordText = password.getText().toString();
                if (loginText.isEmpty() || passwordText.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Remplissez l'identifiant et le mot de passe", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject body = new JSONObject();
                try {
                    body.put("username", loginText);
                    body.put("password", passwordText);
                } catch (JSONException e) {
                    // put() with a non-null key and String values does not throw, so this catch is
                    // not reached with the values above.
                    e.printStackTrace();
                }
                // With a null tag, this request cannot be cancelled by tag.
                Request.post(getApplicationContext(), "login", body, new JsonHTTPR(null) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
                        // optString gives "" when the answer has no "_id". That leaves "user"
                        // empty, so the next launch shows the login form again.
                        editor.putString("user", response.optString("_id"));
                        editor.putString("login", loginText);
                        editor.putString("password", passwordText);
                        editor.apply();
                        // Première connexion : la photo de profil.
                        startActivity(new Intent(MainActivity.this, UploadPhotoProfilActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(MainActivity.this, "Identifiant ou mot de passe incorrect", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Toast.makeText(MainActivity.this, "Connexion au serveur impossible", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void openMenu() {
        startActivity(new Intent(this, MenuActivity.class));
        finish();
    }
}
