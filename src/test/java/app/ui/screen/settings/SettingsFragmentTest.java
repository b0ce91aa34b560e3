/*
 * Opens the settings tab of a main screen started from the demo button, and checks where each
 * settings entry leads and what the demo switch changes. Started activities are read from
 * Robolectric's shadow application, which records them without launching them. The switch test
 * also inspects the demo flag and controller held in the app's singletons.
 */
package app.ui.screen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.BTController;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.DemoController;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.ui.connect.ConnectActivity;
import com.valvoro.ui.logs.LogSelectActivity;
import com.valvoro.ui.main.MainScreen;
import com.valvoro.ui.ridescreen.RideScreenActivity;
import com.valvoro.ui.ridescreensetup.RideScreenSetupActivity;
import com.valvoro.ui.ridesetup.RideSetupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

/** The settings tab's demo switch and its entries to the setup screens, preview and logs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private MainScreen screen;

    @Before
    public void start() throws Exception {
        screen = new MainScreen().fromDemoButton().tab(3, 0);
    }

    @After
    public void close() throws Exception {
        screen.close();
    }

    private Intent click(int id) {
        screen.main.findViewById(id).performClick();
        // Each call consumes the next recorded start, so clicks are checked one at a time in the
        // order they are made. A click that started nothing would return null and fail at
        // getComponent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        assertTrue(screen.fragment() instanceof SettingsFragment);
        assertEquals(RideSetupActivity.class.getName(), click(R.id.tv_custom_ride_setup).getComponent().getClassName());
        assertEquals(RideScreenSetupActivity.class.getName(),
                click(R.id.tv_ride_screen_setup).getComponent().getClassName());
        Intent preview = click(R.id.btn_ride_screen_preview);
        assertEquals(RideScreenActivity.class.getName(), preview.getComponent().getClassName());
        // Because the default is false, a missing extra fails the check, so the preview has to
        // request demo mode explicitly.
        assertTrue(preview.getBooleanExtra("EXTRA_DEMO_MODE", false));
        assertEquals(LogSelectActivity.class.getName(),
                click(R.id.tv_select_motorcycle_logs).getComponent().getClassName());
    }

    @Test
    public void theDemoSwitchSwapsTheControllerAndTheMenuItem() throws Exception {
        Switch demo = screen.main.findViewById(R.id.sw_enabled);
        // The menu is fetched once, and later checks read visibility from this same object after
        // each toggle.
        Menu menu = ((Toolbar) screen.main.findViewById(R.id.tb_main)).getMenu();
        // The screen came from the demo button, so the switch starts on.
        assertTrue(demo.isChecked());

        demo.performClick();
        // Waiting zero lets any work posted by the switch run before the singletons are inspected.
        Host.waitFor(0);
        assertFalse(ZeroDataHolder.getInstance().isDemoMode);
        assertTrue(ControllerHolder.getInstance().getController() instanceof BTController);
        assertTrue(menu.findItem(R.id.bluetooth_connect).isVisible());
        assertFalse(menu.findItem(R.id.demo_mode).isVisible());
        // Selecting the connect item, now visible, must start the connection screen.
        screen.main.onOptionsItemSelected(menu.findItem(R.id.bluetooth_connect));
        assertEquals(ConnectActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        // Turning demo back on must restore the demo controller and swap the two menu items back.
        demo.performClick();
        Host.waitFor(0);
        assertTrue(ZeroDataHolder.getInstance().isDemoMode);
        assertTrue(ControllerHolder.getInstance().getController() instanceof DemoController);
        assertTrue(menu.findItem(R.id.demo_mode).isVisible());
        assertFalse(menu.findItem(R.id.bluetooth_connect).isVisible());
    }
}
