/*
 * Checks the ride-screen orientation picker, reached through the settings tab and the ride-screen
 * setup. Picking "Portrait" saves 0, closes the picker and starts nothing else, and the setup
 * screen then shows the new choice. Once the app is denied permission to write system settings,
 * picking "Reverse portrait" saves 2 and opens the system screen where that permission is granted.
 */
package com.valvoro.ui.ridescreenorientationpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ValvoRo.R;
import com.valvoro.ui.ridescreen.FromSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.shell.AppPreferences;

/** The orientation picker, opened from the ride-screen setup. */
@RunWith(RobolectricTestRunner.class)
public class RideScreenOrientationPickerActivityTest {
    private FromSettings app;

    @After
    public void close() throws Exception {
        app.close();
    }

    @Test
    public void theChoiceIsSavedAndReversePortraitAsksToChangeSystemSettings() throws Exception {
        app = new FromSettings(null);
        // Starting from 1 proves that picking Portrait really saves a new value, 0.
        AppPreferences.INSTANCE.setRidingModeOrientation(1);
        Activity setup = app.open(R.id.tv_ride_screen_setup);
        Activity picker = app.open(R.id.cl_dashboard_layout);
        ((View) FromSettings.find(picker.getWindow().getDecorView(), "Portrait").getParent()).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(0, AppPreferences.INSTANCE.getRidingModeOrientation());
        // With the permission at its default, Portrait asks for no system settings change.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // `back` needs the picker finished, which the assertion above showed, and resumes setup so
        // it shows the new choice.
        app.back();
        assertEquals("Portrait", ((TextView) setup.findViewById(R.id.dashboard_layout_value)).getText().toString());

        // the user has not let the app change system settings
        shadowOf((AppOpsManager) setup.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), setup.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Opened again from setup, which is back on top.
        picker = app.open(R.id.cl_dashboard_layout);
        ((View) FromSettings.find(picker.getWindow().getDecorView(), "Reverse portrait").getParent()).performClick();
        assertEquals(2, AppPreferences.INSTANCE.getRidingModeOrientation());
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
        // The request names this app's package, so the system screen opens on this app.
        assertEquals("package:" + picker.getPackageName(), request.getDataString());
    }
}
