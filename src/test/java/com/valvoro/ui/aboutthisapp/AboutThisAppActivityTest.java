/*
 * Opens the About screen from the main drawer in demo mode and tests its version rows, Google
 * sign-in and sign-out, a failed sign-in, and the tap sequence that switches developer mode. Setup
 * builds MainActivity, clicks the drawer entry, and builds AboutThisAppActivity from the intent
 * that click recorded. It then empties the queue of started-for-result activities. text reads the
 * value next to a label, and withText searches the view tree for a text.
 */
package com.valvoro.ui.aboutthisapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ValvoRo.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.DemoController;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.ui.main.MainActivity;

import app.shell.AppPreferences;
import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.signin.GoogleSignInService;

@RunWith(RobolectricTestRunner.class)
public class AboutThisAppActivityTest {

    private AboutThisAppActivity about;

    @Before
    public void openFromTheDrawer() throws Exception {
        Host.freshProcess();
        ControllerHolder.getInstance().setController(DemoController.getInstance());
        ZeroDataHolder.getInstance().isDemoMode = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_drawer_about_this_app).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        about = Robolectric.buildActivity(AboutThisAppActivity.class, next).setup().get();
        // Each call removes one queued start, so each test's own request is the next one read.
        while (shadowOf(about).getNextStartedActivityForResult() != null) {
            // drops the starts recorded before this screen
        }
    }

    @Test
    public void showsVersionsAndSignsInAndOut() throws Exception {
        // The version row shows the version name followed by the version code in parentheses.
        assertEquals("v2.1.3 (391)", text(R.id.tv_app_version));
        assertEquals(Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")", text(R.id.tv_os_version));
        View signIn = about.findViewById(R.id.btn_google_sign_in);
        assertEquals(View.VISIBLE, signIn.getVisibility());

        ((ViewGroup) signIn).getChildAt(0).performClick();
        // Clicking the sign-in button's first child starts the sign-in hub for a result.
        IntentForResult request = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(9002, request.requestCode);
        assertEquals(SignInHubActivity.class.getName(), request.intent.getComponent().getClassName());
        // The signed-in account is delivered as an RESULT_OK result to the same request intent.
        shadowOf(about).receiveResult(request.intent, Activity.RESULT_OK,
                GoogleSignInService.signIn(about, "Ada Rider", "ada@example.com"));
        // Runs posted work so the name, email and button visibility are updated before the checks.
        Host.waitFor(0);
        assertEquals("Ada Rider", ((TextView) about.findViewById(R.id.tv_login_name)).getText().toString());
        assertEquals("ada@example.com", ((TextView) about.findViewById(R.id.tv_login_email)).getText().toString());
        assertEquals(View.GONE, signIn.getVisibility());

        about.findViewById(R.id.btn_google_sign_out).performClick();
        Host.waitFor(0);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        // Signing out also clears the account that GoogleSignIn reports as last signed in.
        assertNull(GoogleSignIn.getLastSignedInAccount(about));
    }

    @Test
    public void signInWithoutTheServiceFails() throws Exception {
        ((ViewGroup) about.findViewById(R.id.btn_google_sign_in)).getChildAt(0).performClick();
        IntentForResult request = shadowOf(about).getNextStartedActivityForResult();
        // The hub, built from the request intent, finishes at once in this test environment; its
        // own result code and intent are then passed back to the About screen.
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, request.intent).setup().get();
        assertTrue(hub.isFinishing());
        shadowOf(about).receiveResult(request.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        Host.waitFor(0);
        assertNotNull(withText(about.getWindow().getDecorView(), about.getString(R.string.google_sign_in_failed)));
        // After the failure the sign-in button stays visible.
        assertEquals(View.VISIBLE, about.findViewById(R.id.btn_google_sign_in).getVisibility());
    }

    @Test
    public void fourVersionThenFourOsTapsSwitchDeveloperModeAndItsResetClearsTheLastCheck() throws Exception {
        AppPreferences.INSTANCE.setDevMode(false);
        View version = about.findViewById(R.id.cl_app_version);
        View os = about.findViewById(R.id.cl_os_version);
        View reset = about.findViewById(R.id.cl_expire_firmware_check);
        assertEquals(View.GONE, reset.getVisibility());

        // Trace: 3 version taps then 1 OS tap does not count. 4 version taps then 3 OS taps leaves
        // the mode off. One more OS tap makes four in a row after four version taps, which
        // switches it on.
        tap(version, 3);
        tap(os, 1);
        tap(version, 4);
        tap(os, 3);
        assertFalse(AppPreferences.INSTANCE.isDevMode());
        tap(os, 1);
        assertTrue(AppPreferences.INSTANCE.isDevMode());
        assertNotNull(withText(about.getWindow().getDecorView(), "Developer Mode Enabled"));
        assertEquals(View.VISIBLE, reset.getVisibility());

        // Any stored value works; the reset row's click must clear it to null.
        AppPreferences.INSTANCE.setFirmwareUpdateLastCheck("2024-01-01");
        reset.performClick();
        Host.waitFor(0);
        assertNull(AppPreferences.INSTANCE.getFirmwareUpdateLastCheck());
        assertNotNull(withText(about.getWindow().getDecorView(), "Expired Firmware Check Windows"));

        // The same sequence of four version taps then four OS taps switches the mode back off and
        // hides the reset row.
        tap(version, 4);
        tap(os, 4);
        assertFalse(AppPreferences.INSTANCE.isDevMode());
        assertEquals(View.GONE, reset.getVisibility());
    }

    private void tap(View view, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
        // Runs posted UI work once after all taps, not after each one.
        Host.waitFor(0);
    }

    private String text(int labelId) {
        // The label and its value share a row: the label's parent holds the value as its child at
        // index 1.
        ViewGroup row = (ViewGroup) about.findViewById(labelId).getParent();
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    /**
     * Depth-first, returning the first TextView whose text equals the given string. contentEquals
     * also matches styled CharSequence text. Returns null when no view matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
