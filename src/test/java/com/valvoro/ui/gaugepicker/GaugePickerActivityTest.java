/*
 * Opens the ride-screen setup, then the picker of the slot showing state of charge. It checks the
 * picker's list and picks Clock, then checks the saved gauge list and that the setup no longer
 * shows the old gauge.
 */
package com.valvoro.ui.gaugepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValvoRo.R;
import com.valvoro.data.model.GaugeType;
import com.valvoro.ui.ridescreen.FromSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.shell.AppPreferences;

/** The gauge picker of one slot, opened from the ride-screen setup. */
@RunWith(RobolectricTestRunner.class)
public class GaugePickerActivityTest {
    private FromSettings app;

    @After
    public void close() throws Exception {
        app.close();
    }

    @Test
    public void aPickSavesTheSlotsGaugeOnlyAndTheSetupShowsIt() throws Exception {
        app = new FromSettings(null);
        // The orientation is set before the setup opens.
        AppPreferences.INSTANCE.setRidingModeOrientation(1);
        Activity setup = app.open(R.id.tv_ride_screen_setup);
        Activity picker = app.open((View) FromSettings.find(setup.getWindow().getDecorView(), "State of charge").getParent());
        RecyclerView list = picker.findViewById(R.id.rv_gauge_picker);
        // Measured and laid out by hand so the list creates its rows before getChildAt reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        // One header row plus one row per gauge type.
        assertEquals(1 + GaugeType.values().length, list.getAdapter().getItemCount());
        View header = list.getChildAt(0);
        assertTrue(FromSettings.find(header, "Gauge 3") != null);
        assertEquals("State of charge", ((TextView) header.findViewById(R.id.tv_lbl_gauge_position_name)).getText().toString());

        ((View) FromSettings.find(list, "Clock").getParent()).performClick();
        assertTrue(picker.isFinishing());
        // The third slot, the one picked, now reads CLOCK. The fifth is CLOCK as well, so the same
        // gauge may sit in two slots.
        assertEquals(Arrays.asList(GaugeType.SPEED, GaugeType.TORQUE, GaugeType.CLOCK, GaugeType.TEMP_MOTOR,
                GaugeType.CLOCK), AppPreferences.INSTANCE.getGaugeTypes());
        app.back();
        // Back on the setup, no view shows the replaced gauge.
        assertNull(FromSettings.find(setup.getWindow().getDecorView(), "State of charge"));
    }
}
