/*
 * Checks when the dashboard asks the firmware server about the connected VIN, using the per-VIN
 * last-check times kept in the preferences as JSON seconds. The test seeds those times, connects
 * or resumes the dashboard, and polls the stored map until VIN2019's entry changes. A due check
 * stores the current time and sets the VIN's old-root flag, which shows the banner. A failed check
 * stores a time that makes it due again thirty minutes later.
 */
package ui.dashboard.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ValvoRo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvoro.data.firmware.FirmwareUpdateManager;
import com.valvoro.ui.firmware.FirmwareScreen;
import com.valvoro.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.shell.AppPreferences;
import host.Host;

/** The dashboard's own firmware check: once a week for each VIN, and its result shows the VIN's banner. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareCheckIntervalTest {
    /**
     * A week in seconds, 604800, the same unit as the stored check times.
     */
    private static final long WEEK = 7 * 24 * 3600;
    private FirmwareScreen screen;

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test
    public void aVinIsCheckedOnceAWeekAndAFailedCheckAgainThirtyMinutesLater() throws Exception {
        screen = new FirmwareScreen();
        long now = System.currentTimeMillis() / 1000;
        // VIN2019 was last checked a week and a minute ago, so it is due, and VIN2016 must keep
        // its 5 because only the connected VIN is checked.
        AppPreferences.INSTANCE.setFirmwareUpdateLastCheck("{\"VIN2019\":" + (now - WEEK - 60) + ",\"VIN2016\":5}");
        MainActivity main = screen.reconnecting(FirmwareScreen.BIKE, 45, 28);
        Map<String, Long> checks = checkedAfter(now - WEEK - 60);
        assertTrue(checks.toString(), checks.get("VIN2019") >= now);
        assertEquals(5L, (long) checks.get("VIN2016"));
        assertTrue(FirmwareUpdateManager.isOldRootRunning(RuntimeEnvironment.getApplication(), "VIN2019"));
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.iv_performance_icon).getParent()).getVisibility());

        // checked less than a week ago: the dashboard shown again asks nothing
        AppPreferences.INSTANCE.setFirmwareUpdateLastCheck("{\"VIN2019\":" + (now - WEEK + 600) + "}");
        FirmwareUpdateManager.setOldRootRunning(RuntimeEnvironment.getApplication(), "VIN2019", false);
        // Pausing and resuming the second opened screen makes the dashboard run its resume-time
        // check again.
        screen.opened.get(1).pause().resume();
        Host.waitFor(1500);
        assertEquals(now - WEEK + 600, (long) checks().get("VIN2019"));
        assertFalse(FirmwareUpdateManager.isOldRootRunning(RuntimeEnvironment.getApplication(), "VIN2019"));

        // due, but the server can't be reached: due again in thirty minutes
        AppPreferences.INSTANCE.setFirmwareUpdateLastCheck("{\"VIN2019\":5}");
        Host.setPreferences(FirmwareUpdateManager.PREF_FIRMWARE_SERVER_URL + "=http://127.0.0.1:1");
        screen.opened.get(1).pause().resume();
        // A failure stores now - WEEK + 1800, so adding WEEK back leaves the 1800 s until the
        // retry; the lower bound allows for the seconds spent polling.
        long retry = checkedAfter(5).get("VIN2019") - System.currentTimeMillis() / 1000 + WEEK;
        assertTrue(String.valueOf(retry), retry > 1790 && retry <= 1800);
    }

    private static Map<String, Long> checks() {
        return new Gson().fromJson(AppPreferences.INSTANCE.getFirmwareUpdateLastCheck(),
                new TypeToken<Map<String, Long>>() { }.getType());
    }

    /** The stored checks once VIN2019's differs from the given time, or after 10 s. */
    private static Map<String, Long> checkedAfter(long before) throws Exception {
        // 200 waits of 50 ms keep the poll to about 10 s, and if VIN2019's time never changes, the
        // unchanged map is returned.
        for (int i = 0; i < 200 && checks().get("VIN2019") == before; i++) {
            Host.waitFor(50);
        }
        return checks();
    }
}
