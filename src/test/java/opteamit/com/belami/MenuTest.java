package opteamit.com.belami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import activities.menu.MenuActivity;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Device.boot();
    }

    @After
    public void tearDown() {
        device.shutdown();
    }

    @Test
    public void menuShowsItsTilesAndTheDate() {
        device.launch(MenuActivity.class);

        for (String tile : new String[]{"button_jouer", "button_regarder", "button_lire_ecouter", "button_decouvrir",
                "button_travail", "button_communiquer", "button_aide", "button_photo"}) {
            assertEquals(tile, View.VISIBLE, device.view(tile).getVisibility());
        }
        assertTrue(((TextView) device.view("txt_hour")).getText().toString().matches("\\d\\d:\\d\\d"));
    }
}
