/*
 * Drives a firmware update run and records its result. startUpdate builds one row per ECU update
 * from the session, opens a per-run log file and starts a test-mode pass. That pass's completion
 * creates the ECU update sequence, whose completion starts a closing test-mode pass, whose
 * completion calls finishUpdate to write info.json, zip it with the log and upload the zip. A
 * handler timeout fails and cancels the run, and cancelUpdate stops whichever pass is running; the
 * delegate must be set before startUpdate.
 */
package com.valvoro.ui.firmware;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Pair;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;

import com.ValvoRo.R;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BatteryStatus;
import com.valvoro.data.bluetooth.bodytypes.EcuDescription;
import com.valvoro.data.firmware.EcuUpdateSequence;
import com.valvoro.data.firmware.FirmwareProgressListener;
import com.valvoro.data.firmware.FirmwareUpdateManager;
import com.valvoro.data.firmware.FirmwareUpdateSession;
import com.valvoro.data.firmware.FirmwareVersionInfo;
import com.valvoro.data.firmware.Fup;
import com.valvoro.ui.base.BaseViewModel;
import com.valvoro.utility.LogbackTree;
import com.valvoro.utility.ZeroApplication;
import com.valvoro.utility.ZipArchiver;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import app.logging.AppLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class FirmwareUpdateViewModel extends BaseViewModel {
    /**
     * One row per entry of the session's update list, in the same order, so callback indexes
     * address rows directly.
     */
    private final ObservableList<FirmwareUpdateViewModel2> ecuStates;
    private final ItemBinding<FirmwareUpdateViewModel2> ecuItemBinding;
    private final ObservableInt updateVisibility;
    private final ObservableInt resultVisibility;
    private final ObservableField<String> statusMessage;
    /**
     * Set through setDelegate; most methods here read it without a null check, so it must be set
     * first.
     */
    public FirmwareUpdateView delegate;
    private final FirmwareUpdateSession firmwareStepper;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * this view model, and the timeout runs there.
     */
    private final Handler handler;
    /**
     * Holds the ECU update pass from the end of the first test-mode pass until the closing pass
     * finishes.
     */
    private EcuUpdateSequence updater;
    private TestModeSequencer sequence;
    /**
     * True from startUpdate until a cancel or the closing pass completes; the timeout only cancels
     * while it is true.
     */
    private boolean updating;
    /**
     * Set true only when the closing pass completes.
     */
    private boolean updateFinished;
    private ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> ecuUpdateRecords;
    private LogbackTree logFile;
    /**
     * Start time in whole seconds since the epoch; it names the run's log directory and its files.
     */
    private int logTimestamp;
    private String logPath;
    private String buildId;
    private FirmwareVersionInfo updateInfo;
    private final Runnable timeoutRunnable;
    private final SequenceCallback testModeCallback;
    private final SequenceCallback updateCallback;

    public final void refreshFirmwareList() {
        this.delegate.showFirmwareList();
    }

    public final void cancelUpdate() {
        // Stops the pending timeout so it cannot fail the session after the user has cancelled.
        this.handler.removeCallbacks(this.timeoutRunnable);
        AppLog.debug("Update button on click. Cancelling firmware update");
        // Undoes the plant done in startUpdateSequence for this run's log file.
        AppLog.uproot(this.logFile);
        this.statusMessage.set(this.delegate.getViewContext().getString(R.string.firmware_update_runupdate_cancel_motorcycle));
        this.updating = false;
        // sequence is nulled before updater is created and set again for the closing pass, so a
        // non-null sequence means a test-mode pass is still running.
        if (this.sequence != null) {
            TestModeSequencer currentSequence = this.sequence;
            if (currentSequence != null) {
                currentSequence.cancel();
            }

        } else {
            EcuUpdateSequence currentUpdater = this.updater;
            if (currentUpdater != null) {
                currentUpdater.cancel();
            }

        }
        // The session is reset only after the pass is stopped; then the screen hides loading and
        // refreshes its list.
        this.firmwareStepper.reset();
        this.delegate.showLoading(false);
        this.delegate.refreshFirmwareList();
    }

    public final ObservableInt getUpdateVisibility() {
        return this.updateVisibility;
    }

    public final FirmwareUpdateView getDelegate() {
        return this.delegate;
    }

    public final ObservableInt getResultVisibility() {
        return this.resultVisibility;
    }

    public final ItemBinding<FirmwareUpdateViewModel2> getEcuItemBinding() {
        return this.ecuItemBinding;
    }

    public final ObservableList<FirmwareUpdateViewModel2> getEcuStates() {
        return this.ecuStates;
    }

    public final ObservableField<String> getStatusMessage() {
        return this.statusMessage;
    }

    /**
     * With logTimeStamp 123456789 this yields <base>/123456789/123456789.zip; info.json and the
     * log sit in the same directory, so all three paths agree for one run.
     */
    private final String buildZipPath(Context context, String buildId, int logTimeStamp) {
        String path = Fup.getLocalBaseBuildLogDirectory(context, buildId) + (File.separator + logTimeStamp + File.separator + logTimeStamp + ".zip");
        return path;
    }

    private final String buildInfoJsonPath(Context context, String buildId, int logTimeStamp) {
        String path = Fup.getLocalBaseBuildLogDirectory(context, buildId) + (File.separator + logTimeStamp + File.separator + "info.json");
        return path;
    }

    /**
     * For example <base>/123456789/123456789_log.txt; startUpdateSequence and sendResultLogs both
     * derive it from buildId and logTimestamp, so those must not change between them.
     */
    private final String buildLogPath(Context context, String buildId, int logTimeStamp) {
        String path = Fup.getLocalBaseBuildLogDirectory(context, buildId) + (File.separator + logTimeStamp + File.separator + logTimeStamp + "_log.txt");
        return path;
    }

    private final void sendResultLogs() {
        AppLog.debug("Sending result logs to Acme");
        String zipPath = this.buildZipPath(this.delegate.getViewContext(), this.buildId, this.logTimestamp);
        String logFilePath = this.buildLogPath(this.delegate.getViewContext(), this.buildId, this.logTimestamp);
        String infoPath = this.buildInfoJsonPath(this.delegate.getViewContext(), this.buildId, this.logTimestamp);
        // The request reads the zip file when its body is built, so the archive of the log and
        // info.json is written first.
        FirmwareUpdateViewModel.LogArchiveTask task = new LogArchiveTask(logFilePath, infoPath, zipPath);
        task.zipFiles();
        String urlFormat = "%s/reports";
        // Appends /reports to the server URL returned by FirmwareUpdateManager.
        String url = String.format(urlFormat, FirmwareUpdateManager.getServerUrl(this.delegate.getViewContext()));
        HashMap headers = new HashMap();
        headers.put("Authorization", FirmwareUpdateSession.COMPANION.getAuthorization());
        headers.put("User-Agent", "AcmeApp/1.0");
        // The shared listeners only log the outcome; nothing in the run waits for or reacts to the
        // upload result.
        ReportUploadRequest request = new ReportUploadRequest(url, headers, url, headers, ReportResponseListener.INSTANCE, ReportErrorListener.INSTANCE, zipPath);
        ZeroApplication.getRequestQueue().add(request);
    }

    private final void startUpdateSequence() {
        // Reads the session's build id and update list once; the log paths and all three passes
        // use these values.
        this.buildId = firmwareStepper.getBom();
        this.ecuUpdateRecords = firmwareStepper.getUpdates();
        FirmwareVersionInfo info = this.updateInfo;
        // Stores the start time through setReleaseNotes; updateInfo is fetched by startUpdate, so
        // this method must run after it.
        String format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
        info.setReleaseNotes(format);
        // Milliseconds to whole seconds: 123456789012 ms becomes 123456789.
        this.logTimestamp = (int)(System.currentTimeMillis() / 1000);
        this.logPath = this.buildLogPath(this.delegate.getViewContext(), this.buildId, this.logTimestamp);
        LogbackTree logFile = new LogbackTree(this.logPath);
        this.logFile = logFile;
        // The log tree is planted before any packet is sent, so the run's logging begins with the
        // first pass.
        AppLog.plant(logFile);
        // First pass, with the flag true; its callback starts the ECU update sequence.
        TestModeSequencer sequence = new TestModeSequencer(this.ecuUpdateRecords, true, this.testModeCallback);
        this.sequence = sequence;
        if (sequence != null) {
            sequence.sendCurrentPacket();
        }
        // 30 minutes
        long delay = 1800000;
        // The timeout starts only after the first packet; cancelUpdate and finishUpdate remove it.
        this.handler.postDelayed(this.timeoutRunnable, delay);
    }

    public final void startUpdate() {
        FirmwareUpdateSession updateSession = firmwareStepper;
        ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> list = updateSession.getUpdates();
        // Rows are added in list order, so the row index matches the index in the progress
        // callbacks. A run that follows a cancelled or finished one drops that run's rows.
        ecuStates.clear();
        for (Pair<Fup.FupFirmwareUpdate, EcuDescription> updateRecord : list) {
            Fup.FupFirmwareUpdate update = updateRecord.first;
            EcuDescription description = updateRecord.second;
            FirmwareUpdateViewModel2 fwui = new FirmwareUpdateViewModel2(update, description, delegate.getViewContext());
            ecuStates.add(fwui);
        }

        // The session's log object becomes updateInfo, which startUpdateSequence and finishUpdate
        // fill in and finishUpdate writes as info.json.
        FirmwareVersionInfo fw = firmwareStepper.getLog();
        updateInfo = fw;
        statusMessage.set(delegate.getViewContext().getString(R.string.firmware_updating_motorcycle));
        // Loading stays shown until cancelUpdate or finishUpdate hides it.
        delegate.showLoading(true);
        updating = true;
        startUpdateSequence();
    }

    public final void showCancelDialog() {
        this.delegate.showCancelDialog();
    }

    public final void finishUpdate() {
        Context context = delegate.getViewContext();
        ZeroDataHolder holder = ZeroDataHolder.getInstance();
        FirmwareUpdateManager.setOldRootRunning(context, holder.getBikeInfoPacket().vin, false);
        // Removing the timeout here keeps a finished run from being failed and cancelled later.
        if (handler != null && timeoutRunnable != null)
            handler.removeCallbacks(timeoutRunnable);
        LogbackTree logFile = this.logFile;
        if (logFile != null) {
            // An IllegalArgumentException from uproot is ignored so finishing continues; logFile
            // is then cleared so a later finishUpdate skips it.
            try {
                AppLog.uproot(logFile);
            } catch (IllegalArgumentException ex) {
            }
            this.logFile = null;
        }
        FirmwareVersionInfo updateInfo = this.updateInfo;
        // Marks the run with the value success through setHardwareRevision and stamps the finish
        // time through setSignature, in the same format as the start time.
        updateInfo.setHardwareRevision("success");
        FirmwareVersionInfo finishedInfo = this.updateInfo;
        finishedInfo.setSignature(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));

        ZeroDataHolder batteryHolder = ZeroDataHolder.getInstance();
        BatteryStatus batteryPacket = batteryHolder.getBatteryPacket();
        // Battery data is optional; without a packet the board version field keeps its earlier
        // value.
        if (batteryPacket != null) {
            FirmwareVersionInfo info2 = this.updateInfo;
            info2.setBoardVersion(batteryPacket.distance_traveled_miles);
        }
        ObjectMapper mapper = new ObjectMapper();

        // info.json is written next to the log before sendResultLogs, which zips both; if the
        // write fails, the upload still goes ahead.
        try {
            String path = buildInfoJsonPath(delegate.getViewContext(), this.buildId, this.logTimestamp);
            File file = new File(path);
            mapper.writeValue(file, this.updateInfo);
        } catch (Exception ex) {
            // A failed info file write does not stop the report upload
        }
        sendResultLogs();
        delegate.showLoading(false);
        // Swaps the two visibility values: resultVisibility goes from its initial 8 to 0 and
        // updateVisibility from its initial 0 to 8.
        resultVisibility.set(0);
        updateVisibility.set(8);
    }

    public final void setDelegate(FirmwareUpdateView localFirmwareUpdateView) {
        this.delegate = localFirmwareUpdateView;
    }

    /**
     * Builds all fields and the three callbacks; no pass starts until startUpdate is called.
     */
    public FirmwareUpdateViewModel(SharedPreferences mPrefs, FirmwareUpdateSession firmwareStepper) {
        super();
        this.firmwareStepper = firmwareStepper;
        this.ecuStates = new ObservableArrayList<>();
        this.ecuItemBinding = ItemBinding.of(12, R.layout.row_update_ecu_item);
        this.resultVisibility = new ObservableInt(8);
        this.updateVisibility = new ObservableInt(0);
        this.ecuUpdateRecords = new ArrayList<>();
        this.statusMessage = new ObservableField<>("");
        this.handler = new Handler();
        // Fires once, 30 minutes after the first packet: it fails the session with the timeout
        // message, cancels the run if it is still updating, then removes any further posting of
        // itself.
        this.timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                AppLog.debug("30 minute timeout handler hit.");
                FirmwareUpdateSession session = FirmwareUpdateViewModel.this.firmwareStepper;
                if (session != null) {
                    String message = getDelegate().getViewContext().getString(R.string.firmware_update_timeout);
                    session.fail(message);
                }
                if (updating) {
                    cancelUpdate();
                }
                FirmwareUpdateViewModel.this.handler.removeCallbacks(this);
            }
        };
        this.logPath = "";
        this.buildId = "";
        this.testModeCallback = new SequenceCallback() {
            @Override
            public void onComplete() {
                AppLog.debug("TEST MODE SEQUENCE FINISHED");
                sequence = null;
                FirmwareUpdateSession session = FirmwareUpdateViewModel.this.firmwareStepper;
                Fup fup = session.getFup();
                String bom = session.getBom();
                // updateCallback is read when this runs, after the constructor has assigned it, so
                // it is not null here.
                updater = new EcuUpdateSequence(fup, bom, ecuUpdateRecords, new FirmwareProgressListener() {
                    @Override
                    public void onProgress(int index, float percent) {
                        String formatted = String.format("%f", percent);
                        AppLog.debug(formatted);
                        // Near the end of an ECU the bar turns indeterminate: 99.95 gives
                        // INDETERMINATE, 50.0 gives DETERMINATE; the percent is stored either way.
                        if (percent >= 99.9) {
                            AppLog.debug("ECU Percent Complete > 99.9. Setting state back to INDETERMINATE");
                            getEcuStates().get(index).setUpdateState(FirmwareUpdateViewModel2.State.INDETERMINATE);
                        } else {
                            getEcuStates().get(index).setUpdateState(FirmwareUpdateViewModel2.State.DETERMINATE);
                        }
                        getEcuStates().get(index).setPercentComplete(percent);
                        AppLog.debug("PERCENT COMPLETE: " + percent);
                    }

                    @Override
                    public void onStageChanged(int index) {
                        // A stage change marks the row complete, while a status change makes it
                        // indeterminate again.
                        getEcuStates().get(index).setUpdateState(FirmwareUpdateViewModel2.State.COMPLETE);
                        AppLog.debug("ECU Update State = COMPLETE");
                    }

                    @Override
                    public void onStatusChanged(int index) {
                        getEcuStates().get(index).setUpdateState(FirmwareUpdateViewModel2.State.INDETERMINATE);
                        AppLog.debug("ECU Update State = INDETERMINATE");
                    }

                    @Override
                    public void onMessage(String errorMessage) {
                        AppLog.debug("An Error has occurred! " + errorMessage);
                        // Errors are logged and passed to the session's fail method; the run's own
                        // fields are not changed here.
                        FirmwareUpdateViewModel.this.firmwareStepper.fail(errorMessage);
                    }
                }, FirmwareUpdateViewModel.this.updateCallback, session.getConnection());
                EcuUpdateSequence currentUpdater = updater;
                if (currentUpdater != null) {
                    currentUpdater.sendNextPacket();
                }
            }
        };
        this.updateCallback = new SequenceCallback() {
            @Override
            public void onComplete() {
                // Closing pass (flag false). It is kept in sequence so cancelUpdate can stop it.
                // Its completion finishes the run.
                sequence = new TestModeSequencer(ecuUpdateRecords, false, new SequenceCallback() {
                    @Override
                    public void onComplete() {
                        AppLog.debug("ECU UPDATE SEQUENCE FINISHED");
                        // With both passes cleared, a cancel after this point stops neither of
                        // them.
                        sequence = null;
                        updater = null;
                        getStatusMessage().set(getDelegate().getViewContext().getString(R.string.firmware_update_runupdate_updated_motorcycle));
                        updating = false;
                        updateFinished = true;
                        // finishUpdate runs after these state changes, so the run no longer counts
                        // as updating when its results are written.
                        finishUpdate();
                    }
                });
                sequence.sendCurrentPacket();
            }
        };
    }

    /**
     * Archives exactly two files, the run log then info.json, into the given zip path.
     */
    public static final class LogArchiveTask extends ZipArchiver {
        public LogArchiveTask(String logFileName, String infoFileName, String zipFileName) {
            super();
            String[] paths = new String[2];
            paths[0] = logFileName;
            paths[1] = infoFileName;
            this.setFilePaths(paths);
            this.setZipPath(zipFileName);
            AppLog.debug(this.getFilePaths()[0]);
            AppLog.debug(this.getFilePaths()[1]);
            AppLog.debug(this.getZipPath());
        }
    }
}
