/*
 * Runs a Bluetooth firmware update over a list of (update, ECU) records inside a stepper page,
 * then records and uploads the outcome. Pressing the button plants a per-update log tree, arms a
 * thirty-minute timeout and chains three state machines: a TestModeSequence that turns test mode
 * on for the MBB records, an EcuUpdateSequence that flashes each record in turn, and a second
 * TestModeSequence that turns test mode off. Each machine sends one packet per step, subscribes to
 * the expected reply type through ZeroDataHolder, and in OnMessageRead picks the next state and
 * calls next() again, so progress is driven entirely by replies. Completion writes an info JSON,
 * zips it with the log, queues a multipart upload and advances the stepper; cancelling stops the
 * active sequence and advances as cancelled. The record list is the stepper's own list, shared
 * with the adapter and the sequences, so a record's index means the same row everywhere.
 */
package com.ValvoRo.UI.firmware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.common.BluetoothConnector;
import com.ValvoRo.common.FirmwareTimberTree;
import com.ValvoRo.common.MultipartRequest;
import com.ValvoRo.common.ZeroApplication;
import com.ValvoRo.common.ZeroZipFile;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.ControllerInterface;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BatteryStatus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.CommandChannel;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.CrcError;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.EcuDescription;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.Ecus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketVersion;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.Resend;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.UploadData;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.UploadHash;
import com.ValvoRo.dataAccess.json.FirmwareUpdateInfo;
import com.ValvoRo.dataAccess.json.Fup;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The suppressed lint check covers the many String.format calls below that use the default locale.
 * Navigation comes from three flags: showPrevious is true only before an update starts, and
 * showNext only after an update that finished without being cancelled.
 */
@SuppressLint("DefaultLocale")
public class RunUpdateStep extends AbstractStep implements StepNextPrevious, SequenceListener {
    /**
     * Also returned by name(), so it doubles as the step's identifier for the stepper.
     */
    public final static String TAG = "RunUpdateStep";

    /**
     * Taken from the stepper in onCreateView; this step fills in the start and finish times, the
     * result and the odometer, and onComplete serializes it to info.json.
     */
    private FirmwareUpdateInfo mFirmwareUpdateInfo;
    private ListView mEcuListView;
    private AppCompatButton mUpdateButton;
    /**
     * Row positions equal positions in mUpdateRecords, which are the same idx values
     * EcuUpdateSequence passes to its listener, so each callback updates the right row.
     */
    private UpdateEcuListAdapter mAdapter;
    private TextView mWarningTextView;
    /**
     * Non-null only while a test-mode pass is running; cancelUpdate checks it before
     * mEcuUpdateSequence.
     */
    private TestModeSequence mTestModeSequence;
    /**
     * Set once the test-mode-on pass completes and cleared only after the final test-mode-off pass
     * completes.
     */
    private EcuUpdateSequence mEcuUpdateSequence;

    /**
     * True from the button press until the test-mode-off pass finishes or the update is cancelled;
     * the button label and colour follow it.
     */
    private boolean mUpdating = false;
    /**
     * Set both by a normal finish and by cancelUpdate; only mCancelled tells the two apart.
     */
    private boolean mFinishedUpdating = false;
    private boolean mCancelled = false;

