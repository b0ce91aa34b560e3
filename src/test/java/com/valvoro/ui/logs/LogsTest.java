/*
 * Tests the log download from the settings tab against a paired test motorcycle. logSelect resets
 * the process, pairs a motorcycle with the given VIN and options, opens Welcome then main, and
 * opens the log choice from the settings tab. download presses a choice and waits until the logs
 * are loaded; send presses send and reads back the attached files by name. Each test fills the
 * motorcycle's log tables with table() before the download starts, so the files can be compared
 * byte for byte. Activities go through open, which keeps the stack of controllers that close
 * destroys.
 */
package com.valvoro.ui.logs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.ValvoRo.R;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.DemoController;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.ui.main.MainActivity;
import com.valvoro.ui.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import host.Host;
import stubs.motorcycle.Motorcycle;

/**
 * The logs job from the settings tab: the choice screen, the EEPROM download from the motorcycle
 * stand-in and the e-mail chooser with the written files.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    /**
     * Computed once when the class loads, in the default time zone. The file names and the mail
     * subject must carry the same date.
     */
    private static final String DATE = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * In open order; the last entry is the activity on top.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * Set by logSelect. close calls hangUp on it without a null check, so each test must call
     * logSelect first.
     */
    private Motorcycle bike;

    @Test
    public void settingsEntryDownloadsTheMotorcycleLogAndMailsItsFile() throws Exception {
        LogSelectActivity select = logSelect("VIN2014", "mbbPartNumber=41-06288");
        // 128 × 64 = 8192 bytes, the size used for this MBB part number.
        bike.mbbLog = table(128 * 64, 1);
        // The motorcycle-only button sends includeBattery "false".
        LogDownloadActivity download = download(select, R.id.btn_motorcycle_logs1, "false");
        assertEquals("100%", text(download, R.id.tv_motorcycle_logs_progress_percent));
        assertEquals(download.getString(R.string.motorcycle_logs_complete), text(download, R.id.tv_motorcycle_logs_loading));
        TreeMap<String, byte[]> files = send(download, "VIN2014");
        // One file only, named from the VIN, MBB and the date.
        assertEquals("[VIN2014_MBB_" + DATE + ".bin]", files.keySet().toString());
        assertArrayEquals(bike.mbbLog, files.firstEntry().getValue());
    }

    /** The finished single-table download asks the bike for nothing more: no stray diagnostics read. */
    @Test
    public void aFinishedMotorcycleLogDownloadSendsNoFurtherLogRequests() throws Exception {
        LogSelectActivity select = logSelect("VIN2014", "mbbPartNumber=41-06288");
        bike.mbbLog = table(128 * 64, 1);
        download(select, R.id.btn_motorcycle_logs1, "false");
        // Kept before the clock moves on. assertSame then checks that the holder still has this
        // very object after 2 s of app time.
        Object lastPart = ZeroDataHolder.getInstance().getMbbDiagnosticsPacket();
        // A condition that never holds just runs the clock for the full 2000 ms.
        runUntil(() -> false, 2000);
        assertSame(lastPart, ZeroDataHolder.getInstance().getMbbDiagnosticsPacket());
    }

    /** Coming back to the screen mid-download (e.g. from the background) continues the one download. */
    @Test
    public void returningToTheDownloadScreenMidwayKeepsOneDownload() throws Exception {
        LogSelectActivity select = logSelect("VIN2014", "mbbPartNumber=41-06288");
        bike.mbbLog = table(128 * 64, 1);
        // Opened by hand instead of through download(), which would wait for the end.
        select.findViewById(R.id.btn_motorcycle_logs1).performClick();
        LogDownloadActivity download = (LogDownloadActivity) open(next());
        runUntil(() -> download.getViewModel().getProgress().get() >= 20);
        // Sends the download activity to the background and back at 20% or more, as switching apps
        // would.
        opened.get(opened.size() - 1).pause().stop().restart().resume();
        runUntil(() -> download.getViewModel().getLogsLoaded().get());
        // Extra time for a second download, if one started, to show in the progress.
        runUntil(() -> false, 2000);
        assertEquals("100%", text(download, R.id.tv_motorcycle_logs_progress_percent));
        assertArrayEquals(bike.mbbLog, send(download, "VIN2014").firstEntry().getValue());
    }

    /** MY2013-2016: 128/256 full parts of the MBB and both BMS tables, without asking for the ECUs. */
    @Test
    public void batteryLogsOfA2016BikeAreTheMbbAndBothBmsTables() throws Exception {
        LogSelectActivity select = logSelect("VIN2016", "mbbPartNumber=41-07782A");
        // 256 × 64 = 16384 bytes per table. Each table gets its own seed, so a swapped file fails
        // the comparison.
        bike.mbbLog = table(256 * 64, 2);
        bike.bmsLogs = new byte[][] {table(256 * 64, 3), table(256 * 64, 4)};
        TreeMap<String, byte[]> files = send(download(select, R.id.btn_motorcycle_and_battery_logs1, "true"), "VIN2016");
        // TreeMap sorts the names, so the order is BMS0, BMS1, MBB whatever the attach order.
        assertEquals("[VIN2016_BMS0_" + DATE + ".bin, VIN2016_BMS1_" + DATE + ".bin, VIN2016_MBB_" + DATE + ".bin]",
                files.keySet().toString());
        assertArrayEquals(bike.bmsLogs[0], files.get("VIN2016_BMS0_" + DATE + ".bin"));
        assertArrayEquals(bike.bmsLogs[1], files.get("VIN2016_BMS1_" + DATE + ".bin"));
        assertArrayEquals(bike.mbbLog, files.get("VIN2016_MBB_" + DATE + ".bin"));
    }

    /** Later years: the BMS tables of the ECUs the bike lists; 1024 parts, of which a quarter is kept. */
    @Test
    public void batteryLogsOfALaterBikeFollowItsEcuList() throws Exception {
        LogSelectActivity select = logSelect("VIN2020", "mbbPartNumber=40-08064C;diagStep=16");
        // The bike lists one BMS ECU, so only one of the two BMS tables is expected.
        bike.ecus.add(new Motorcycle.Ecu(9, 2020, "40-08028", 1, "fw", 1));
        // 1024 × 16 = 16384 bytes per table.
        bike.mbbLog = table(1024 * 16, 5);
        bike.bmsLogs = new byte[][] {table(1024 * 16, 6), table(1024 * 16, 7)};
        TreeMap<String, byte[]> files = send(download(select, R.id.btn_motorcycle_and_battery_logs1, "true"), "VIN2020");
        // BMS1 only, matching the one listed ECU; the BMS0 table set on the bike is not sent.
        assertEquals("[VIN2020_BMS1_" + DATE + ".bin, VIN2020_MBB_" + DATE + ".bin]", files.keySet().toString());
        // In sorted order, BMS1 is first and MBB last.
        assertArrayEquals(bike.bmsLogs[1], files.firstEntry().getValue());
        assertArrayEquals(bike.mbbLog, files.lastEntry().getValue());
    }

    @Test
    public void aTableThatKeepsFailingEndsTheDownloadWithLogFetchFailed() throws Exception {
        LogSelectActivity select = logSelect("VIN2020", "mbbPartNumber=40-08064C;diagStep=16;failDiagReads=6");
        select.findViewById(R.id.btn_motorcycle_logs1).performClick();
        LogDownloadActivity download = (LogDownloadActivity) open(next());
        String failed = download.getString(R.string.motorcycle_logs_failed);
        runUntil(() -> failed.equals(text(download, R.id.tv_motorcycle_logs_loading)));
        // The toast's format argument is "OFF".
        assertEquals(download.getString(R.string.log_fetch_failed, "OFF"), ShadowToast.getTextOfLatestToast());
        // There is no send button after a failure.
        assertEquals(View.GONE, download.findViewById(R.id.btn_send_logs).getVisibility());
    }

    @Test
    public void backDuringTheDownloadCancelsIt() throws Exception {
        LogSelectActivity select = logSelect("VIN2020", "mbbPartNumber=40-08064C;diagStep=16");
        select.findViewById(R.id.btn_motorcycle_logs1).performClick();
        LogDownloadActivity download = (LogDownloadActivity) open(next());
        runUntil(() -> download.getViewModel().getProgress().get() >= 20);
        download.onBackPressed();
        // Read right after back; 2 s of app time later it must not have moved.
        int progress = download.getViewModel().getProgress().get();
        runUntil(() -> false, 2000);
        assertTrue(download.isFinishing());
        assertEquals(progress, download.getViewModel().getProgress().get());
    }

    /** MY2013 has no battery-log choice; demo mode and a lost link each give their message. */
    @Test
    public void logChoiceNeedsALiveMotorcycle() throws Exception {
        LogSelectActivity select = logSelect("VIN2013", "mbbPartNumber=41-05027");
        // The VIN2013 bike offers only the motorcycle log.
        assertEquals(View.GONE, select.findViewById(R.id.btn_motorcycle_and_battery_logs1).getVisibility());
        ControllerHolder.getInstance().setController(DemoController.getInstance());
        select.findViewById(R.id.btn_motorcycle_logs1).performClick();
        assertEquals(select.getString(R.string.FetchLogsOnDemoModeErrorMessage), ShadowToast.getTextOfLatestToast());
        // With the demo flag cleared but the demo controller still set, the click gives the
        // no-connection message instead.
        ZeroDataHolder.getInstance().isDemoMode = false;
        select.findViewById(R.id.btn_motorcycle_logs1).performClick();
        assertEquals(select.getString(R.string.FetchLogsOnWithoutBluetoothConnectionErrorMessage),
                ShadowToast.getTextOfLatestToast());
        // Neither click started an activity.
        assertNull(next());
    }

    @After
    public void close() throws Exception {
        // Reverse order, skipping activities already destroyed.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        bike.hangUp();
        // The data holder is a singleton, so its requests are stopped and its bike info cleared.
        // Several tests share a VIN, so a leftover packet would satisfy the next logSelect wait
        // early.
        ZeroDataHolder.getInstance().stopPacketRequests();
        ZeroDataHolder.getInstance().setBikeInfoPacket(null);
    }

    /** Welcome reconnects to the saved motorcycle and opens main; its settings tab opens the log choice. */
    private LogSelectActivity logSelect(String vin, String bikeState) throws Exception {
        // freshProcess comes first so the pairing and preferences go into the new process state.
        Host.freshProcess();
        // The VIN and a distance come first, then the test's own ';'-separated options.
        bike = Host.pairBike("vin=" + vin + ";distanceMiles=1000;" + bikeState);
        // Allows use of the app and saves the paired address, so Welcome reconnects.
        Host.setPreferences("PREF_CAN_USE_THIS_APP=true;PREF_CONNECTED_DEVICE_ADDRESS=00:11:22:33:44:55");
        open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // peek leaves the intent queued so next() can take it.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) open(next());
        // Waits until main holds the bike info for this VIN, so the log choice sees the right
        // motorcycle.
        runUntil(() -> ZeroDataHolder.getInstance().getBikeInfoPacket() != null
                && vin.equals(ZeroDataHolder.getInstance().getBikeInfoPacket().vin));
        ((AHBottomNavigation) main.findViewById(R.id.home_bottom_nav)).setCurrentItem(3, true);
        Host.waitFor(0);
        main.findViewById(R.id.tv_select_motorcycle_logs).performClick();
        return (LogSelectActivity) open(next());
    }

    private LogDownloadActivity download(LogSelectActivity select, int button, String includeBattery) throws Exception {
        select.findViewById(button).performClick();
        Intent intent = next();
        // The pressed button is checked through the includeBattery extra before the download
        // opens.
        assertEquals(includeBattery, intent.getStringExtra("includeBattery"));
        LogDownloadActivity download = (LogDownloadActivity) open(intent);
        runUntil(() -> download.getViewModel().getLogsLoaded().get());
        return download;
    }

    /** Presses send; checks the mail the chooser carries and returns its files by name. */
    private TreeMap<String, byte[]> send(LogDownloadActivity download, String vin) throws Exception {
        // The chooser wraps an ACTION_SEND_MULTIPLE mail. Its recipient, its subject (title, VIN,
        // date) and its attachments are checked, and the attachments are returned.
        download.findViewById(R.id.btn_send_logs).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(download.getString(R.string.log_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(download.getString(R.string.log_email_title) + " " + vin + " " + DATE,
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        TreeMap<String, byte[]> files = new TreeMap<>();
        // Each attachment is a content URI of the app's provider. The file is read from the
        // external cache dir by the URI's last path segment.
        for (Uri uri : mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            assertEquals("com.ValvoRo.provider", uri.getAuthority());
            File file = new File(download.getExternalCacheDir(), uri.getLastPathSegment());
            files.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
        return files;
    }

    /**
     * Fills a table with (i × seed + i / 251) cut to a byte. The i / 251 term shifts the pattern:
     * for seed 1, byte 256 is 1 while byte 0 is 0, so blocks at different offsets differ.
     */
    private static byte[] table(int size, int seed) {
        byte[] table = new byte[size];
        for (int i = 0; i < size; i++) {
            table[i] = (byte) (i * seed + i / 251);
        }
        return table;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity as Android would, the one below going to the background. */
    private Activity open(Intent intent) throws Exception {
        // Pauses and stops the current top first, as Android does when another activity starts.
        if (!opened.isEmpty()) {
            opened.get(opened.size() - 1).pause().stop();
        }
        // The activity class comes from the intent's component, so the intent must be explicit.
        opened.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup());
        Host.waitFor(0);
        return opened.get(opened.size() - 1).get();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Waits up to 300000 ms, five minutes of app time, then fails if the condition still
        // doesn't hold.
        runUntil(done, 300000);
        assertTrue(done.getAsBoolean());
    }

    /** Lets the stand-in answer while the app's clock moves on, for at most the given app time. */
    private static void runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Each step sleeps 1 ms of real time so work off the main thread can run, then moves the
        // main looper 10 ms on; 2000 ms takes 200 steps.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 10) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
