/*
 * Runs the firmware update end to end through FirmwareScreen. The screen is opened from the drawer
 * against a paired test motorcycle, and the listed versions and prerequisites are read from the
 * shown page's texts. The update is then run, and the image the motorcycle received and the zip
 * report the firmware server got are inspected. The second test blocks the run's log folder with a
 * plain file and checks that no report reaches the server. Each test builds its own screen, which
 * the after-test hook closes.
 */
package com.valvoro.ui.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ValvoRo.R;
import com.valvoro.data.firmware.FirmwareFolder;
import com.valvoro.data.firmware.FirmwareUpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

import host.Host;

/**
 * The firmware update from the main screen's drawer: the check against the firmware server, the
 * prerequisites, the update of the motorcycle's battery module and the report the server receives.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobTest {
    /**
     * Set by each test before anything else, since close() calls it without a null check.
     */
    private FirmwareScreen screen;

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test
    public void drawerEntryUpdatesTheBatteryModuleAndTheServerGetsTheReport() throws Exception {
        // The ECU revisions passed here, 46 for the MBB and 28 for the BMS, are what the list
        // shows as installed. Against the package's 46 and 31, only the BMS needs an update.
        screen = new FirmwareScreen().fromDrawer(FirmwareScreen.BIKE, 46, 28);
        String shown = screen.waitFor(R.string.firmware_updates_found);
        // texts() frames every text with '|', so this check also pins the row order: name,
        // installed, available, with the MBB first.
        assertTrue(shown, shown.contains("|Main bike board|Installed|Version 46|Available|Version 46|Battery management system|"
                + "Installed|Version 28|Available|Version 31|"));
        // True before the update; the end of the test expects it false once the update is done and
        // the check has run again.
        assertTrue(FirmwareUpdateManager.isOldRootRunning(RuntimeEnvironment.getApplication(), "VIN2019"));

        screen.tap(R.string.firmware_intro_continue);
        // The phone's 80% comes from the FirmwareScreen constructor and the pack's 80% from the
        // BIKE state string.
        shown = screen.waitFor("80%|Motorcycle battery|Charged to 20% or more|80%|Charger|Unplugged from the motorcycle|"
                + "Not attached|Motorcycle|Key on, not armed|Not armed");
        assertTrue(shown, shown.contains("|Not armed|"));
        // the module reports the new revision once it runs it
        screen.bike.ecus.get(1).fwRev = 31;
        screen.tap(R.string.firmware_prereq_update);
        shown = screen.waitFor(R.string.firmware_update_runupdate_updated_motorcycle);
        assertTrue(shown, shown.contains("|" + screen.activity.getString(R.string.firmware_battery_management_system) + "|VERSION 31|"));
        // The progress bar is the third child of the first row of the ECU list, so a change to the
        // row layout breaks this lookup.
        ProgressBar progress = (ProgressBar) ((ViewGroup) ((ViewGroup) screen.page().getView()
                .findViewById(R.id.rv_firmware_update_ecu_list)).getChildAt(0)).getChildAt(2);
        assertEquals(100, progress.getProgress());
        // bank A was running, so bank B's image went to the module, then became the running bank
        assertArrayEquals(FirmwareFolder.bin("bms_b.bin"), screen.bike.image.toByteArray());
        assertArrayEquals(FirmwareFolder.shaBytes("bms_b.bin"), screen.bike.imageHash);
        assertEquals(2, screen.bike.activeBootBank);

        // The report is uploaded after the success page shows, so this polls up to 100 × 50 ms for
        // it to appear.
        for (int i = 0; i < 100 && screen.server.reports().length == 0; i++) {
            Host.waitFor(50);
        }
        File[] reports = screen.server.reports();
        assertEquals(1, reports.length);
        try (ZipFile zip = new ZipFile(reports[0])) {
            String info = new String(zip.getInputStream(zip.getEntry("info.json")).readAllBytes());
            // The pre-install versions are the revisions before the run, 46 and 28. 1042 is the
            // package id that also names the log folder in the next test.
            for (String field : new String[] {"\"vin\":\"VIN2019\"", "\"update_package_id\":1042", "\"install_results\":\"success\"",
                    "\"pre_install_mbb_firmware_version\":46", "\"pre_install_bms0_firmware_version\":28", "\"bms0_part_number\":\"40-08028\""}) {
                assertTrue(info, info.contains(field));
            }
            // The log entry is matched only by its suffix; get() throws if the zip holds no such
            // entry.
            String log = new String(zip.getInputStream(zip.stream().filter(e -> e.getName().endsWith("_log.txt"))
                    .findFirst().get()).readAllBytes());
            assertTrue(log, log.contains("8: PERFORM UPDATE") && log.contains("ECU UPDATE SEQUENCE FINISHED"));
        }

        // OK checks again: nothing newer now, and the dashboard's banner flag for the VIN is cleared
        screen.tap(R.string.global_ok);
        screen.waitFor(R.string.firmware_intro_not_found);
        assertFalse(FirmwareUpdateManager.isOldRootRunning(RuntimeEnvironment.getApplication(), "VIN2019"));
    }

    @Test
    public void aResultZipThatCouldNotBeWrittenIsNotSentAsTheReport() throws Exception {
        // a file stands where the update's log folder goes, so the run's zip can't be written
        screen = new FirmwareScreen();
        // A plain file sits at the path of package 1042's log folder before the screen opens, so
        // the folder can't be made when the run writes its zip.
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "build_logs/1042");
        logs.getParentFile().mkdirs();
        logs.createNewFile();
        screen.fromDrawer(FirmwareScreen.BIKE, 46, 28).waitFor(R.string.firmware_updates_found);
        screen.tap(R.string.firmware_intro_continue);
        screen.waitFor("Not armed");
        screen.bike.ecus.get(1).fwRev = 31;
        screen.tap(R.string.firmware_prereq_update);
        String shown = screen.waitFor(R.string.firmware_update_runupdate_updated_motorcycle);
        assertTrue(shown, shown.contains("|VERSION 31|"));
        // A fixed 2 s pause gives any upload time to arrive before the server's report count is
        // checked.
        Host.waitFor(2000);
        assertEquals(0, screen.server.reports().length);
    }
}
