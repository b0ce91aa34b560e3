/*
 * Runs EcuUpdateSequence against the motorcycle held by FirmwareScreen and checks the order of its
 * listener callbacks and the motorcycle's fields afterwards. Each callback is recorded as a string
 * in events. The helper run connects with the given main board (MBB) and battery module (BMS)
 * revisions and applies the test's bikeState fields. It then installs build 1042 on the phone,
 * builds one update record per requested module index, starts the sequence, and polls until
 * "complete" appears. Tests that prepare files or fields first must create screen themselves,
 * because run only creates it when it is still null.
 */
package com.valvoro.data.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valvoro.data.bluetooth.bodytypes.EcuDescription;
import com.valvoro.ui.firmware.FirmwareScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import app.shell.AppPreferences;
import host.Host;

/** The steps of a module's update on the motorcycle stand-in, and modules that fail. */
@RunWith(RobolectricTestRunner.class)
public class EcuUpdateSequenceTest {
    /**
     * Callbacks in arrival order: "status N", "N%" with the percent cut to an int, "stage N", a
     * message's text, and "complete" from the finish callback, which is also what ends run's
     * polling loop.
     */
    private final List<String> events = new ArrayList<>();
    private FirmwareScreen screen;
    /** Motorcycle fields the test sets (FIELD=VALUE;...). */
    private String bikeState = "";
    /** Runs on each progress event of the upload. */
    private Runnable onProgress = () -> { };

    @After
    public void close() throws Exception {
        // Every test reaches run, which assigns screen when it is null, so screen is set here.
        screen.close();
    }

    @Test
    public void aBatteryModuleGetsTheImageOfTheBankItDoesNotRunThenRunsThatBank() throws Exception {
        // the module reports the package's revision afterwards
        run(46, 31, message -> { }, 8);
        // Two status events, then one progress event per chunk, then stage 0 for the single
        // module, then complete; there is no message event, because the module reports the
        // package's revision.
        assertEquals("[status 0, status 0, 0%, 42%, 85%, stage 0, complete]", events.toString());
        // The module ran bank 1, as the stalled-upload test's unchanged value shows, so bank B's
        // file and its SHA-256 digest were sent and bank 2 was made active.
        assertEquals(8, screen.bike.selectedEcu);
        assertArrayEquals(FirmwareFolder.bin("bms_b.bin"), screen.bike.image.toByteArray());
        assertArrayEquals(FirmwareFolder.shaBytes("bms_b.bin"), screen.bike.imageHash);
        assertEquals(2, screen.bike.activeBootBank);
    }

    @Test
    public void aFailedModuleIsReportedAndTheNextModuleStillRuns() throws Exception {
        // first no known running bank, then the update fails on the module, then the module keeps
        // reporting its old revision
        screen = new FirmwareScreen();
        // activeBootBank 0 is the "no known running bank" case in the comment above.
        bikeState = "activeBootBank=0";
        // A one-element array, because the lambda below cannot reassign a local int.
        int[] failures = {0};
        // The hook runs after each message: the first message leaves updateStatus 3 and every
        // later one leaves 2, while activeBootBank becomes 1. Modules 8, 9 and 8 each produce one
        // message followed by their stage event, so a failing module does not stop the next one.
        run(46, 28, message -> {
            screen.bike.activeBootBank = 1;
            screen.bike.updateStatus = ++failures[0] == 1 ? 3 : 2;
        }, 8, 9, 8);
        // Drops status and progress events, leaving only messages, stages and complete to compare.
        events.removeIf(event -> event.startsWith("status") || event.endsWith("%"));
        // The generic error comes from a string resource, while module 9's message below carries
        // its index in literal text.
        String moduleError = RuntimeEnvironment.getApplication().getString(com.ValvoRo.R.string.firmware_update_ecu_update_error);
        assertEquals("[" + moduleError + ", stage 0, Battery module 9 could not be updated., stage 1, "
                + moduleError + ", stage 2, complete]", events.toString());
    }

    @Test
    public void theMainBoardRestartsAfterItsUpdateAndRunsTheNewRevisionThenTheBatteryModuleUpdatesOnTheNewLink() throws Exception {
        // the motorcycle knows the served images, so an updated module runs its image's revision
        screen = new FirmwareScreen();
        // The images field points the motorcycle at the served build folder, so an updated module
        // reports the revision from that build.
        bikeState = "images=" + screen.server.root;
        // MBB at 45 is updated first as index 6, then the BMS at 28 as index 8. Both stages and
        // complete arrive, and the asserts below read the build's revisions 46 and 31.
        run(45, 28, message -> { }, 6, 8);
        events.removeIf(event -> event.startsWith("status") || event.endsWith("%"));
        assertEquals("[stage 0, stage 1, complete]", events.toString());
        assertEquals(46, screen.bike.ecus.get(0).fwRev);
        assertEquals(31, screen.bike.ecus.get(1).fwRev);
    }

    @Test
    public void anImageOfWholeChunksEndsWithItsLastChunk() throws Exception {
        // the module's image is exactly two chunks long
        screen = new FirmwareScreen();
        // Arrays.copyOf truncates the sample, or pads it with zero bytes, to exactly 512 bytes.
        Files.write(new File(screen.server.root, "builds/1042/bms_b.bin").toPath(),
                Arrays.copyOf(FirmwareFolder.bin("bms_b.bin"), 512));
        run(46, 31, message -> { }, 8);
        // 512 bytes give progress events 0% and 50% only, so the image goes out as two chunks with
        // no extra empty chunk after the last one.
        assertEquals("[status 0, status 0, 0%, 50%, stage 0, complete]", events.toString());
    }

