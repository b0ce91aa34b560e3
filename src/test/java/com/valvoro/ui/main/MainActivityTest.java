/*
 * Drives the main screen, reached through Welcome's demo button, and checks what the user sees and
 * starts from it. Each test gets a fresh `MainScreen` in `start` and closes it in `close`, so no
 * activity or bike connection carries into the next test. The tests cover the tabs and Back, the
 * drawer entries, the options menu in demo mode, and the board packets that show the temperature
 * warning or open the ride screen.
 */
package com.valvoro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.ValvoRo.R;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.ui.aboutthisapp.AboutThisAppActivity;
import com.valvoro.ui.base.BaseWebViewActivity;
import com.valvoro.ui.firmware.FirmwareManagerActivity;
import com.valvoro.ui.logs.LogSelectActivity;
import com.valvoro.ui.ridescreen.RideScreenActivity;
import com.valvoro.ui.warnings.WarningsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.performance.PerformanceFragment;
import app.ui.screen.settings.SettingsFragment;
import e.c.h.battery.BatteryFragment;
import host.Host;
import ui.dashboard.header.DashboardFragment;

/** The main screen's toolbar, tabs, Back, drawer, options menu and the armed-bike ride screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt before every test; it holds the Welcome and main activities that `close` tears down.
     */
    private MainScreen screen;

    @Before
    public void start() throws Exception {
        screen = new MainScreen().fromDemoButton();
    }

    @After
    public void close() throws Exception {
        screen.close();
    }

    /**
     * Takes the oldest activity start recorded by the application shadow off its queue, or returns
     * null if nothing was started, so each call sees a different start.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void demoButtonOpensTheTabsAndBackReturnsToTheDashboard() throws Exception {
        MainActivity main = screen.main;
        assertTrue(main.getSupportActionBar().isShowing());
        AHBottomNavigation tabs = screen.tabs();
        assertEquals(4, tabs.getItemsCount());
        // A height and a nonzero width for the fourth item show the bar was actually laid out, not
        // only filled with items.
        assertTrue(tabs.getHeight() > 0 && tabs.getViewAtPosition(3).getWidth() > 0);
        assertTrue(screen.fragment() instanceof DashboardFragment);

        Class<?>[] shown = {DashboardFragment.class, BatteryFragment.class, PerformanceFragment.class,
                SettingsFragment.class};
        // Going from 3 down to 0 makes every tap move away from the tab shown before it, starting
        // from the dashboard on tab 0.
        for (int tab = 3; tab >= 0; tab--) {
            screen.tab(tab, 0);
            assertTrue(shown[tab].isInstance(screen.fragment()));
        }

        screen.tab(2, 0);
        // Back from a tab other than the first returns to tab 0 instead of closing the screen;
        // only a second Back, taken on tab 0, finishes the activity.
        main.onBackPressed();
        Host.waitFor(0);
        assertEquals(0, tabs.getCurrentItem());
        assertTrue(screen.fragment() instanceof DashboardFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        ViewGroup drawer = screen.main.findViewById(R.id.cl_drawer);
        Class<?>[] opened = {FirmwareManagerActivity.class, LogSelectActivity.class, WarningsActivity.class,
                BaseWebViewActivity.class, AboutThisAppActivity.class};
        for (int entry = 0; entry < opened.length; entry++) {
            // Child 0 is the temperature warning, so the entries start at child 1: entry 0 is
            // child 1, and entry 4 is child 5.
            drawer.getChildAt(entry + 1).performClick();
            Intent next = nextStarted();
            assertEquals(opened[entry].getName(), next.getComponent().getClassName());
        }
        // the Bluetooth help entry hands the page over as HTML
        drawer.getChildAt(4).performClick();
        // Child 4 is entry 3, the one that opened `BaseWebViewActivity` in the loop above.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bluetooth_help_content),
                nextStarted().getStringExtra("EXTRA_WEBVIEW_HTML"));
    }

    @Test
    public void demoMenuItemOpensTheSettingsTab() throws Exception {
        Menu menu = ((Toolbar) screen.main.findViewById(R.id.tb_main)).getMenu();
        // In demo mode the demo item is shown and the Bluetooth connect item is hidden.
        assertTrue(menu.findItem(R.id.demo_mode).isVisible());
        assertFalse(menu.findItem(R.id.bluetooth_connect).isVisible());
        screen.main.onOptionsItemSelected(menu.findItem(R.id.demo_mode));
        Host.waitFor(0);
        assertEquals(3, screen.tabs().getCurrentItem());
        assertTrue(screen.fragment() instanceof SettingsFragment);
    }

    @Test
    public void onlyAnArmedBikeOpensTheRideScreenAndTheTemperatureWarningShowsInTheDrawer() throws Exception {
        // A board read with only the temperature warning set must not start the ride screen; the
        // null from `nextStarted` proves that no start was recorded.
        BikeBoardRead board = new BikeBoardRead();
        board.temp_warning = true;
        ZeroDataHolder.getInstance().onMessageRead(board);
        Host.waitFor(0);
        assertNull(nextStarted());
        View warning = ((ViewGroup) screen.main.findViewById(R.id.cl_drawer)).getChildAt(0);
        assertEquals(View.VISIBLE, warning.getVisibility());

        // The same board object is sent again, now armed, so the warning stays set and only the
        // armed flag changes.
        board.bike_armed = true;
        ZeroDataHolder.getInstance().onMessageRead(board);
        ShadowActivity.IntentForResult ride = shadowOf(screen.main).getNextStartedActivityForResult();
        assertEquals(RideScreenActivity.class.getName(), ride.intent.getComponent().getClassName());
        assertEquals(9005, ride.requestCode);
        // The default passed is true, so this assertion passes only if the intent carries an
        // explicit false, which marks a live ride rather than a demo.
        assertFalse(ride.intent.getBooleanExtra("EXTRA_DEMO_MODE", true));
    }
}
