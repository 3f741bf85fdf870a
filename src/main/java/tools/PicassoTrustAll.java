package tools;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Un Picasso partagé pour les photos des serveurs ; les certificats HTTPS y sont vérifiés comme
 * pour toute connexion.
 */
public class PicassoTrustAll {

    private static Picasso instance;

    public static Picasso getInstance(Context context) {
        if (instance == null) {
            instance = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return instance;
    }
}