    /**
     * Replaced in onCreateView by the stepper's list, and that same instance is handed to the
     * adapter and both sequence types.
     */
    private ArrayList<Pair<Fup.FupFirmwareUpdate,EcuDescription>> mUpdateRecords = new ArrayList<>();

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so the
     * timeout runs on that thread.
     */
    private Handler mTimeoutHandler = new Handler();
    /**
     * Posted thirty minutes after startFirmwareUpdate; cancelUpdate and onComplete remove it, so
     * it only runs if the update is still pending at that point.
     */
    final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.d("30 minute timeout handler hit.");
            // getString needs the fragment to be attached, so a detached fragment skips the whole
            // handler.
            if (isAdded()) {
                if (mStepper != null) {
                    ((FirmwareStepper)mStepper).addErrorMessage(getString(R.string.firmware_update_timeout));
                }
                // Only an update still in progress is cancelled; the error message is added either
                // way.
                if (mUpdating) {
                    cancelUpdate();
                }
                if (mTimeoutHandler != null) {
                    mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
                }
            }
        }
    };

    /*
     * Firmware Update Information/Logging/Reporting
     */
    private FirmwareTimberTree mFirmwareTimberTree;
    /**
     * Set in startFirmwareUpdate together with mFirmwareUpdateTime; the log, info and zip paths
     * must all be built from the same pair so they land in one directory.
     */
    private String mFupVersion ="";
    /**
     * Whole seconds since the epoch, truncated to int; used as the directory name and the
     * file-name prefix.
     */
    private int mFirmwareUpdateTime = 0;
    /**
     * Path handed to the FirmwareTimberTree for this run.
     */
    private String mLogFileName = "";

    /**
     * Builds the page, wires the start/stop button and reads the shared records and update info
     * from the stepper, which must be a FirmwareStepper or the casts throw ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.firmware_update_runupdate, container, false);

        // Taking the stepper's list, not a copy, keeps adapter rows and sequence indices aligned.
        mUpdateRecords = ((FirmwareStepper)mStepper).getUpdateRecords();

        // The 0 passed here is the resource argument of the adapter constructor; rows are drawn by
        // UpdateEcuListAdapter itself.
        mAdapter = new UpdateEcuListAdapter(getActivity(), 0, mUpdateRecords);

        mEcuListView = (ListView)v.findViewById(R.id.firmware_update_ecu_list);
        mEcuListView.setAdapter(mAdapter);

        mWarningTextView = (TextView)v.findViewById(R.id.step_header_warning);
        // The warning string contains markup, so it is parsed with Html.fromHtml rather than set
        // as plain text.
        mWarningTextView.setText(Html.fromHtml(getString(R.string.firmware_update_runupdate_update_warning)));

        mUpdateButton = (AppCompatButton)v.findViewById(R.id.run_update);
        // One button both starts and stops: while mUpdating is true a press cancels, otherwise it
        // starts.
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUpdating) {
                    cancelUpdate();
                } else {
                    // The flag is set before updateUpdateButton because that method reads it to
                    // switch to the red stop style.
                    mUpdating = true;
                    ((TextView)v.findViewById(R.id.step_header_text)).setText(getString(R.string.firmware_update_runupdate_updating_motorcycle));
                    // The description is hidden once the update begins; cancelUpdate hides it too,
                    // because the cancel may come from the timeout.
                    v.findViewById(R.id.step_header_description).setVisibility(View.GONE);
                    updateUpdateButton();
                    // Called after mUpdating changes so the stepper can refresh its navigation;
                    // showNext and showPrevious are both false at this point.
                    mStepper.onUpdate();
                    // Everything from here on is asynchronous: this call sends the first packet
                    // and returns.
                    startFirmwareUpdate();
                }
            }
        });

        // Sets the initial green start style, since mUpdating is false when the view is created.
        updateUpdateButton();

        // Read after the listener is set; it is only needed once the button is pressed.
        mFirmwareUpdateInfo = ((FirmwareStepper)mStepper).mUpdateInfo;

        return v;
    }

    /**
     * Lets the host ask whether an update is running, for example before leaving the page.
     */
    public boolean isRunningUpdate() {
        return mUpdating;
    }

    /**
     * Reached from the button, from the thirty-minute timeout, or from any other caller; it stops
     * logging, stops the running sequence and, when a view exists, advances the stepper in the
     * cancelled state.
     */
    public void cancelUpdate() {
        // Removing the timeout first stops it from running a second cancel later.
        if (mTimeoutHandler != null && mTimeoutRunnable != null) {
            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        }

        Timber.d("Update button on click. Cancelling firmware update");
        if (mFirmwareTimberTree != null) {
            // Timber.uproot throws IllegalArgumentException when the tree is not planted; that is
            // ignored so the rest of the cancel still runs.
            try {
                Timber.uproot(mFirmwareTimberTree);
            } catch (IllegalArgumentException e) {
            }

            // Cleared so onComplete or a second cancel does not try to uproot it again.
            mFirmwareTimberTree = null;
        }
        // After these three assignments showNext and showPrevious both return false.
        mUpdating = false;
        mFinishedUpdating = true;
        mCancelled = true;

        // The test-mode pass is checked first; during the final test-mode-off pass both fields are
        // set and only the test-mode sequence is cancelled.
        if (mTestModeSequence != null) {
            mTestModeSequence.cancel();
        } else if (mEcuUpdateSequence != null) {
            mEcuUpdateSequence.cancel();
        }

        // With no view (fragment view destroyed) only the state and sequences are stopped; the
        // stepper is neither marked cancelled nor advanced.
        View v = getView();
        if (v != null) {
            ((TextView) v.findViewById(R.id.step_header_text)).setText(getString(R.string.firmware_update_runupdate_cancel_motorcycle));
            v.findViewById(R.id.step_header_description).setVisibility(View.GONE);

            // The button and list are hidden so the cancelled update cannot be restarted from this
            // page.
            mUpdateButton.setVisibility(View.GONE);
            mEcuListView.setVisibility(View.GONE);

            ((FirmwareStepper)mStepper).setCancelled();

            ((FirmwareStepper)mStepper).advance();
        }
    }

    /**
     * Picks red and the stop label while updating, green and the start label otherwise; call it
     * after every change to mUpdating.
     */
    private void updateUpdateButton() {
        if (mUpdating) {
            mUpdateButton.setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.zero_red)));
            mUpdateButton.setText(getString(R.string.firmware_update_runupdate_stop_update));
        } else {
            mUpdateButton.setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.zero_green)));
            mUpdateButton.setText(getString(R.string.firmware_update_runupdate_start_update));
        }
    }

    @Override
    public String name() {
        return TAG;
    }

    /**
     * Order matters: the version and timestamp are fixed before the log name is built from them,
     * and the log tree is planted before the first packet so the sequences' Timber output is
     * captured.
     */
    private void startFirmwareUpdate() {
        mFupVersion = ((FirmwareStepper)mStepper).getFupVersion();

        // The pattern gives a timestamp with milliseconds and a numeric zone offset, in the
        // device's default time zone.
        mFirmwareUpdateInfo.mUpdateStarted = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
        // For example, 1000500 ms gives 1000 seconds, so the files go under a directory named
        // 1000.
        mFirmwareUpdateTime = (int)(System.currentTimeMillis() / 1000);
        mLogFileName = getLogFileName(getContext(), mFupVersion, mFirmwareUpdateTime);
        // A planted Timber tree receives every Timber call until it is uprooted in onComplete or
        // cancelUpdate.
        mFirmwareTimberTree = new FirmwareTimberTree(mLogFileName);
        Timber.plant(mFirmwareTimberTree);

        /*
         * Put the ECUs into test mode before updating.
         */
        mTestModeSequence = new TestModeSequence(mUpdateRecords, true, mOnTestModeSequenceCompleted);
        // Sends the first test-mode packet; if no record is an MBB part, the sequence completes
        // inside this call and the ECU update starts immediately.
        mTestModeSequence.next();

        // 30 * 60 * 1000 = 1,800,000 milliseconds.
        int thirtyMinutes = 30 * 60 * 1000;
        // The timeout is armed after the first packet is sent, on mTimeoutHandler's looper.
        mTimeoutHandler.postDelayed(mTimeoutRunnable, thirtyMinutes);
    }

    @Override
    public void onStepVisible() {

    }

    @Override
    public boolean showNext() {
        // True only after a normal finish: mFinishedUpdating set, mUpdating cleared and no cancel.
        return (mFinishedUpdating && !mUpdating) && !mCancelled;
    }

    @Override
    public boolean showPrevious() {
        // False as soon as an update has started, finished or been cancelled, so the user cannot
        // go back mid-update or after it.
        return !mUpdating && !mFinishedUpdating && !mCancelled;
    }

    /**
     * Called by the test-mode-off completion listener at the end of a full run; finalizes the
     * info, uploads the logs and moves the stepper on.
     */
    @Override
    public void onComplete() {
        if (mTimeoutHandler != null && mTimeoutRunnable != null) {
            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        }

        // Uprooting here stops routing Timber output into the update log before it is zipped;
        // later lines such as the upload messages go only to the remaining trees.
        if (mFirmwareTimberTree != null) {
            try {
                Timber.uproot(mFirmwareTimberTree);
            } catch (IllegalArgumentException e) {
            }

            mFirmwareTimberTree = null;
        }

        // Only this completion path writes the install result and finish time.
        mFirmwareUpdateInfo.mInstallResults = "success";
        mFirmwareUpdateInfo.mUpdateFinished = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
        // Uses the most recent battery packet held by ZeroDataHolder; with none, the odometer
        // field keeps whatever value it already had.
        BatteryStatus batteryStatus = ZeroDataHolder.getInstance().getBatteryPacket();
        if (batteryStatus != null) {
            mFirmwareUpdateInfo.mOdometer = batteryStatus.distance_traveled_miles;
        }

        // Jackson serializes the whole info object to info.json; any failure is swallowed, so the
        // zip and upload still go ahead without it.
        ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.writeValue(new File(getInfoFileName(getContext(), mFupVersion, mFirmwareUpdateTime)), mFirmwareUpdateInfo);
        } catch (Exception ex) {
            // Not a big deal if our file didn't write.
        }

        // The upload is only queued here; the stepper advances on the next line without waiting
        // for the response.
        sendLogsToZero();

        ((FirmwareStepper)mStepper).advance();
    }

    /**
     * Zips the run's log and info file and queues a multipart POST of the zip on the shared Volley
     * queue; nothing is sent when there is no context.
     */
    private void sendLogsToZero() {
        Timber.d("Sending result logs to Zero");

        Context context = getContext();

        if (context != null) {
            // Same directory as the log and info files, because all three names come from the same
            // version and timestamp.
            final String zipFileName = getZipFileName(context, mFupVersion, mFirmwareUpdateTime);

            // The zip holds two entries, the log file first and the info file second.
            FirmwareUpdateZipFile zipFile = new FirmwareUpdateZipFile(getLogFileName(getContext(), mFupVersion, mFirmwareUpdateTime),
                    getInfoFileName(getContext(), mFupVersion, mFirmwareUpdateTime),
                    zipFileName);
            // The zip must exist before the request is queued because getByteData reads it when
            // Volley builds the body.
            zipFile.create();

            // The report endpoint is a fixed base address with /reports appended.
            String url = String.format("%s/reports", "https://fupdater.example");

            // The Authorization value comes from the stepper's static helper, the same one used
            // for its other server calls.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", FirmwareStepper.getFupServerAuthHeaderValue());
            headers.put("User-Agent", "ZeroMoto/1.0");

            // The success listener only logs the response body; the outcome has no effect on the
            // stepper.
            MultipartRequest resultMultipartRequest = new MultipartRequest(url, headers, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    String resultResponse = new String(response.data);
                    Timber.d("Good result response: " + resultResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley leaves networkResponse null when no HTTP response arrived, which is
                    // when the timeout and no-connection cases apply.
                    NetworkResponse networkResponse = error.networkResponse;
                    String errorMessage = "Unknown error";
                    if (networkResponse == null) {
                        // Exact class comparison, not instanceof, so subclasses of these errors
                        // are reported as the unknown error.
                        if (error.getClass().equals(TimeoutError.class)) {
                            errorMessage = "Request timeout";
                        } else if (error.getClass().equals(NoConnectionError.class)) {
                            errorMessage = "Failed to connect server";
                        }
                    } else {
                        String result = new String(networkResponse.data);
                    }
                    Timber.d("Error from result file upload: " + errorMessage);
                }
            }) {

                // Called by the request when its body is built; the whole zip is read into one
                // array sized from the file length cast to int.
                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    File zipFile = new File(zipFileName);
                    byte[] bytes = new byte[(int)zipFile.length()];
                    try {
                        FileInputStream fileInputStream = new FileInputStream(zipFile);
                        fileInputStream.read(bytes);
                        fileInputStream.close();
                    } catch (IOException e) {
                        // A read failure is rethrown unchecked, since getByteData cannot declare
                        // IOException.
                        throw new IllegalStateException("Result zip could not be read", e);
                    }
                    // The zip goes in the form field datafile, using the full local path as its
                    // file name.
                    params.put("datafile", new DataPart(zipFileName, bytes));
                    return params;
                }
            };

            // Uses the application-wide queue, so the request lives on after this step advances.
            RequestQueue queue = ZeroApplication.getRequestQueue();
            queue.add(resultMultipartRequest);
        }
    }

    /**
     * Both navigation hooks only log; navigation is governed by showNext and showPrevious.
     */
    @Override
    public void onNext() {
        Timber.d("onNext");
    }

    @Override
    public void onPrevious() {
        Timber.d("onPrevious");
    }

    /**
     * Runs when the test-mode-on pass ends: clears mTestModeSequence so cancelUpdate now targets
     * the ECU sequence, then builds and starts an EcuUpdateSequence over the same records.
     */
    private SequenceListener mOnTestModeSequenceCompleted = new SequenceListener() {
        @Override
        public void onComplete() {
            Timber.d("TEST MODE SEQUENCE FINISHED");
            mTestModeSequence = null;

            // The FUP and its version are read from the stepper again rather than from
            // mFupVersion.
            Fup fup = ((FirmwareStepper) mStepper).getFup();
            String fupVersion = ((FirmwareStepper) mStepper).getFupVersion();

            mEcuUpdateSequence = new EcuUpdateSequence(fup,
                    fupVersion,
                    mUpdateRecords,
                    new EcuUpdateSequenceListener() {
                        @Override
                        public void onStart(int idx) {
                            // Also fires twice for a record entering START, once for START and
                            // once for ECU_INDEX in the same next() call; both set the same state.
                            mAdapter.setCompletionState(idx, UpdateEcuListAdapter.CompletionState.INDETERMINATE);
                            mAdapter.notifyDataSetChanged();
                        }
                        @Override
                        public void onComplete(int idx) {
                            // Fires for success, for verify failures and for records skipped by
                            // advanceToNextRecord, so a completed row does not by itself mean
                            // success.
                            mAdapter.setCompletionState(idx, UpdateEcuListAdapter.CompletionState.COMPLETE);
                            mAdapter.notifyDataSetChanged();
                        }
                        @Override
                        public void onUploadMessage(int idx, float percentComplete) {
                            // Percentages arrive before the pointer advances, so the first reply
                            // reports 0.
                            Timber.d(String.format("%f", percentComplete));
                            // For a 512,000-byte file the last report is 511,744 / 512,000 * 100,
                            // about 99.95, so the row switches to indeterminate; a 600-byte file
                            // reports 0, 42.67 and 85.33 and stays determinate.
                            if (percentComplete >= 99.9) {
                                mAdapter.setCompletionState(idx, UpdateEcuListAdapter.CompletionState.INDETERMINATE);
                            } else {
                                mAdapter.setCompletionState(idx, UpdateEcuListAdapter.CompletionState.DETERMINATE);
                            }
                            // Stored in both branches so the adapter keeps the latest figure.
                            mAdapter.setPercentComplete(idx, percentComplete);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Errors are appended to the stepper's list; the sequence itself decides
                        // whether to move on.
                        @Override
                        public void onError(String error) {
                            ((FirmwareStepper)mStepper).addErrorMessage(error);
                        }
                    },
                    mOnEcuUpdateSequenceCompleted,
                    ((FirmwareStepper)mStepper).getFirmwarePhasing());
            // Starts record 0, which begins in START.
            mEcuUpdateSequence.next();
        }
    };

    /**
     * After the last record, a new TestModeSequence held in mTestModeSequence switches test mode
     * off.
     */
    private SequenceListener mOnEcuUpdateSequenceCompleted = new SequenceListener() {
        // Runs after the last record: a test-mode-off pass is built and started, and its
        // completion ends the whole update.
        @Override
        public void onComplete() {
            // Passing false makes the test-mode write send 0 instead of 1.
            mTestModeSequence = new TestModeSequence(mUpdateRecords, false, new SequenceListener() {
                @Override
                public void onComplete() {
                    Timber.d("ECU UPDATE SEQUENCE FINISHED");
                    // Both sequences are cleared so a later cancelUpdate has nothing to cancel.
                    mTestModeSequence = null;
                    mEcuUpdateSequence = null;

                    // With mUpdating false and mFinishedUpdating true, showNext becomes true and
                    // showPrevious stays false.
                    mUpdateButton.setVisibility(View.GONE);
                    mUpdating = false;
                    mFinishedUpdating = true;
                    // Called after the flags change so the stepper can show the new navigation
                    // state.
                    mStepper.onUpdate();

                    // The header text is updated only if the view still exists; onComplete below
                    // runs either way.
                    View v = getView();
                    if (v != null) {
                        ((TextView) v.findViewById(R.id.step_header_text)).setText(getString(R.string.firmware_update_runupdate_updated_motorcycle));
                    }

                    // Advance to next step
                    RunUpdateStep.this.onComplete();
                }
            });

            mTestModeSequence.next();
        }
    };

    /**
     * Walks the MBB records one at a time through ECU_INDEX, TEST_MODE_WRITE and TEST_MODE_READ,
     * sending one command-channel packet per state and moving on as soon as any reply arrives.
     * When every record is FINISHED, next() calls the listener unless cancelled.
     */
    public static class TestModeSequence implements ControllerInterface.MessageListener {
        /**
         * true switches test mode on and false switches it off; only the write step sends this
         * value.
         */
        boolean mOn = true;
        private int mCurrentIdx = 0;
        /**
         * Keyed by position in the filtered list built by the constructor, not by position in the
         * caller's list.
         */
        private HashMap<Integer, EcuState> mEcuStates = new HashMap<>();
        /**
         * Once set, OnMessageRead ignores replies and next() no longer reports completion.
         */
        private boolean mCancelled = false;
        private List<Pair<Fup.FupFirmwareUpdate, EcuDescription>> mUpdateRecords;
        private SequenceListener mListener;

        /**
         * Each record moves through these states in declaration order.
         */
        public enum EcuState {
            ECU_INDEX,
            TEST_MODE_WRITE,
            TEST_MODE_READ,
            FINISHED,
        }

        /**
         * Keeps only the records whose hardware part number ZeroDataHolder.isMbbPartNumber
         * accepts, so the caller's list is never modified and may include any ECU.
         */
        public TestModeSequence(List<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateRecords, boolean on, SequenceListener listener) {
            mUpdateRecords = new ArrayList<>();
            for (Pair<Fup.FupFirmwareUpdate, EcuDescription> record : updateRecords) {
                String ecuHwPartNumber = record.second.hw_part_number;
                boolean isMbb = (ZeroDataHolder.isMbbPartNumber(ecuHwPartNumber));
                if (isMbb) {
                    mUpdateRecords.add(record);
                }
            }

            mOn = on;
            mListener = listener;

            // Every kept record starts at ECU_INDEX; with no kept records the map stays empty and
            // the first next() completes at once.
            for (int idx = 0; idx < mUpdateRecords.size(); idx++) {
                mEcuStates.put(idx, TestModeSequence.EcuState.ECU_INDEX);
            }
        }

        /**
         * Marks the current record finished, moves the index past it and drops the pending reply
         * subscription, so a late reply does not reach OnMessageRead.
         */
        public void cancel() {
            Timber.d("Cancelling Test Mode Sequence");
            mCancelled = true;
            mEcuStates.put(mCurrentIdx, TestModeSequence.EcuState.FINISHED);
            mCurrentIdx++;
            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.COMMAND_CHANNEL, this);
        }

        public void next() {
            // All records done; completion is reported only when the sequence was not cancelled.
            if (mCurrentIdx >= mUpdateRecords.size()) {
                // We ran our course.
                if (!mCancelled) {
                    mListener.onComplete();
                }
                return;
            }

            Pair<Fup.FupFirmwareUpdate,EcuDescription> currentUpdateRecord = mUpdateRecords.get(mCurrentIdx);
            TestModeSequence.EcuState currentState = mEcuStates.get(mCurrentIdx);
            // The descriptor's index goes into the ECU-index packet and labels every log line for
            // this record.
            int ecuIndex = currentUpdateRecord.second.index;

            if (currentState == TestModeSequence.EcuState.ECU_INDEX) {
                Timber.d(String.format("%d: ECU INDEX: Sending ECU INDEX Packet", ecuIndex));
                // The one-time subscription is registered before sending, so a reply that comes
                // straight back already has a listener.
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);
                BTApiWrapper.ZeroBtPacketBytes ecuIndexPacket = CommandChannel.createEcuIndexPacket(ecuIndex);
                ControllerHolder.getInstance().getController().sendMessage(ecuIndexPacket);
            } else if (currentState == TestModeSequence.EcuState.TEST_MODE_WRITE) {
                Timber.d(String.format("%d: TEST MODE: Sending TEST MODE WRITE Packet", ecuIndex));
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);
                // A first argument of 0 is the write form, carrying 1 or 0 from mOn.
                BTApiWrapper.ZeroBtPacketBytes ecuTestModePacket = CommandChannel.createEcuTestModePacket( (byte) 0 , mOn ? 1 : 0);
                ControllerHolder.getInstance().getController().sendMessage(ecuTestModePacket);
            } else if (currentState == TestModeSequence.EcuState.TEST_MODE_READ) {
                Timber.d(String.format("%d: TEST_MODE_READ: Sending TEST MODE READ Packet", ecuIndex));
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);
                // A first argument of 1 is the read form, whose value argument is 0.
                BTApiWrapper.ZeroBtPacketBytes ecuTestModePacket = CommandChannel.createEcuTestModePacket( (byte) 1 , 0);
                ControllerHolder.getInstance().getController().sendMessage(ecuTestModePacket);
            }
        }

        @Override
        public void OnMessageRead(BaseBody messageBaseBody) {
            if (!mCancelled) {
                Pair<Fup.FupFirmwareUpdate, EcuDescription> currentUpdateRecord = mUpdateRecords.get(mCurrentIdx);
                TestModeSequence.EcuState currentState = mEcuStates.get(mCurrentIdx);
                int ecuIndex = currentUpdateRecord.second.index;

                if (currentState == TestModeSequence.EcuState.ECU_INDEX) {
                    if (messageBaseBody instanceof CommandChannel) {
                        Timber.d(String.format("%d: ECU INDEX: Received Command Channel Packet", ecuIndex));
                    } else {
                        Timber.d(String.format("%d: ECU INDEX: Different Packet Received", ecuIndex));
                    }
                    Timber.d(messageBaseBody.toString());
                    // Each branch records the next state before calling next(), which sends that
                    // state's packet.
                    mEcuStates.put(mCurrentIdx, TestModeSequence.EcuState.TEST_MODE_WRITE);
                    next();
                } else if (currentState == TestModeSequence.EcuState.TEST_MODE_WRITE) {
                    if (messageBaseBody instanceof CommandChannel) {
                        Timber.d(String.format("%d: TEST MODE: Received Command Channel Packet", ecuIndex));
                    } else {
                        Timber.d(String.format("%d: TEST MODE: Different Packet Received", ecuIndex));
                    }
                    Timber.d(messageBaseBody.toString());
                    mEcuStates.put(mCurrentIdx, TestModeSequence.EcuState.TEST_MODE_READ);
                    next();
                } else if (currentState == TestModeSequence.EcuState.TEST_MODE_READ) {
                    if (messageBaseBody instanceof CommandChannel) {
                        Timber.d(String.format("%d: TEST_MODE_READ: Received Command Channel Packet", ecuIndex));
                    } else {
                        Timber.d(String.format("%d: TEST_MODE_READ MODE: Different Packet Received", ecuIndex));
                    }
                    Timber.d(messageBaseBody.toString());
                    // FINISHED is stored for the record before the index moves on.
                    mEcuStates.put(mCurrentIdx, TestModeSequence.EcuState.FINISHED);

                    // Moving the index makes next() start the following record or, after the last
                    // one, report completion.
                    mCurrentIdx++;
                    next();
                }
            }
        }
    }

    /**
     * idx arguments are positions in the update-record list given to EcuUpdateSequence, which
     * match the adapter's rows.
     */
    private interface EcuUpdateSequenceListener {
        void onStart(int idx);
        void onComplete(int idx);
        void onUploadMessage(int idx, float percentComplete);
        void onError(String errorMessage);
    }

    /**
     * Flashes each record in turn: select the ECU, read its active boot bank, announce the image
     * for the other bank, set the memory offset, stream the bin file in 256-byte chunks, send its
     * hash, perform the update and then confirm the new revision. Non-BMS parts go through a
     * Bluetooth refresh, a PACKET_VERSION reply and a test-mode-on pass before VERIFY_ECUS; BMS
     * parts go from the command-channel status straight to VERIFY_ECUS or FINISHED. Each state
     * sends one request and OnMessageRead chooses the next state, then calls next() to send it.
     */
    public static class EcuUpdateSequence implements ControllerInterface.MessageListener,
                                                     BluetoothConnector.ConnectionStatusChangeListener {
        private Fup mFup;
        private String mFupVersion;
        /**
         * Keyed by record index; a fresh START entry is added each time the index moves on, and
         * old entries stay in the map.
         */
        private HashMap<Integer, EcuUpdateSequenceInfo> mEcuSequenceInfo = new HashMap<>();
        /**
         * May end up equal to or beyond the list size; every entry point checks that before
         * reading a record.
         */
        private int mCurrentIdx = 0;
        private List<Pair<Fup.FupFirmwareUpdate, EcuDescription>> mUpdateRecords;
        private EcuUpdateSequenceListener mEcuListener;
        private SequenceListener mListener;
        private BluetoothConnector mConnector;
        private boolean mCancelled = false;
        /**
         * Whole seconds, set just before each chunk is sent and compared by the upload watchdog.
         */
        private long mLastUploadTimestamp;
        /**
         * Used both as the watchdog period in milliseconds and as its allowed silence.
         */
        static int sTenSeconds = 10 * 1000;

        // Upload Packet Related
        private Handler mUploadTimeoutHandler = new Handler();
        /**
         * Upload watchdog, armed on mHandler when the first chunk of a record is sent. Example:
         * last chunk sent at second 100; a check at second 110 gives 10,000, not above 10,000, so
         * it re-arms, while a check at second 111 gives 11,000 and the record is abandoned.
         */
        private Runnable mUploadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                EcuUpdateSequenceInfo sequenceInfo = mEcuSequenceInfo.get(mCurrentIdx);
                // Once the current record has left UPLOAD the watchdog stops and is not posted
                // again.
                if (sequenceInfo == null || sequenceInfo.mUpdateState != EcuUpdateSequence.UpdateState.UPLOAD) {
                    // The upload of this record has ended, so the watchdog stops.
                    return;
                }
                long now = System.currentTimeMillis() / 1000;
                if ((now - mLastUploadTimestamp) * 1000 > sTenSeconds) {
                    Timber.d("Upload Packet Timeout hit. Moving on to next record.");
                    advanceToNextRecord();
                } else {
                    // Re-posted on mHandler, the same handler cancelUploadPacketRunnable clears.
                    mHandler.postDelayed(mUploadTimeoutRunnable, sTenSeconds);
                }
            }
        };

        /**
         * Rebuilt for every AFTER_UPDATE_TEST_MODE step; its completion moves the current record
         * to VERIFY_ECUS.
         */
        private TestModeSequence mTestModeSequence;

        /**
         * Normal order for a non-BMS record: START, ECU_INDEX, ACTIVE_BOOT_BANK,
         * UPDATE_IMAGE_INFO, MEM_ADDRESS_OFFSET_WRITE, MEM_ADDRESS_OFFSET_READ, UPLOAD, HASH,
         * PERFORM_UPDATE, AFTER_UPDATE_TEST_MODE, VERIFY_ECUS, FINISHED.
         */
        public enum UpdateState {
            START,
            ECU_INDEX,
            ACTIVE_BOOT_BANK,
            UPDATE_IMAGE_INFO,
            MEM_ADDRESS_OFFSET_WRITE,
            MEM_ADDRESS_OFFSET_READ,
            UPLOAD,
            HASH,
            PERFORM_UPDATE,
            AFTER_UPDATE_TEST_MODE,
            BOOTLOADER_STATUS,
            VERIFY_ECUS,
            FINISHED,
        }

        /**
         * Runs when the post-update test-mode pass finishes; it moves the current record to
         * VERIFY_ECUS and requests the ECU list.
         */
        private SequenceListener mOnTestModeSequenceCompleted = new SequenceListener() {
            @Override
            public void onComplete() {
                if (!mCancelled) {
                    if (mCurrentIdx >= mUpdateRecords.size()) {
                        // How did we get here?
                        Timber.d(String.format("RECEIVED PACKET AFTER WE'VE EXHAUSTED UPDATE RECORDS. CODING ERROR?"));
                    } else {
                        Pair<Fup.FupFirmwareUpdate, EcuDescription> currentUpdateRecord = mUpdateRecords.get(mCurrentIdx);
                        EcuUpdateSequenceInfo sequenceInfo = mEcuSequenceInfo.get(mCurrentIdx);
                        // Only the state changes here; the record index stays the same.
                        sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.VERIFY_ECUS;
                        next();
                    }
                }
            }
        };

        /**
         * Carries both the upload watchdog and the Bluetooth refresh.
         */
        private Handler mHandler = new Handler();

        /**
         * Asks the connector to re-check the device, which is scheduled after a non-BMS update is
         * performed and again every five seconds while the device is bound but not connected.
         */
        final Runnable mRunRefresh = new Runnable() {
            @Override
            public void run() {
                Timber.d("RunRefresh");
                mConnector.refreshBtDeviceStatus();
            }
        };

        /**
         * Takes the caller's record list as is; only the test-mode sequences filter it. Record 0
         * starts in START, and nothing is sent until next() is called.
         */
        public EcuUpdateSequence(Fup fup,
                                 String fupVersion,
                                 List<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateRecords,
                                 EcuUpdateSequenceListener ecuListener,
                                 SequenceListener onCompleteListener,
                                 int firmwarePhasing) {

            mFup = fup;
            mFupVersion = fupVersion;
            mUpdateRecords = updateRecords;
            mEcuListener = ecuListener;
            mListener = onCompleteListener;
            mFirmwarePhasing = firmwarePhasing;

            // This sequence registers as the connector's listener, so connection changes reach
            // onConnectionChanged.
            mConnector = new BluetoothConnector(ZeroApplication.getAppContext(), this);

            EcuUpdateSequenceInfo sequenceInfo = new EcuUpdateSequenceInfo();
            sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.START;
            mEcuSequenceInfo.put(mCurrentIdx, sequenceInfo);

            // Built here and rebuilt for each use in the AFTER_UPDATE_TEST_MODE state; it covers
            // only the MBB records.
            mTestModeSequence = new TestModeSequence(mUpdateRecords, true, mOnTestModeSequenceCompleted);
        }

        /**
         * Two hex digits per byte, high digit first: "0aff" becomes {0x0a, (byte) 0xff}. The
         * string needs an even length, because each step reads the character at i + 1.
         */
        private static byte[] hexStringToByteArray(String s) {
            int len = s.length();
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                        + Character.digit(s.charAt(i + 1), 16));
            }
            return data;
        }

        /**
         * Stops reply handling through mCancelled and drops the listed subscriptions; moving the
         * index also makes later next() calls return at once.
         */
        public void cancel() {
            Timber.d("Cancelling Ecu Update Sequence");
            mCancelled = true;
            mCurrentIdx++;
            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.COMMAND_CHANNEL, this);
            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.UPLOAD_DATA, this);
            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.RESEND, this);
            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.UPLOAD_HASH, this);
            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.PACKET_VERSION, this);
            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.CRC_ERROR, this);
        }

        /**
         * Removes the watchdog from mHandler, where it is posted. The reference is kept so the
         * next record can arm it again.
         */
        private void cancelUploadPacketRunnable() {
            // Without this the watchdog could fire during a later state or record and skip it.
            if (mHandler != null && mUploadTimeoutRunnable != null) {
                // Cancel our runnable.
                mHandler.removeCallbacks(mUploadTimeoutRunnable);
            }
        }

        /**
         * Abandons the current record from any state, as the error paths and the watchdog do: the
         * row is reported complete, the index advances and the next record starts from START.
         */
        public void advanceToNextRecord() {
            cancelUploadPacketRunnable();

            // Drops the one-time CRC-error subscription that the upload state may have left
            // pending.
            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.CRC_ERROR, this);

            // Already past the last record: next() reports completion, unless cancelled.
            if (mCurrentIdx >= mUpdateRecords.size()) {
                // We ran our course.
                next();
                return;
            }

            // Complete current record
            Pair<Fup.FupFirmwareUpdate, EcuDescription> currentUpdateRecord = mUpdateRecords.get(mCurrentIdx);
            EcuUpdateSequenceInfo sequenceInfo = mEcuSequenceInfo.get(mCurrentIdx);
            sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.FINISHED;
            mEcuListener.onComplete(mCurrentIdx);

            // Get us to the next record.
            mCurrentIdx++;
            EcuUpdateSequenceInfo newSequenceInfo = new EcuUpdateSequenceInfo();
            newSequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.START;
            mEcuSequenceInfo.put(mCurrentIdx, newSequenceInfo);
            next();
        }

       private int mFirmwarePhasing;

        /**
         * Sends the request for the current record's state; OnMessageRead, the watchdog and the
         * error paths call it again after changing state.
         */
        public void next() {
            if (mCurrentIdx >= mUpdateRecords.size()) {
                // We ran our course.
                if (!mCancelled) {
                    mListener.onComplete();
                }
                return;
            }

            Pair<Fup.FupFirmwareUpdate,EcuDescription> currentUpdateRecord = mUpdateRecords.get(mCurrentIdx);
            EcuUpdateSequenceInfo sequenceInfo = mEcuSequenceInfo.get(mCurrentIdx);
            EcuUpdateSequence.UpdateState currentState = sequenceInfo.mUpdateState;
            int ecuIndex = currentUpdateRecord.second.index;

            // START is not a waiting state: it reports onStart and falls through into ECU_INDEX
            // during the same call.
            if (currentState == EcuUpdateSequence.UpdateState.START) {
                mEcuListener.onStart(mCurrentIdx);
                currentState = EcuUpdateSequence.UpdateState.ECU_INDEX;
                sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.ECU_INDEX;
            }

            if (currentState == EcuUpdateSequence.UpdateState.ECU_INDEX) {
                Timber.d(String.format("%d: ECU INDEX: Sending ECU INDEX Packet", ecuIndex));
                mEcuListener.onStart(mCurrentIdx);
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);
                BTApiWrapper.ZeroBtPacketBytes ecuIndexPacket = CommandChannel.createEcuIndexPacket(ecuIndex);
                ControllerHolder.getInstance().getController().sendMessage(ecuIndexPacket);
            } else if (currentState == EcuUpdateSequence.UpdateState.ACTIVE_BOOT_BANK) {
                // The reply carries the active bank, which OnMessageRead uses to choose the bank
                // to write.
                Timber.d(String.format("%d: ACTIVE BOOT BANK: Sending ACTIVE BOOT BANK Packet", ecuIndex));
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);
                BTApiWrapper.ZeroBtPacketBytes ecuActiveBootBank = CommandChannel.createEcuActiveBootBankPacket();
                ControllerHolder.getInstance().getController().sendMessage(ecuActiveBootBank);
            } else if (currentState == EcuUpdateSequence.UpdateState.UPDATE_IMAGE_INFO) {
                Timber.d(String.format("%d: UPDATE IMAGE INFO: Sending UPDATE IMAGE INFO Packet", ecuIndex));
                // Loads the image for the bank chosen earlier; bank 1 uses the FUP's bank A file
                // and bank 2 its bank B file.
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);

                String binFileLocation = null;
                // Any other bank value, or a missing bank entry, leaves binFileLocation null, so
                // no file is loaded.
                if ((sequenceInfo.mEcuWriteBootBank == 1) && (mFup.mFupFirmwareVersions.get(currentUpdateRecord.first.mFirmwareId).mBankA != null)) {
                    binFileLocation = mFup.mFupFirmwareVersions.get(currentUpdateRecord.first.mFirmwareId).mBankA.mBinFileLocation;
                } else if ((sequenceInfo.mEcuWriteBootBank == 2) && (mFup.mFupFirmwareVersions.get(currentUpdateRecord.first.mFirmwareId).mBankB != null)) {
                    binFileLocation = mFup.mFupFirmwareVersions.get(currentUpdateRecord.first.mFirmwareId).mBankB.mBinFileLocation;
                }

                // With no file the size stays 0 and the bytes stay null; the image-info packet
                // still goes out and the upload step then stops the record.
                if ((binFileLocation != null) && (!binFileLocation.isEmpty())) {
                    File binFile = new File(Fup.getBuildPackageBinFileLocation(ZeroApplication.getAppContext(), mFupVersion, binFileLocation));
                    sequenceInfo.mBinFileSize = binFile.length();
                    Timber.d("Bin File Size: " + sequenceInfo.mBinFileSize);
                    // The whole image is held in memory for the upload; the size is cast to int
                    // for the array.
                    sequenceInfo.mBinFileBytes = new byte[(int)binFile.length()];
                    try (FileInputStream fileInputStream = new FileInputStream(binFile)) {
                        fileInputStream.read(sequenceInfo.mBinFileBytes);
                    } catch (IOException e) {
                        Timber.d(String.format("%d: Bin File could not be read.", ecuIndex));
                        mEcuListener.onError(
                                ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));
                        advanceToNextRecord();
                        return;
                    }

                    // Limits are 393,216 bytes (384 KiB) for bank 1 and 524,288 bytes (512 KiB)
                    // for bank 2, matching maxBankSize in the upload step.
                    if ((((sequenceInfo.mEcuWriteBootBank == 1) && (sequenceInfo.mBinFileSize > 393216L)) ||
                         ((sequenceInfo.mEcuWriteBootBank == 2) && (sequenceInfo.mBinFileSize > 524288L)))) {
                        // byte[] from the bin file is too big to be a valid bank. Drop out.
                        Timber.d(String.format("%d: Bin File size is larger than maximum bank size.",
                                ecuIndex));
                        mEcuListener.onError(
                                ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));
                        advanceToNextRecord();
                        return;
                    }
                }

                // Announces the target bank and the image size to the ECU, with size 0 when no
                // file was loaded.
                BTApiWrapper.ZeroBtPacketBytes updateImageInfo = CommandChannel.createUpdateImageInfoPacket((byte) 0, sequenceInfo.mEcuWriteBootBank, sequenceInfo.mEcuWriteBootBank, (int) sequenceInfo.mBinFileSize);
                ControllerHolder.getInstance().getController().sendMessage(updateImageInfo);
            } else if (currentState == EcuUpdateSequence.UpdateState.MEM_ADDRESS_OFFSET_WRITE) {
                Timber.d(String.format("%d: MEMORY ADDRESS OFFSET WRITE: Sending MEMORY ADDRESS OFFSET WRITE Packet", ecuIndex));
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);
                // A first argument of 0 sends the offset write; the read step sends 1.
                BTApiWrapper.ZeroBtPacketBytes memAddressOffsetPacket = CommandChannel.createMemoryAddressOffsetPacket( (byte) 0);
                ControllerHolder.getInstance().getController().sendMessage(memAddressOffsetPacket);
            } else if (currentState == EcuUpdateSequence.UpdateState.MEM_ADDRESS_OFFSET_READ) {
                Timber.d(String.format("%d: MEMORY ADDRESS OFFSET READ: Sending MEMORY ADDRESS OFFSET READ Packet", ecuIndex));
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);
                BTApiWrapper.ZeroBtPacketBytes memAddressOffsetPacket = CommandChannel.createMemoryAddressOffsetPacket( (byte) 1);
                ControllerHolder.getInstance().getController().sendMessage(memAddressOffsetPacket);
            } else if (currentState == EcuUpdateSequence.UpdateState.UPLOAD) {
                Timber.d(String.format("%d:UPLOAD: Sending UPLOAD Packet", ecuIndex));
                // Both subscriptions are one-time and renewed with every chunk, so whichever reply
                // arrives first is delivered.
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.CRC_ERROR, this);
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.UPLOAD_DATA, this);

                // Always 256 bytes; a short final chunk leaves the rest of the buffer zero.
                byte[] data = new byte[256];
                long numBytesToTransfer = 256;
                long maxBankSize = (sequenceInfo.mEcuWriteBootBank == 2 ? 524288L : 393216L);
                // For bank 1 a pointer of 393,216 gives 393,472, above the limit, so the record
                // stops; an image of exactly 393,216 bytes ends with a pointer of 392,960, which
                // gives 393,216 and passes.
                if ((sequenceInfo.mBinFilePointer + numBytesToTransfer) > maxBankSize) {
                    Timber.d(String.format("%d: Bin File pointer is beyond the maximum bank size.", ecuIndex));
                    mEcuListener.onError(
                            ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));

                    advanceToNextRecord();
                    return;
                }

                // Clamp to the bytes still left in the file.
                if (sequenceInfo.mBinFilePointer + numBytesToTransfer > sequenceInfo.mBinFileSize) {
                    // Example: a 600-byte image at pointer 512 sends 88 bytes.
                    numBytesToTransfer = sequenceInfo.mBinFileSize - sequenceInfo.mBinFilePointer;
                }

                // Reached when no image was loaded, for instance when the boot-bank reply was not
                // a CommandChannel and the bank stayed 0.
                if (sequenceInfo.mBinFileBytes == null) {
                    Timber.d(String.format("%d: No bin file for the target bank.", ecuIndex));
                    mEcuListener.onError(
                            ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));
                    advanceToNextRecord();
                    return;
                }
                System.arraycopy(sequenceInfo.mBinFileBytes, (int)sequenceInfo.mBinFilePointer, data, 0, (int)numBytesToTransfer);

                int packetFlags = 0;

                // The first chunk arms the watchdog and adds a lasting RESEND subscription,
                // removed once the upload completes. It always takes the first-packet flag, even
                // when it is also the final chunk.
                if (sequenceInfo.mBinFilePointer == 0) {
                    mHandler.postDelayed(mUploadTimeoutRunnable, sTenSeconds);
                    // First packet flag
                    packetFlags |= 0x40000000;
                    ZeroDataHolder.getInstance().subscribe(PacketBodyType.RESEND, this);
                } else if ((sequenceInfo.mBinFilePointer + 256) >= sequenceInfo.mBinFileSize) {
                    // Last packet flag
                    packetFlags |= 0x80000000;
                }

                Timber.d("Sending bytes %d -> %d (%x)", (int)sequenceInfo.mBinFilePointer, (sequenceInfo.mBinFilePointer + numBytesToTransfer), packetFlags);
                // Refreshed before every send so the watchdog measures silence since the latest
                // chunk.
                mLastUploadTimestamp = System.currentTimeMillis() / 1000;
                BTApiWrapper.ZeroBtPacketBytes uploadDataPacket = UploadData.createUploadDataPacket(data, packetFlags);
                ControllerHolder.getInstance().getController().sendMessage(uploadDataPacket);
            } else if (currentState == EcuUpdateSequence.UpdateState.HASH) {
                // The RESEND subscription stays active; the hash reply is one-time.
                Timber.d(String.format("%d:HASH: Sending HASH Packet", ecuIndex));
                ZeroDataHolder.getInstance().subscribe(PacketBodyType.RESEND, this);
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.UPLOAD_HASH, this);

                // Without a matching bank the hash packet carries an empty payload.
                byte[] data = new byte[0];
                if ((sequenceInfo.mEcuWriteBootBank == 1) && (mFup.mFupFirmwareVersions.get(currentUpdateRecord.first.mFirmwareId).mBankA != null)) {
                    // The FUP stores the SHA as hex text, which is converted to raw bytes here.
                    data = hexStringToByteArray(mFup.mFupFirmwareVersions.get(currentUpdateRecord.first.mFirmwareId).mBankA.mBinFileSha);
                } else if ((sequenceInfo.mEcuWriteBootBank == 2) && (mFup.mFupFirmwareVersions.get(currentUpdateRecord.first.mFirmwareId).mBankB != null)) {
                    data = hexStringToByteArray(mFup.mFupFirmwareVersions.get(currentUpdateRecord.first.mFirmwareId).mBankB.mBinFileSha);
                }

                // First and last packet flags
                int packetFlags = 0xC0000000;
                BTApiWrapper.ZeroBtPacketBytes uploadHashPacket = UploadHash.createUploadHashPacket(data, packetFlags);

                ControllerHolder.getInstance().getController().sendMessage(uploadHashPacket);
            } else if (currentState == EcuUpdateSequence.UpdateState.PERFORM_UPDATE) {
                // BMS parts report their result on the command channel, so they keep a lasting
                // subscription; other parts are followed by a Bluetooth refresh ten seconds later.
                Timber.d(String.format("%d: PERFORM UPDATE: Sending PERFORM UPDATE Packet", ecuIndex));
                Fup.FupFirmwareUpdate update = currentUpdateRecord.first;
                if (update.getPartType() == Fup.FupFirmwareUpdate.PartType.BMS) {
                    ZeroDataHolder.getInstance().subscribe(PacketBodyType.COMMAND_CHANNEL, this);
                }
                BTApiWrapper.ZeroBtPacketBytes performUpdatePacket = CommandChannel.createPerformUpdatePacket();
                ControllerHolder.getInstance().getController().sendMessage(performUpdatePacket);

                if (update.getPartType() != Fup.FupFirmwareUpdate.PartType.BMS) {
                    mHandler.postDelayed(mRunRefresh, 10 * 1000);
                }
            } else if (currentState == EcuUpdateSequence.UpdateState.AFTER_UPDATE_TEST_MODE) {
                // A new on-pass is built each time, over the MBB records only; its completion sets
                // VERIFY_ECUS.
                Timber.d(String.format("%d: AFTER UPDATE TEST MODE", ecuIndex));
                mTestModeSequence = new TestModeSequence(mUpdateRecords, true, mOnTestModeSequenceCompleted);
                mTestModeSequence.next();
            } else if (currentState == EcuUpdateSequence.UpdateState.VERIFY_ECUS) {
                // Requests the ECU list that OnMessageRead checks against the FUP revision.
                Timber.d(String.format("%d: VERIFY_ECUS: Sending Ecus Packet", ecuIndex));
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.ECUS, this);
                ControllerHolder.getInstance().getController().SendEcusPacket();
            } else if (currentState == EcuUpdateSequence.UpdateState.BOOTLOADER_STATUS) {
                // The reply finishes the current record and starts the next.
                Timber.d(String.format("%d: BOOTLOADER_STATUS: Sending Command Channel Bootloader Status Packet", ecuIndex));
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);
                BTApiWrapper.ZeroBtPacketBytes performUpdatePacket = CommandChannel.createGetUpdateStatusPacket();
                ControllerHolder.getInstance().getController().sendMessage(performUpdatePacket);
            }
        }

        @Override
        public void onConnectionChanged(BluetoothConnector.ConnectionStatusEnum connectionStatusEnum) {
            Timber.d(String.format("onConnectionChanged: %s", connectionStatusEnum.toString()));

            if (BluetoothConnector.ConnectionStatusEnum.CONNECTED.equals(connectionStatusEnum)) {
                EcuUpdateSequenceInfo sequenceInfo = mEcuSequenceInfo.get(mCurrentIdx);
                if (sequenceInfo != null) {
                    EcuUpdateSequence.UpdateState currentState = sequenceInfo.mUpdateState;
                    if (currentState == EcuUpdateSequence.UpdateState.PERFORM_UPDATE) {
                        ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.PACKET_VERSION, this);
                    }
                }
            } else if (BluetoothConnector.ConnectionStatusEnum.BOUND_NOT_CONNECTED.equals(connectionStatusEnum)) {
                // Any pending refresh is removed before a new one is posted, so only one is queued
                // at a time.
                if (mHandler != null)  {
                    mHandler.removeCallbacks(mRunRefresh);
                }
                Timber.d("Still Not Connected. Trying to connect again.");
                mHandler.postDelayed(mRunRefresh, 5 * 1000);
            }
        }

        @Override
        public void OnMessageRead(BaseBody messageBaseBody) {
            if (!mCancelled) {
                if (mCurrentIdx >= mUpdateRecords.size()) {
                    // How did we get here?
                    Timber.d(String.format("RECEIVED PACKET AFTER WE'VE EXHAUSTED UPDATE RECORDS. CODING ERROR?"));
                } else {
                    Pair<Fup.FupFirmwareUpdate, EcuDescription> currentUpdateRecord = mUpdateRecords.get(mCurrentIdx);
                    EcuUpdateSequenceInfo sequenceInfo = mEcuSequenceInfo.get(mCurrentIdx);
                    EcuUpdateSequence.UpdateState currentState = sequenceInfo.mUpdateState;
                    int ecuIndex = currentUpdateRecord.second.index;

                    if (currentState == EcuUpdateSequence.UpdateState.ECU_INDEX) {
                        if (messageBaseBody instanceof CommandChannel) {
                            Timber.d(String.format("%d: ECU INDEX: Received Command Channel Packet", ecuIndex));
                        } else {
                            Timber.d(String.format("%d: ECU INDEX: Different Packet Received", ecuIndex));
                        }
                        Timber.d(messageBaseBody.toString());
                        // Any reply advances from ECU_INDEX; only the log line depends on its
                        // type.
                        sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.ACTIVE_BOOT_BANK;
                        next();
                    } else if (currentState == EcuUpdateSequence.UpdateState.ACTIVE_BOOT_BANK) {
                        if (messageBaseBody instanceof CommandChannel) {
                            Timber.d(String.format("%d: ACTIVE BOOT BANK: Received Command Channel Packet", ecuIndex));
                            CommandChannel commandChannel = (CommandChannel) messageBaseBody;
                            int ecuActiveBootBank = commandChannel.getActiveBootBank();

                            // The bank that is not active is written: active 1 selects bank 2 and
                            // active 2 selects bank 1.
                            if (ecuActiveBootBank == 1) {
                                Timber.d(String.format("%d: ACTIVE BOOT BANK: Bank A", ecuIndex));
                                sequenceInfo.mEcuWriteBootBank = 2;
                            } else if (ecuActiveBootBank == 2) {
                                Timber.d(String.format("%d: ACTIVE BOOT BANK: Bank B", ecuIndex));
                                sequenceInfo.mEcuWriteBootBank = 1;
                            } else {
                                // Any other value abandons the record with an error instead of
                                // guessing a bank.
                                Timber.d(String.format("%d: ACTIVE BOOT BANK: Unknown bank (%d)", ecuIndex, ecuActiveBootBank));
                                mEcuListener.onError(
                                        ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));
                                advanceToNextRecord();
                                return;
                            }
                        } else {
                            // A different reply type leaves the write bank at its default 0, so no
                            // image is loaded and the upload step stops the record.
                            Timber.d(String.format("%d: ACTIVE BOOT BANK: Different Packet Received", ecuIndex));
                        }
                        Timber.d(messageBaseBody.toString());
                        sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.UPDATE_IMAGE_INFO;
                        next();
                    } else if (currentState == EcuUpdateSequence.UpdateState.UPDATE_IMAGE_INFO) {
                        if (messageBaseBody instanceof CommandChannel) {
                            Timber.d(String.format("%d: UPDATE IMAGE INFO: Received Command Channel Packet", ecuIndex));
                        } else {
                            Timber.d(String.format("%d: UPDATE IMAGE INFO: Different Packet Received", ecuIndex));
                        }
                        Timber.d(messageBaseBody.toString());
                        sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.MEM_ADDRESS_OFFSET_WRITE;
                        next();
                    } else if (currentState == EcuUpdateSequence.UpdateState.MEM_ADDRESS_OFFSET_WRITE) {
                        if (messageBaseBody instanceof CommandChannel) {
                            Timber.d(String.format("%d: MEM_ADDRESS_OFFSET_WRITE: Received Command Channel Packet", ecuIndex));
                        } else {
                            Timber.d(String.format("%d: MEM_ADDRESS_OFFSET_WRITE: Different Packet Received", ecuIndex));
                        }
                        Timber.d(messageBaseBody.toString());
                        sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.MEM_ADDRESS_OFFSET_READ;
                        next();
                    } else if (currentState == EcuUpdateSequence.UpdateState.MEM_ADDRESS_OFFSET_READ) {
                        if (messageBaseBody instanceof CommandChannel) {
                            Timber.d(String.format("%d: MEM_ADDRESS_OFFSET_READ: Received Command Channel Packet", ecuIndex));
                        } else {
                            Timber.d(String.format("%d: MEM_ADDRESS_OFFSET_READ: Different Packet Received", ecuIndex));
                        }
                        Timber.d(messageBaseBody.toString());
                        sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.UPLOAD;
                        next();
                    } else if (currentState == EcuUpdateSequence.UpdateState.UPLOAD) {
                        // An acknowledged chunk moves the pointer by a full 256 even when a
                        // shorter final chunk was sent.
                        if (messageBaseBody instanceof UploadData) {
                            Timber.d(String.format("%d: UPLOAD: Received Upload Data Packet", ecuIndex));
                            // Progress is taken before the pointer moves, so it shows bytes sent
                            // before this chunk.
                            mEcuListener.onUploadMessage(mCurrentIdx,((float)sequenceInfo.mBinFilePointer / sequenceInfo.mBinFileSize) * 100);
                            sequenceInfo.mBinFilePointer += 256;

                            UploadData uploadData = (UploadData)messageBaseBody;
                            // The upload ends on either the device's last flag or the pointer
                            // reaching the end of the file. For a 600-byte file the pointer goes
                            // 256, 512, 768, and 768 >= 600 moves the record to HASH.
                            if (uploadData.last_packet || (sequenceInfo.mBinFilePointer >= sequenceInfo.mBinFileSize)) {
                                Timber.d("RECEIVED UPLOAD PACKET WITH LAST FLAG SET");
                                // The lasting RESEND subscription from the first chunk is dropped
                                // here; the HASH step adds it again.
                                ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.RESEND, this);
                                sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.HASH;
                            } else if (uploadData.first_packet) {
                                Timber.d("RECEIVED UPLOAD PACKET WITH FIRST FLAG SET");
                            }

                            // The fail flag is logged only; the pointer has already moved on.
                            if (uploadData.fail) {
                                Timber.d("RECEIVED UPLOAD PACKET WITH FAIL FLAG SET");
                            }

                        } else if (messageBaseBody instanceof CrcError) {
                            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.CRC_ERROR, this);
                            mEcuListener.onUploadMessage(mCurrentIdx,((float)sequenceInfo.mBinFilePointer / sequenceInfo.mBinFileSize) * 100);
                            sequenceInfo.mBinFilePointer += 256;

                            if (sequenceInfo.mBinFilePointer >= sequenceInfo.mBinFileSize) {
                                Timber.d("CRC ERROR ON LAST PACKET. MOVING ON.");
                                sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.HASH;
                            }

                        } else if (messageBaseBody instanceof Resend) {
                            Timber.d("RESEND PACKET");
                        } else {
                            Timber.d(String.format("%d: UPLOAD: Different Packet Received", ecuIndex));
                        }
                        // Sends the next chunk, the same chunk again, or the hash once the state
                        // has become HASH.
                        next();
                    } else if (currentState == EcuUpdateSequence.UpdateState.HASH) {
                        if (messageBaseBody instanceof UploadHash) {
                            Timber.d(String.format("%d: HASH: Received Upload Hash Packet", ecuIndex));
                            UploadHash uploadHash = (UploadHash)messageBaseBody;
                            // Until a hash reply carries the last flag, next() sends the hash
                            // again.
                            if (uploadHash.last_packet) {
                                Timber.d("RECEIVED HASH PACKET WITH LAST FLAG SET");
                                ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.RESEND, this);
                                sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.PERFORM_UPDATE;
                            }
                        } else if (messageBaseBody instanceof Resend) {
                            Timber.d("RESEND PACKET - HASH");
                        } else {
                            Timber.d(String.format("%d: HASH: Different Packet Received", ecuIndex));
                        }
                        next();
                    } else if (currentState == EcuUpdateSequence.UpdateState.PERFORM_UPDATE) {
                        // PACKET_VERSION arrives after the reconnect armed in onConnectionChanged
                        // and leads to the post-update test-mode pass.
                        if (messageBaseBody instanceof PacketVersion) {
                            Timber.d(String.format("%d: POLL: Received Packet Version Packet", ecuIndex));
                            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.PACKET_VERSION, this);
                            sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.AFTER_UPDATE_TEST_MODE;
                        } else if (messageBaseBody instanceof CommandChannel) {
                            CommandChannel commandChannel = (CommandChannel)messageBaseBody;
                            if (commandChannel.cmd_ch_status == 3) {
                                // BMS update failed; report it and move on to the next record.
                                mEcuListener.onError(String.format(ZeroApplication.getAppContext().getString(R.string.firmware_update_bms_error), ecuIndex));
                                ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.COMMAND_CHANNEL, this);
                                sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.FINISHED;
                                // This record ends here without AFTER_UPDATE_TEST_MODE or
                                // VERIFY_ECUS, and the next record is set up so the next() call
                                // below starts it.
                                mEcuListener.onComplete(mCurrentIdx);

                                mCurrentIdx++;
                                EcuUpdateSequenceInfo newSequenceInfo = new EcuUpdateSequenceInfo();
                                newSequenceInfo.mUpdateState = UpdateState.START;
                                mEcuSequenceInfo.put(mCurrentIdx, newSequenceInfo);

                            } else if (commandChannel.cmd_ch_status == 2) {
                                // Update installed; verify the ECU versions.
                                ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.COMMAND_CHANNEL, this);
                                sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.VERIFY_ECUS;
                            }
                        } else {
                            Timber.d(String.format("%d: POLL: Different Packet Received", ecuIndex));
                        }
                        // If the state is still PERFORM_UPDATE, the perform-update packet is sent
                        // again and a BMS part subscribes again.
                        next();
                    } else if (currentState == EcuUpdateSequence.UpdateState.BOOTLOADER_STATUS) {
                        if (messageBaseBody instanceof CommandChannel) {
                            Timber.d(String.format("%d: BOOTLOADER_STATUS: Received Packet Command Channel", ecuIndex));
                            // Any CommandChannel reply finishes the record; no status is checked
                            // here.
                            sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.FINISHED;
                            mEcuListener.onComplete(mCurrentIdx);
                            mCurrentIdx++;
                            EcuUpdateSequenceInfo newSequenceInfo = new EcuUpdateSequenceInfo();
                            newSequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.START;
                            mEcuSequenceInfo.put(mCurrentIdx, newSequenceInfo);
                        } else {
                            Timber.d(String.format("%d: BOOTLOADER_STATUS: Different Packet Received", ecuIndex));
                        }
                        next();
                    } else if (currentState == EcuUpdateSequence.UpdateState.VERIFY_ECUS) {
                        if (messageBaseBody instanceof Ecus) {
                            Timber.d(String.format("%d: VERIFY ECUS: Received Packet Ecus", ecuIndex));
                            // The ECUS subscription was one-time; it is dropped explicitly too.
                            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.ECUS, this);
                            Ecus ecus = (Ecus)messageBaseBody;

                            boolean failure = false;
                            Fup.FupFirmwareUpdate update = currentUpdateRecord.first;
                            EcuDescription ecu = currentUpdateRecord.second;
                            String ecuHwPartNumber = ecu.hw_part_number;

                            // Every ECU in the packet with the same hardware part number is
                            // compared, and the first mismatch stops the loop.
                            for (int i = 0; i < ecus.getNumberOfEcus(); i++) {
                                EcuDescription packetEcu = ecus.getEcuDescription(i);
                                String packetEcuHwPartNumber = packetEcu.hw_part_number;
                                int packetEcuFwPartRev = packetEcu.fw_part_rev;

                                if (ecuHwPartNumber.equals(packetEcuHwPartNumber)) {
                                    Timber.d(String.format("Vehicle (%s): %d", packetEcuHwPartNumber, packetEcuFwPartRev));
                                    Timber.d(String.format("FUP (%s): %s", update.mFirmwareId, update.mFirmwareRevision));

                                    // The Integer is unboxed, so the comparison is numeric: FUP
                                    // revision "42" against a reported 41 marks a failure. A
                                    // non-numeric revision throws NumberFormatException.
                                    if (Integer.valueOf(update.mFirmwareRevision) != packetEcuFwPartRev) {
                                        failure = true;
                                        break;
                                    }
                                }
                            }

                            // A failed check is only reported; the record is still marked complete
                            // and the sequence moves on.
                            if (failure) {
                                Timber.d(String.format("%d: VERIFY ECUS: Failure updated firmware.", ecuIndex));
                                mEcuListener.onError(
                                        ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));
                            }

                            sequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.FINISHED;
                            mEcuListener.onComplete(mCurrentIdx);
                            mCurrentIdx++;
                            EcuUpdateSequenceInfo newSequenceInfo = new EcuUpdateSequenceInfo();
                            newSequenceInfo.mUpdateState = EcuUpdateSequence.UpdateState.START;
                            mEcuSequenceInfo.put(mCurrentIdx, newSequenceInfo);
                        } else {
                            Timber.d(String.format("%d: VERIFY ECUS: Different Packet Received", ecuIndex));
                        }
                        next();
                    }
                }
            }
        }

        /**
         * Per-record upload state, created fresh in START for each record.
         */
        private static class EcuUpdateSequenceInfo {
            public EcuUpdateSequence.UpdateState mUpdateState;
            /**
             * Null until an image is loaded in UPDATE_IMAGE_INFO.
             */
            public byte[] mBinFileBytes;
            public long mBinFileSize = 0;
            /**
             * Offset of the next chunk to send, advanced by 256 per acknowledged or CRC-rejected
             * chunk.
             */
            public int mBinFilePointer = 0;
            /**
             * 1 or 2 once the boot-bank reply is handled; the default 0 matches no bank, so no
             * image is loaded.
             */
            public byte mEcuWriteBootBank;
        }
    }

    /**
     * A two-entry zip of the update log and info file, written to zipFileName when create() is
     * called.
     */
    public static class FirmwareUpdateZipFile extends ZeroZipFile {
        public FirmwareUpdateZipFile(String logFileName, String infoFileName, String zipFileName) {
            mFilenames = new String[2];

            mFilenames[0] = logFileName;
            mFilenames[1] = infoFileName;
            mZipFileName = zipFileName;
            Timber.d(mFilenames[0]);
            Timber.d(mFilenames[1]);
            Timber.d(mZipFileName);
        }
    }

    /**
     * Builds <log directory>/<timestamp>/<timestamp>_log.txt; with timestamp 1000 this ends in
     * 1000/1000_log.txt.
     */
    private String getLogFileName(Context context, String fupVersion, int filenameTimestamp) {
        String dirName = Fup.getLocalBaseBuildLogDirectory(context, fupVersion);
        StringBuilder sb = new StringBuilder();
        sb.append(dirName);
        sb.append(File.separator);
        sb.append(filenameTimestamp);
        sb.append(File.separator);
        sb.append(filenameTimestamp);
        sb.append("_log.txt");
        return sb.toString();
    }

    /**
     * Builds <log directory>/<timestamp>/info.json, next to the log file.
     */
    private String getInfoFileName(Context context, String fupVersion, int filenameTimestamp) {
        String dirName = Fup.getLocalBaseBuildLogDirectory(context, fupVersion);
        StringBuilder sb = new StringBuilder();
        sb.append(dirName);
        sb.append(File.separator);
        sb.append(filenameTimestamp);
        sb.append(File.separator);
        sb.append("info.json");
        return sb.toString();
    }

    /**
     * Builds <log directory>/<timestamp>/<timestamp>.zip, so the zip is created in the same
     * directory as the two files it contains.
     */
    private String getZipFileName(Context context, String fupVersion, int filenameTimestamp) {
        String dirName = Fup.getLocalBaseBuildLogDirectory(context, fupVersion);
        StringBuilder sb = new StringBuilder();
        sb.append(dirName);
        sb.append(File.separator);
        sb.append(filenameTimestamp);
        sb.append(File.separator);
        sb.append(filenameTimestamp);
        sb.append(".zip");
        return sb.toString();
    }
}
