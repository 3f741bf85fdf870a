/*
 * While the service is alive, it shows a floating "MENU" button above other apps. The button is
 * added to the WindowManager in onCreate and removed in onDestroy. Tapping it starts MenuActivity,
 * or brings an existing instance forward. onBind returns null, so the service can only be started,
 * not bound.
 */
package overlay;

import activities.menu.MenuActivity;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import opteamit.com.belami.R;

/**
 * La télécommande : tant que le service tourne, un petit bouton flotte au-dessus des autres
 * applications et ramène le menu Bel Ami au premier plan.
 */
public class OverlayShowingService extends Service {

    private WindowManager windowManager;
    private Button overlayButton;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        overlayButton = new Button(this);
        overlayButton.setText("MENU");
        overlayButton.setBackgroundResource(R.drawable.button_rose);
        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                // NEW_TASK is required to start an activity from a Service context.
                // REORDER_TO_FRONT moves an existing MenuActivity to the top instead of creating a
                // second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        // From Android 8.0, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE lets keys and text input keep going to the app
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Anchors the button in the bottom corner on the end side: the right side in left-to-right
        // layouts.
        params.gravity = Gravity.BOTTOM | Gravity.END;
        windowManager.addView(overlayButton, params);
    }

    @Override
    public void onDestroy() {
        // Matches the addView in onCreate; without it, the button would stay on screen after the
        // service stops.
        windowManager.removeView(overlayButton);
        super.onDestroy();
    }
}