    @Test
    public void aModuleWhoseImageCannotBeReadOrIsNotInThePackageIsReportedAndSkipped() throws Exception {
        // the package has no bank B image for the main board; the battery module's bank B image is a folder
        screen = new FirmwareScreen();
        File build = new File(screen.server.root, "builds/1042");
        new File(build, "bms_b.bin").delete();
        // A directory under the image's file name makes reading the bank B image fail.
        new File(build, "bms_b.bin").mkdir();
        ObjectNode info = (ObjectNode) new ObjectMapper().readTree(new File(build, "info.json"));
        ((ObjectNode) info.at("/firmware_versions/mbb")).remove("bank_b");
        // info.json is rewritten before run, because run's installed() copies the build folder and
        // only then parses info.json.
        new ObjectMapper().writeValue(new File(build, "info.json"), info);
        run(45, 28, message -> { }, 6, 8);
        events.removeIf(event -> event.startsWith("status") || event.endsWith("%"));
        String moduleError = RuntimeEnvironment.getApplication().getString(com.ValvoRo.R.string.firmware_update_ecu_update_error);
        // Each module gets the generic error followed by its stage, and the sequence still
        // completes.
        assertEquals("[" + moduleError + ", stage 0, " + moduleError + ", stage 1, complete]", events.toString());
        // Nothing was uploaded and the running bank stays 1 for both failures.
        assertEquals(0, screen.bike.image.size());
        assertEquals(1, screen.bike.activeBootBank);
    }

    @Test
    public void anUploadTheMotorcycleStopsAnsweringTimesOutAndTheSequenceMovesOn() throws Exception {
        // after the first chunk's answer the motorcycle is kept busy (its lock held) and answers no more
        CountDownLatch stalled = new CountDownLatch(1);
        // The lambda reads screen only when the thread starts, which is after run has created it.
        // Holding the motorcycle's monitor for up to 60 s keeps it from answering.
        Thread stall = new Thread(() -> {
            synchronized (screen.bike) {
                stalled.countDown();
                try {
                    Thread.sleep(60_000);
                } catch (InterruptedException e) {
                    // answers again
                }
            }
        });
        // Starts the stall thread at the first progress event only, and spins until the thread
        // holds the lock, so no later chunk can be answered.
        onProgress = () -> {
            if (stall.getState() == Thread.State.NEW) {
                stall.start();
                while (stalled.getCount() > 0) {
                    Thread.onSpinWait();
                }
            }
        };
        int timeoutMs = EcuUpdateSequence.timeoutMs;
        // A 1 s timeout lets the stalled upload give up well within run's 20 s polling limit.
        EcuUpdateSequence.timeoutMs = 1000;
        try {
            run(46, 31, message -> { }, 8);
        } finally {
            // Restoring the static timeout and interrupting the thread, which releases the lock,
            // happen even if run throws, so later tests are not affected.
            EcuUpdateSequence.timeoutMs = timeoutMs;
            stall.interrupt();
        }
        // Only the first chunk's 0% is seen; the module's stage and complete follow after the
        // timeout.
        assertEquals("[status 0, status 0, 0%, stage 0, complete]", events.toString());
        // The bank switch never happened, so bank 1 remains active.
        assertEquals(1, screen.bike.activeBootBank);
    }

    private void run(int mbbRevision, int bmsRevision, Consumer<String> onMessage, int... ecuIndexes) throws Exception {
        if (screen == null) {
            screen = new FirmwareScreen();
        }
        // Records a check for VIN2019 at the current time in epoch seconds before connecting.
        AppPreferences.INSTANCE.setFirmwareUpdateLastCheck("{\"VIN2019\":" + System.currentTimeMillis() / 1000 + "}");
        screen.reconnecting(FirmwareScreen.BIKE, mbbRevision, bmsRevision);
        // Entries without "=" are skipped, so the default empty bikeState sets nothing.
        for (String field : bikeState.split(";")) {
            if (field.contains("=")) {
                Host.setBikeField(screen.bike, field);
            }
        }
        // Copies the served build to the phone's build directory and parses its info.json into a
        // Fup.
        Fup fup = screen.server.installed(RuntimeEnvironment.getApplication());
        List<Pair<Fup.FupFirmwareUpdate, EcuDescription>> records = new ArrayList<>();
        for (int index : ecuIndexes) {
            // Index 6 takes the "mbb" update, part number 40-08064B and mbbRevision; any other
            // index takes "bms", 40-08028 and bmsRevision.
            boolean mbb = index == 6;
            records.add(new Pair<>(fup.mFupFirmwareUpdates.get(mbb ? "mbb" : "bms"), new EcuDescription(index, 190,
                    (mbb ? "40-08064B" : "40-08028").getBytes(), 1, "FW".getBytes(), mbb ? mbbRevision : bmsRevision)));
        }
        // sendNextPacket starts the sequence; later steps are driven by the motorcycle's answers.
        new EcuUpdateSequence(fup, "1042", records, new FirmwareProgressListener() {
            @Override
            public void onProgress(int index, float percent) {
                events.add((int) percent + "%");
                onProgress.run();
            }

            @Override
            public void onStageChanged(int index) {
                events.add("stage " + index);
            }

            @Override
            public void onStatusChanged(int index) {
                events.add("status " + index);
            }

            @Override
            public void onMessage(String message) {
                events.add(message);
                onMessage.accept(message);
            }
        }, () -> events.add("complete"), 0x1700).sendNextPacket();
        // At most 400 waits of 50 ms, about 20 s, then run returns whether or not "complete"
        // arrived.
        for (int i = 0; i < 400 && !events.contains("complete"); i++) {
            Host.waitFor(50);
        }
    }
}
