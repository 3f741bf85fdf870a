/*
 * A tile that shrinks to 95% over 100 ms when pressed and returns to full size when released or
 * cancelled. Every event is then passed on to RelativeLayout, so normal click handling still runs.
 */
package tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Tuile qui rétrécit un peu tant qu'on appuie dessus et reprend sa taille au relâchement.
 */
public class PushScale extends RelativeLayout {

    public PushScale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animate().scaleX(0.95f).scaleY(0.95f).setDuration(100);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is included so a press taken over by a parent, such as a scroll, does not
            // leave the tile shrunk.
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(100);
                break;
        }
        // The tile only receives the later UP event if this call returns true on DOWN, which
        // requires it to be clickable; otherwise it stays at 0.95.
        return super.onTouchEvent(event);
    }
}
