package tools;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Le Picasso partagé pour les photos des serveurs ; les certificats HTTPS y sont vérifiés comme
 * pour toute connexion.
 */
public class PicassoTrustAll {

    public static Picasso getInstance(Context context) {
        return Picasso.with(context);
    }
}
