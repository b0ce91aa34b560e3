/*
 * Checks how FirmwareUpdateManager compares the connected motorcycle's module revisions with the
 * server's build for each UpdateScope, and turns whichever callback it makes into one string.
 * connect opens a FirmwareScreen with a given motorcycle description and revisions, and records a
 * last check time for both VINs used here. check then runs the manager from login(null) and waits
 * for a callback. names renders each record as part type and revision.
 */
package com.valvoro.data.firmware;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.bodytypes.BikeInfo;
import com.valvoro.data.bluetooth.bodytypes.EcuDescription;
import com.valvoro.data.bluetooth.bodytypes.Ecus;
import com.valvoro.data.firmware.FirmwareUpdateManager.UpdateScope;
import com.valvoro.ui.firmware.FirmwareScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.shell.AppPreferences;
import host.Host;

/** The check's comparison of the motorcycle's firmware with the server's build. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateManagerTest {
    private FirmwareScreen screen;

    @After
    public void close() throws Exception {
        screen.close();
    }

    private void connect(String bikeState, int mbbRevision, int bmsRevision) throws Exception {
        screen = new FirmwareScreen();
        // Both VIN2019 and VIN2016 get an entry at the current epoch seconds, so either motorcycle
        // description has a recorded check.
        AppPreferences.INSTANCE.setFirmwareUpdateLastCheck("{\"VIN2019\":" + System.currentTimeMillis() / 1000
                + ",\"VIN2016\":" + System.currentTimeMillis() / 1000 + "}");
        screen.reconnecting(bikeState, mbbRevision, bmsRevision);
    }

    @Test
    public void newerModulesInScopeAreOfferedBatteryFirstAndOldOnesNeedADealership() throws Exception {
        connect(FirmwareScreen.BIKE, 45, 28);
        // MBB 45 and BMS 28 are both older than the build, so both are offered with the battery
        // module first, and "update" means downloading was reported.
        assertEquals("update [BMS 28, MBB 45] of [BMS 28, MBB 45]", check(UpdateScope.BOTH_MBB_BMS));
        // The scope filters both lists: with JUST_MBB, even the full list holds only the main
        // board.
        assertEquals("update [MBB 45] of [MBB 45]", check(UpdateScope.JUST_MBB));
        assertEquals("update [BMS 28] of [BMS 28]", check(UpdateScope.JUST_BMS));
        screen.bike.ecus.get(0).fwRev = 46;
        screen.bike.ecus.get(1).fwRev = 31;
        // At the build's revisions nothing is offered and no download starts, but the full list
        // still names both modules.
        assertEquals("[] of [BMS 31, MBB 46]", check(UpdateScope.BOTH_MBB_BMS));
        // an MBB before revision 19 and a BMS before 26 are updated at a dealership only
        screen.bike.ecus.get(0).fwRev = 18;
        screen.bike.ecus.get(1).fwRev = 25;
        // Verified is set, which gives the "dealership" prefix, and the update list is empty.
        assertEquals("dealership [] of [BMS 25, MBB 18]", check(UpdateScope.BOTH_MBB_BMS));
    }

    @Test
    public void aBikeBefore2017NeedsADealershipForANewerRevisionOfItsBatteryModuleUnlessItReadsZero() throws Exception {
        // Changes the VIN and the MBB part number, giving a 2016 motorcycle whose BMS 28 needs a
        // dealership; this arrives through onStateChanged.
        connect(FirmwareScreen.BIKE.replace("VIN2019", "VIN2016").replace("40-08064B", "41-07782A"), 45, 28);
        assertEquals("dealership", check(UpdateScope.BOTH_MBB_BMS));
        // Revision 31 matches the build and revision 0 is the "reads zero" case; both give "none".
        for (int revision : new int[] {31, 0}) {
            screen.bike.bmsFirmware = revision;
            // Sends a fresh BikeInfo packet and waits so the manager sees the changed BMS firmware
            // value.
            ControllerHolder.getInstance().getController().sendMessage(BikeInfo.createBikeInfoPacket());
            Host.waitFor(300);
            assertEquals("none", check(UpdateScope.BOTH_MBB_BMS));
        }
    }

    private String check(UpdateScope scope) throws Exception {
        // A one-element array the anonymous callback can write; null means no callback has arrived
        // yet.
        String[] result = {null};
        new FirmwareUpdateManager(RuntimeEnvironment.getApplication(), scope, new FirmwareUpdateManager.UpdateCallback() {
            @Override
            public boolean isContextAvailable() {
                return true;
            }

            @Override
            public void onStateChanged(boolean needsDealershipUpdate, boolean needsUpdate) {
                // onStateChanged yields only "dealership" or "none", since needsUpdate is not
                // used.
                result[0] = needsDealershipUpdate ? "dealership" : "none";
            }

            @Override
            public void onUpdatesChecked(Fup fup, Ecus ecus, ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updates,
                                         ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> all,
                                         boolean verified, boolean downloading) {
                result[0] = (verified ? "dealership " : "") + (downloading ? "update " : "") + names(updates) + " of " + names(all);
            }

            @Override
            public void onFupLoaded(String version, Fup fup) {
            }

            @Override
            public void onError(int messageId) {
                // An error becomes its resolved message text, so a failed check fails the string
                // comparison with readable output.
                result[0] = RuntimeEnvironment.getApplication().getString(messageId);
            }
        }).login(null);
        // Polls up to 200 × 50 ms, about 10 s, and returns null when no callback arrived.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Host.waitFor(50);
        }
        return result[0];
    }

    private static String names(List<Pair<Fup.FupFirmwareUpdate, EcuDescription>> records) {
        List<String> names = new ArrayList<>();
        for (Pair<Fup.FupFirmwareUpdate, EcuDescription> record : records) {
            names.add(record.first.getPartType() + " " + record.second.fw_part_rev);
        }
        return names.toString();
    }
}
