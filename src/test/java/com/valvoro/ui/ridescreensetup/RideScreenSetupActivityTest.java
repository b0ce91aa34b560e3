/*
 * Checks the ride-screen setup reached from the settings tab, with orientation 0 saved. It shows
 * "Portrait", lays out the portrait preview, and opens the gauge picker with the tapped slot's
 * position. It also opens the orientation picker and a ride-screen preview in demo mode. Each
 * screen it opens is finished before `back`, because `FromSettings.back` only pops a finished
 * screen.
 */
package com.valvoro.ui.ridescreensetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ValvoRo.R;
import com.valvoro.ui.gaugepicker.GaugePickerActivity;
import com.valvoro.ui.ridescreen.FromSettings;
import com.valvoro.ui.ridescreen.RideScreenActivity;
import com.valvoro.ui.ridescreenorientationpicker.RideScreenOrientationPickerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.shell.AppPreferences;

/** The ride-screen setup opens the gauge picker per slot, the orientation picker, the preview. */
@RunWith(RobolectricTestRunner.class)
public class RideScreenSetupActivityTest {
    private FromSettings app;

    @After
    public void close() throws Exception {
        app.close();
    }

    @Test
    public void previewOfTheChosenOrientationAndItsSlotsOpenThePickersAndTheDemoRideScreen() throws Exception {
        app = new FromSettings(null);
        AppPreferences.INSTANCE.setRidingModeOrientation(0);
        Activity setup = app.open(R.id.tv_ride_screen_setup);
        View shown = setup.getWindow().getDecorView();
        assertEquals("Portrait", ((TextView) setup.findViewById(R.id.dashboard_layout_value)).getText().toString());
        // the portrait preview: the first slot has a row of its own
        assertEquals(1, ((ViewGroup) FromSettings.find(shown, "Speed").getParent().getParent()).getChildCount());

        // The slot around the "Torque" label takes the click. Its position comes through the
        // intent extra, and the default of 0 can't pass as 2.
        GaugePickerActivity picker = app.open((View) FromSettings.find(shown, "Torque").getParent());
        assertEquals(2, picker.getIntent().getIntExtra("EXTRA_GAUGE_POSITION", 0));
        picker.finish();
        app.back();
        assertTrue(app.open(R.id.cl_dashboard_layout) instanceof RideScreenOrientationPickerActivity);
        app.top().finish();
        app.back();
        RideScreenActivity ride = app.open(R.id.btn_ride_screen_preview);
        // The default is false, so this passes only when the extra is really set to true.
        assertTrue(ride.getIntent().getBooleanExtra("EXTRA_DEMO_MODE", false));
    }
}
