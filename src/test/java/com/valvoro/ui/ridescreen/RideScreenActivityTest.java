/*
 * Tests the ride screen opened from the settings tab, both as the demo-data preview and as the
 * live screen a connected bike opens when armed. Each test sets the `app` field to a
 * `FromSettings` built in demo mode or with a paired bike. Each test then opens the ride screen
 * through it and reads the gauge slots as flat text. `close` tears the screens down and sets the
 * unit system back to English, because the metric test changes that static setting.
 */
package com.valvoro.ui.ridescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.model.GaugeType;
import com.valvoro.utility.UnitSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.shell.AppPreferences;
import host.Host;

/** The ride screen, as the settings preview on demo data and as the live screen. */
@RunWith(RobolectricTestRunner.class)
public class RideScreenActivityTest {
    private FromSettings app;

    @After
    public void close() throws Exception {
        app.close();
        // The unit system is static state. Without this reset, the torque test's metric setting
        // would leak into later tests that expect °F and ft-lb.
        UnitSettings.setUnitSystem(UnitSettings.UnitSystem.ENGLISH);
    }

    /** The texts of one gauge slot, each followed by '|'. */
    private static String texts(View view) {
        // Unlike the main screen helper, visibility is not checked, so an empty TextView still
        // adds a bare "|". That is where the trailing "||" in "Speed|42||" comes from.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim() + "|";
        }
        StringBuilder out = new StringBuilder();
        // The `instanceof` check in the condition makes a view that is neither text nor a group
        // return an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void previewShowsTheSavedGaugesOnDemoDataInTheChosenOrientation() throws Exception {
        app = new FromSettings(null);
        AppPreferences.INSTANCE.saveGaugeTypes(new ArrayList<>(Arrays.asList(GaugeType.SPEED,
                GaugeType.WATTS, GaugeType.STATE_OF_CHARGE, GaugeType.TEMP_CONTROLLER, GaugeType.CLOCK)));
        AppPreferences.INSTANCE.setRidingModeOrientation(2);
        // Auto-rotate is switched off first, so the later check proves the ride screen turns it on
        // while shown and restores 0 once it is closed.
        Settings.System.putInt(app.top().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Activity ride = app.open(R.id.btn_ride_screen_preview);
        // Advances the clock a little over a second so the preview's demo data updates the gauges
        // at least once before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // The demo speed is 2000 multiplied by the demo model's drive ratio, truncated by the int
        // cast.
        int speed = (int) (2000 * ZeroDataHolder.getInstance().getBikeModel().driveRatio);
        assertEquals("Speed|" + speed + "||", texts(ride.findViewById(R.id.cl_gauge_1)));
        assertEquals("kW|1.1|kW|", texts(ride.findViewById(R.id.cl_gauge_2)));
        assertEquals("State of charge|87|", texts(ride.findViewById(R.id.cl_gauge_3)));
        // Under the default English units the controller temperature is shown in °F.
        assertEquals("Controller temp|90|°F|", texts(ride.findViewById(R.id.cl_gauge_4)));
        // Matches a 12-hour time such as "Clock|9:05|AM|".
        assertTrue(texts(ride.findViewById(R.id.cl_gauge_5)).matches("Clock\\|\\d+:\\d\\d\\|[AP]M\\|"));
        // Saved orientation 2 gives reverse portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ride.getRequestedOrientation());
        assertEquals(1, Settings.System.getInt(ride.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertTrue((ride.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        ride.onBackPressed();
        assertTrue(ride.isFinishing());
        // `back` needs the ride screen finished, which the assertion above proves. Destroying it
        // must put auto-rotate back to 0.
        app.back();
        assertEquals(0, Settings.System.getInt(ride.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void torqueShowsFootPoundsInEnglishAndNewtonMetersInMetric() throws Exception {
        app = new FromSettings(null);
        AppPreferences.INSTANCE.saveGaugeTypes(new ArrayList<>(Arrays.asList(GaugeType.TORQUE,
                GaugeType.SPEED, GaugeType.STATE_OF_CHARGE, GaugeType.TEMP_CONTROLLER, GaugeType.CLOCK)));
        Activity ride = app.open(R.id.btn_ride_screen_preview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // the demo packets' 42 N·m
        assertEquals("Torque|30|ft-lb|", texts(ride.findViewById(R.id.cl_gauge_1)));
        ride.onBackPressed();
        // The preview is closed and reopened so that the metric setting is read when the screen
        // starts.
        app.back();

        UnitSettings.setUnitSystem(UnitSettings.UnitSystem.METRIC);
        ride = app.open(R.id.btn_ride_screen_preview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // 42 N·m is about 30.98 ft-lb, and the English gauge above shows 30.
        assertEquals("Torque|42|N·m|", texts(ride.findViewById(R.id.cl_gauge_1)));
    }

    @Test
    public void liveScreenOpensWhenArmedIgnoresBackAndClosesOnDisarmOrConnectionLoss() throws Exception {
        // The paired bike reports 42 mph, which is the value the live speed gauge must show.
        app = new FromSettings("model=SS;mbbPartNumber=40-08064C;speedMph=42");
        app.open(R.id.tv_custom_ride_setup);
        // Arming happens while ride setup is on top. The ride screen that this starts is only
        // recorded and is not built until `app.next()`.
        app.bike.armed = true;
        Host.waitFor(1500);
        // the saved orientation is landscape: the device turns and the landscape layout is used
        RuntimeEnvironment.setQualifiers("+land");
        Activity ride = app.next();
        Host.waitFor(1500);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ride.getRequestedOrientation());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, ride.getResources().getConfiguration().orientation);
        assertEquals("Speed|42||", texts(ride.findViewById(R.id.cl_gauge_1)));
        ride.onBackPressed();
        // While the bike is armed, Back is ignored.
        assertFalse(ride.isFinishing());
        app.bike.armed = false;
        Host.waitFor(1500);
        // Disarming finishes the live screen on its own.
        assertTrue(ride.isFinishing());

        app.back();
        app.bike.armed = true;
        Host.waitFor(1500);
        ride = app.next();
        // Losing the connection also finishes the screen, even though the bike stays armed.
        app.bike.hangUp();
        Host.waitFor(1500);
        assertTrue(ride.isFinishing());
    }
}
