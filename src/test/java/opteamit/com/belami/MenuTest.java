/*
 * Launches the menu screen on a booted device and checks two things: each of its eight tiles is
 * visible, and the clock view shows the time as two digits, a colon and two digits.
 */
package opteamit.com.belami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import activities.menu.MenuActivity;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends OnDevice {

    @Test
    public void menuShowsItsTilesAndTheTime() {
        device.launch(MenuActivity.class);

        for (String tile : new String[]{"button_jouer", "button_regarder", "button_lire_ecouter", "button_decouvrir",
                "button_travail", "button_communiquer", "button_aide", "button_photo"}) {
            // The tile id is passed as the assertion message, so a failure names the tile that is
            // not visible.
            assertEquals(tile, View.VISIBLE, device.view(tile).getVisibility());
        }
        assertTrue(((TextView) device.view("txt_hour")).getText().toString().matches("\\d\\d:\\d\\d"));
    }
}
