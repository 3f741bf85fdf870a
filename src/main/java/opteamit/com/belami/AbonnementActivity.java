/*
 * A subscription screen with one action: its back button closes it and returns to the screen that
 * opened it.
 */
package opteamit.com.belami;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Écran de l'abonnement Bel Ami, ouvert depuis le menu.
 */
public class AbonnementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abonnement);
        findViewById(R.id.button_abonnement_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
