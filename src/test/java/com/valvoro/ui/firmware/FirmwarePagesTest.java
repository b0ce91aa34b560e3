/*
 * Checks the rules of the firmware pages, one test at a time, each through a fresh FirmwareScreen.
 * A signed-in developer may reinstall the BMS at its current revision, and an unsupported protocol
 * version closes the screen with a toast. The prerequisites page flags the phone, pack, charger
 * and arming, and a cancel or the thirty-minute timeout ends a run. Changes to the motorcycle's
 * state are made on screen.bike and read again by restarting the introduction.
 */
package com.valvoro.ui.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.ValvoRo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import host.Host;
import stubs.signin.GoogleSignInService;

/** The rules of the firmware pages: developer mode, protocol version, prerequisites, cancel and timeout. */
@RunWith(RobolectricTestRunner.class)
public class FirmwarePagesTest {
    private FirmwareScreen screen;

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test
    public void aSignedInDeveloperMayReinstallTheBatteryModuleAlone() throws Exception {
        screen = new FirmwareScreen();
        // Set before the screen opens, so the firmware pages start in developer mode.
        Host.setPreferences("pref_dev_mode=true");
        screen.fromDrawer(FirmwareScreen.BIKE, 45, 31);
        screen.tap(R.string.firmware_devmode_sign_in);
        ShadowActivity activity = shadowOf(screen.activity);
        // Answers the sign-in activity the button started with a signed-in result, as if an
        // account had been picked.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                GoogleSignInService.signIn(RuntimeEnvironment.getApplication(), "Dev", "dev@example.com"));
        Host.waitFor(0);
        // Once signed in, the sign-in button is hidden.
        assertEquals(View.GONE, screen.page().getView().findViewById(R.id.sign_in_button).getVisibility());

        // signed in, the BMS at the package's revision is offered again; the newer MBB is out of scope
        screen.tap(R.string.firmware_devmode_bms_only);
        String shown = screen.waitFor(R.string.firmware_updates_found);
        assertTrue(shown, shown.contains("|Installed|Version 31|Available|Version 31|"));
        screen.tap(R.string.firmware_intro_continue);
        screen.waitFor(R.string.firmware_bike_not_armed);
        screen.tap(R.string.firmware_prereq_update);
        // Only one ECU state: the BMS alone, without the MBB.
        assertEquals(1, ((FirmwareUpdateFragment) screen.page()).viewModel.getEcuStates().size());
    }

    @Test
    public void anUnsupportedProtocolVersionClosesTheFirmwareScreen() throws Exception {
        // Only the protocol version in the state string differs from BIKE. fromDrawer has already
        // waited, so the activity is finishing by now.
        screen = new FirmwareScreen().fromDrawer(FirmwareScreen.BIKE.replace("5888", "5632"), 45, 28);
        assertTrue(screen.activity.isFinishing());
        assertEquals(screen.activity.getString(R.string.firmware_update_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUpdateWaitsForChargedPhoneAndPackAndAnUnpluggedDisarmedBike() throws Exception {
        // Pack at 19%, charger attached and bike armed: each is a prerequisite the page must flag.
        screen = new FirmwareScreen().fromDrawer(FirmwareScreen.BIKE.replace("=80", "=19") + ";charging=true;armed=true", 46, 28);
        // Set after the screen opens but before the prerequisites page reads it, so that page
        // shows 39%.
        FirmwareScreen.phoneBattery(39);
        screen.waitFor(R.string.firmware_updates_found);
        screen.tap(R.string.firmware_intro_continue);
        String shown = screen.waitFor("39%|Motorcycle battery|Charged to 20% or more|19%|Charger|Unplugged from the motorcycle|"
                + "Attached|Motorcycle|Key on, not armed|Armed");
        assertTrue(shown, shown.contains("|Armed|"));
        FirmwareViewModel prerequisites = ((FirmwarePrerequisitesFragment) screen.page()).viewModel;
        // All five flags are false, the phone's included.
        assertEquals("[false, false, false, false, false]", readiness(prerequisites, "[false, false, false, false, false]"));

        FirmwareScreen.phoneBattery(40);
        screen.bike.stateOfChargePct = 20;
        screen.bike.charging = false;
        screen.bike.armed = false;
        // The bike's new state is read only when the introduction runs again; the same view model
        // then reports it.
        screen.activity.restartIntroduction();
        screen.tap(R.string.firmware_intro_continue);
        // With the phone at 40%, the pack at 20%, the charger off and the bike disarmed, all five
        // flags turn true.
        assertEquals("[true, true, true, true, true]", readiness(prerequisites, "[true, true, true, true, true]"));
    }

    /** Phone, pack, charger, disarmed and all ready, once the packets say so or after 5 s. */
    private static String readiness(FirmwareViewModel model, String expected) throws Exception {
        // Starts empty so the loop reads at least once. If the expected flags never come, the last
        // reading is returned so the caller's assertEquals shows it.
        String flags = "";
        for (int i = 0; i < 100 && !flags.equals(expected); i++) {
            Host.waitFor(50);
            flags = Arrays.toString(new boolean[] {model.getPhoneBatteryOk().get(), model.getPackBatteryOk().get(),
                    model.getChargerOk().get(), model.getBikeDisarmed().get(), model.getAllReady().get()});
        }
        return flags;
    }

    @Test
    public void cancelAndTheThirtyMinuteTimeoutStopARunAndTheNextRunShowsOnlyItsOwnModules() throws Exception {
        // the stand-in does not restart its MBB after an update, so the run waits there
        screen = new FirmwareScreen().fromDrawer(FirmwareScreen.BIKE, 45, 28);
        FirmwareUpdateFragment update = startUpdate();
        screen.tap(R.string.firmware_update_cancel);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(0);
        String cancelled = screen.activity.getString(R.string.firmware_update_runupdate_cancel_motorcycle);
        assertEquals(cancelled, update.viewModel.getStatusMessage().get());
        assertTrue(screen.page() instanceof FirmwareIntroductionFragment);

        // The second run reuses the same update page instance. Its list holds only this run's two
        // modules, not those of the cancelled run added again.
        assertEquals(update, startUpdate());
        assertEquals(2, update.viewModel.getEcuStates().size());
        // Moves the main looper's clock thirty minutes on so the run's timeout fires. Afterwards
        // the cancel message and the introduction page remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(cancelled, update.viewModel.getStatusMessage().get());
        assertTrue(screen.page() instanceof FirmwareIntroductionFragment);
    }

    /**
     * Goes from the found updates through the prerequisites to the update page and returns it; the
     * caller must already have opened the screen.
     */
    private FirmwareUpdateFragment startUpdate() throws Exception {
        screen.waitFor(R.string.firmware_updates_found);
        screen.tap(R.string.firmware_intro_continue);
        screen.waitFor(R.string.firmware_bike_not_armed);
        screen.tap(R.string.firmware_prereq_update);
        return (FirmwareUpdateFragment) screen.page();
    }
}
