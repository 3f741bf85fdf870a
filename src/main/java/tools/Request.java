package tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.FileNotFoundException;

import opteamit.com.belami.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appels à l'API Bel Ami. Un seul client garde la session (cookie) d'un lancement à l'autre ;
 * l'adresse de l'API est le réglage api_url de res/values/strings.xml.
 */
public class Request {

    private static AsyncHttpClient client;
    private static Context clientContext;

    /**
     * A new client is created only when the application context changes, and its cookie store is
     * reloaded from disk each time. In a normal run it is created once per process.
     */
    private static AsyncHttpClient getClient(Context context) {
        if (client == null || clientContext != context.getApplicationContext()) {
            clientContext = context.getApplicationContext();
            client = new AsyncHttpClient();
            // PersistentCookieStore keeps the cookies in SharedPreferences, so the session
            // survives a restart.
            client.setCookieStore(new PersistentCookieStore(clientContext));
        }
        return client;
    }

    /**
     * Example: with api_url ending in "api/", both "login" and "/login" give "…api/login".
     */
    private static String url(Context context, String path) {
        // Certains appels commencent par "/" : l'adresse de l'API se termine déjà par "/".
        return context.getString(R.string.api_url) + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static void get(Context context, String path, ResponseHandlerInterface handler) {
        getClient(context).get(context, url(context, path), handler);
    }

    public static void post(Context context, String path, JSONObject body, ResponseHandlerInterface handler) {
        // The body is sent as JSON encoded in UTF-8, so accented characters in names and passwords
        // arrive intact.
        StringEntity entity = new StringEntity(body.toString(), "UTF-8");
        getClient(context).post(context, url(context, path), entity, "application/json", handler);
    }

    /**
     * Envoie le fichier en multipart sous le nom "file". uri est une adresse "file://" ou un
     * chemin ; un fichier introuvable arrive au handler comme un échec avec son message.
     */
    public static void postFile(Context context, String path, String uri, ResponseHandlerInterface handler) {
        RequestParams params = new RequestParams();
        File file = new File(uri.replace("file://", ""));
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            // Status 0 and null headers mark a failure that never reached the server.
            handler.sendFailureMessage(0, null, ("Fichier introuvable : " + file).getBytes(), e);
            return;
        }
        getClient(context).post(context, url(context, path), params, handler);
    }

    public static void delete(Context context, String path, ResponseHandlerInterface handler) {
        getClient(context).delete(context, url(context, path), handler);
    }

    /**
     * Rouvre la session avec l'identifiant et le mot de passe enregistrés dans "preferences".
     */
    public static void connectionIfClose(Context context, ResponseHandlerInterface handler) {
        // Missing credentials are sent as empty strings; the call is still made.
        SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        JSONObject body = new JSONObject();
        try {
            body.put("username", preferences.getString("login", ""));
            body.put("password", preferences.getString("password", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, "login", body, handler);
    }
}
