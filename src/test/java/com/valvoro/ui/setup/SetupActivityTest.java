/*
 * Checks that SetupActivity, started in a fresh process whose preferences already hold the
 * agreement, moves straight to WelcomeActivity. The assertion reads the first activity start that
 * the application recorded.
 */
package com.valvoro.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valvoro.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Test
    public void aStartAfterTheAgreementGoesStraightToWelcome() throws Exception {
        // Resets the app's singletons so preferences and state left by earlier tests cannot decide
        // the route.
        Host.freshProcess();
        Host.setPreferences("PREF_CAN_USE_THIS_APP=true");
        Robolectric.buildActivity(SetupActivity.class).setup();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
