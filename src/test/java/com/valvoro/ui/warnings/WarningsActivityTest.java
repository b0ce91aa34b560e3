package com.valvoro.ui.warnings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.ui.main.MainActivity;
import com.valvoro.ui.ridescreen.RideScreenActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.motorcycle.Motorcycle;

@RunWith(RobolectricTestRunner.class)
public class WarningsActivityTest {

    private Motorcycle bike;

    @After
    public void hangUp() throws Exception {
        // Stops the holder's packet requests before the bike hangs up, so both the polling and the
        // bike's thread end with the test.
        ZeroDataHolder.getInstance().stopPacketRequests();
        bike.hangUp();
    }

    @Test
    public void showsTheWarningsAndAnArmedBikeOpensTheRideScreen() throws Exception {
        Host.freshProcess();
        bike = Host.pairBike("vin=WARN1;armed=false");
        Host.setPreferences("PREF_CAN_USE_THIS_APP=true;PREF_CONNECTED_DEVICE_ADDRESS=00:11:22:33:44:55");
        // Welcome is skipped here, so the flag it would have cleared is set by hand before
        // MainActivity connects.
        ZeroDataHolder.getInstance().isDemoMode = false; // as Welcome leaves it before connecting
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the bike's thread time to answer the connection, and gives the main looper time to
        // run what was posted.
        Host.waitFor(1500);
        main.get().findViewById(R.id.tv_drawer_warnings).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Main is paused and stopped as it would be when the warnings screen comes to the front.
        main.pause().stop();
        Activity warnings = Robolectric.buildActivity(WarningsActivity.class, next).setup().get();
        Host.waitFor(0);
        assertEquals(warnings.getString(R.string.warnings_text),
                ((TextView) warnings.findViewById(R.id.tv_warning_text)).getText().toString());
        assertEquals(warnings.getString(R.string.warnings),
                ((TextView) ((ViewGroup) warnings.findViewById(R.id.warning_heading)).getChildAt(0)).getText().toString());

        Host.waitFor(500);
        while (shadowOf(warnings).getNextStartedActivityForResult() != null) {
            // the starts recorded before the bike is armed
        }
        // No plain start may have been recorded either while the bike was unarmed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        bike.armed = true;
        // Lets the armed state reach the app through the next packets before the ride screen start
        // is read.
        Host.waitFor(1500);
        IntentForResult ride = shadowOf(warnings).getNextStartedActivityForResult();
        assertEquals(RideScreenActivity.class.getName(), ride.intent.getComponent().getClassName());
        assertEquals(9005, ride.requestCode);
    }
}
