package activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import opteamit.com.belami.R;

/**
 * Ouvert par le menu quand la batterie passe sous 5 % sans chargeur : demande de brancher la
 * tablette.
 */
public class BatteryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The button is the only way out of this screen; finish returns to the menu that opened
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);
        findViewById(R.id.button_battery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
