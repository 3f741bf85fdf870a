package tools;

import android.content.Context;

public class Prefs {

    /**
     * L'identifiant enregistré à la connexion, "" s'il n'y en a pas.
     */
    public static String getLogin(Context context) {
        // Reads the same file and key that MainActivity writes after a successful login.
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("login", "");
    }
}
