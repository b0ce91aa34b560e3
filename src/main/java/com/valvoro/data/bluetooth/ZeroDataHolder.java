/*
 * Keeps the latest packet of each type received from the bike controller, passes incoming packets
 * on to subscribers for that type, and runs a polling loop that asks the controller for data.
 * Subscribing the first listener starts a 100 ms timer whose task posts sendDataRequests onto the
 * main looper. Over Bluetooth each tick sends at most one request, chosen by a round-robin turn
 * over types that have listeners, and onMessageRead reopens sending when a reply arrives. Fetching
 * an EEPROM diagnostic log stops polling and alternates pointer-reset and read commands. Each
 * diagnostic reply is appended through the MBB and BMS setters until the read count for the model
 * year is reached, and the results are handed to the log listener as mail attachments.
 */
package com.valvoro.data.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.util.Pair;

import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BatteryStatus;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.BikeInfo;
import com.valvoro.data.bluetooth.bodytypes.BmsDiagnostics;
import com.valvoro.data.bluetooth.bodytypes.CommandChannel;
import com.valvoro.data.bluetooth.bodytypes.CrcError;
import com.valvoro.data.bluetooth.bodytypes.DashStatus1;
import com.valvoro.data.bluetooth.bodytypes.DashStatus2;
import com.valvoro.data.bluetooth.bodytypes.DashStatus3;
import com.valvoro.data.bluetooth.bodytypes.DiagnosticsBaseBody;
import com.valvoro.data.bluetooth.bodytypes.Ecus;
import com.valvoro.data.bluetooth.bodytypes.MbbDiagnostics;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.data.bluetooth.bodytypes.PacketVersion;
import com.valvoro.data.bluetooth.bodytypes.PowerPack;
import com.valvoro.data.bluetooth.bodytypes.Resend;
import com.valvoro.data.bluetooth.bodytypes.UploadData;
import com.valvoro.data.bluetooth.bodytypes.UploadHash;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Singleton obtained through getInstance. For a Bluetooth controller, controllerChanged registers
 * it as the controller's listener, so packets from that controller enter through onMessageRead.
 */
public class ZeroDataHolder implements ControllerInterface.MessageListener {
    public static final long MBB_MAX_IMAGE_SIZE_BANK_A = 0x60000;
    public static final long MBB_MAX_IMAGE_SIZE_BANK_B = 0x80000;
    private final String LOG_TAG = ZeroDataHolder.class.getSimpleName();
    /**
     * Main board part numbers that getBikeModelYear compares case-insensitively. 2016 differs from
     * 2015 only by a trailing A, and from 2017 on each year has two part numbers.
     */
    private final static String MBB_YEAR_2013_IDENTIFIER = "41-05027";
    private final static String MBB_YEAR_2014_IDENTIFIER = "41-06288";
    private final static String MBB_YEAR_2015_IDENTIFIER = "41-07782";
    private final static String MBB_YEAR_2016_IDENTIFIER = "41-07782A";
    private final static String MBB_YEAR_2017_IDENTIFIER = "40-08064";
    private final static String MBB_YEAR_2017_IDENTIFIER_2 = "40-08084";
    private final static String MBB_YEAR_2018_IDENTIFIER = "40-08064A";
    private final static String MBB_YEAR_2018_IDENTIFIER_2 = "40-08084A";
    private final static String MBB_YEAR_2019_IDENTIFIER = "40-08064B";
    private final static String MBB_YEAR_2019_IDENTIFIER_2 = "40-08084B";
    private final static String MBB_YEAR_2020_IDENTIFIER = "40-08064C";
    private final static String MBB_YEAR_2020_IDENTIFIER_2 = "40-08084C";
    private final static String MBB_YEAR_2021_IDENTIFIER = "40-08064D";
    private final static String MBB_YEAR_2021_IDENTIFIER_2 = "40-08084D";
    private final static String MBB_YEAR_2022_IDENTIFIER = "40-08064E";
    private final static String MBB_YEAR_2022_IDENTIFIER_2 = "40-08084E";
    /**
     * The only BMS part number that isBmsPartNumber accepts.
     */
    private final static String BMS_YEAR_2017_IDENTIFIER = "40-08028";
    private static ZeroDataHolder mInstance;
    /**
     * Static send gate. It is cleared after each Bluetooth request and set again by any received
     * packet, or once more than 800 ms have passed since the last send, so normally only one
     * request waits for its reply.
     */
    private static boolean mIsReadyForSend = true;
    /**
     * A table's first read may be retried this many times. The sixth consecutive failure before
     * any part has arrived gives up on the table.
     */
    private static final int LOG_MAX_RETRIES = 5;
    /**
     * Reads per table for 2015 and 2016 bikes; see getLogDiagnosticsReadTimes.
     */
    private static final int LOG_DIAGNOSTICS_READ_TIMES_256 = 256;
    private static final int LOG_DIAGNOSTICS_READ_TIMES_REGULAR = 128;
    /**
     * Round-robin position, 0 to 8, over the nine polled packet types in
     * sendDataRequestBtController. It is static, so it keeps its value across timer stops and
     * starts.
     */
    private static int msPacketRequestTurn;
    /**
     * Total subscriptions across all packet types, guarded by mNumListenerLock. Going from zero to
     * one starts polling, and dropping below one stops it.
     */
    private int mNumOfListeners = 0;
    /**
     * When true, the status getters return DemoController packets and onMessageRead does not store
     * the packets it receives.
     */
    public boolean isDemoMode = true;
    /**
     * Set once a real BikeInfo packet has been stored. Until then every Bluetooth polling tick
     * requests bike info instead of anything else. controllerChanged clears it, and so does
     * stopPacketRequests when a timer exists.
     */
    public boolean msIsGotInfo = false;
    /**
     * Timer that drives Bluetooth polling. mIsTimerRunning prevents a second timer from being
     * scheduled while one is active.
     */
    private Timer mAutoUpdateTimer;
    private boolean mIsTimerRunning = false;
    private BatteryStatus mBatteryPacket = null;
    private BikeBoardRead mBikeBoardPacket = null;
    private BikeInfo mBikeInfoPacket = null;
    private BmsDiagnostics mBmsDiagnosticsPacket = null;
    private CommandChannel mCommandChannelPacket = null;
    private MbbDiagnostics mMbbDiagnosticsPacket = null;
    private PowerPack mPowerPackPacket = null;
    /**
     * Default model until a BikeInfo packet supplies one.
     */
    private BikeModel mBikeModel = BikeModel.SS;
    private PacketVersion mPacketVersion = null;
    private DashStatus1 mDashStatus1 = null;
    private DashStatus2 mDashStatus2 = null;
    private DashStatus3 mDashStatus3 = null;
    public Boolean suppressFirmwareBanner = false;
    //BIKE EEPROM LOG
    private OnGotEEPROMLogListener EEPROMLogListener;
    /**
     * Log types still to fetch in a multi-table run. logStateCompletedSuccessfully removes each
     * finished type and always takes the next one from index 0; no code here adds to it.
     */
    public ArrayList<ZeroDataHolder.EEPROMTypes> mLogsToPull;
    /**
     * Count of diagnostic replies appended to the current table. It is compared against
     * getLogDiagnosticsReadTimes, and while it is zero a failure counts toward the retry limit.
     */
    private int mLogTimesDiagnosticsRead = 0;
    private EEPROMTypes mCurrentEEPROMType;
    /**
     * EEPROM offset sent with each pointer-reset command. It is advanced by the bytes kept from
     * each reply, so a retry resumes right after the last good part.
     */
    private int mLogEEPROMPointer = 0;
    /**
     * Buffer for the table being read; it is null when no fetch is running. The MBB and BMS
     * diagnostic setters check it to decide whether a reply belongs to the log.
     */
    private ByteArrayOutputStream mEEPROMLog = null;
    /**
     * Finished tables by slot: 0 is MBB, 1 is BMS0 and 2 is BMS1, as read back by
     * sendLogResultToMail. A null slot means that table failed or was not fetched.
     */
    private ByteArrayOutputStream[] mEEPROMLogs;
    /**
     * Phase of a log fetch. OFF marks a single MBB table, MBBD, BMS0 and BMS1 are the steps of a
     * multi-table run, and null is the state before any fetch or after a cancel.
     */
    private ZeroDataHolder.GetLogState mLogRequestState;
    private int mRetryNum = 0;
    /**
     * Attachments handed to the log listener. They are recreated at the start of each fetch and
     * again in sendLogResultToMail.
     */
    private List<MailAttachment> mAttachments;
    private Object mNumListenerLock = new Object();
    /**
     * Subscribers per packet type, each paired with a flag that is true for one-time listeners,
     * which are removed at their first notification.
     */
    HashMap<PacketBodyType, ArrayList<Pair<ControllerInterface.MessageListener, Boolean>>> mListeners =
            new HashMap<>();
    /**
     * Time of the last Bluetooth request, used for the 800 ms gate timeout.
     */
    private Date mLastSendTime = new Date();
    //define the queue for drive param command channel packet sending
    private Queue<CommandChannelDriveParamPacketRequest> arrCommandChannelDriveParamPacketsQueue = new LinkedList<>();

    // User has cancelled the log fetch
    private boolean bIsUserCancelLog = false;

    /**
     * Private, so the single instance comes only from getInstance.
     */
    private ZeroDataHolder() {
    }

    /**
     * Appends one diagnostic reply to the current table, then either requests the next part or
     * finishes the table. A cancel request ends the fetch here at the next reply. A failed reply
     * goes to the retry path without advancing any counter.
     */
    private void addEEPROMLogPart(DiagnosticsBaseBody diagBody) {
        if (bIsUserCancelLog) {
            resetLog();
            return;
        }
        if (diagBody.fail) {
            onDiagnosticPacketFail();
            return;
        }

        Log.d(LOG_TAG, String.format("Read %1$s part number %2$d, pointer %3$d", mCurrentEEPROMType.getLabel(), mLogTimesDiagnosticsRead, mLogEEPROMPointer));
        int readNumber = diagBody.payload.length;

        // From 2017 on, only the first quarter of each payload is kept. For example, a 64-byte
        // payload adds 16 bytes to the log and moves the EEPROM pointer by 16.
        if (getBikeModelYear() == ModelYear.Y2017 || getBikeModelYear() == ModelYear.Y2018 || getBikeModelYear() == ModelYear.Y2019
                || getBikeModelYear() == ModelYear.Y2020 || getBikeModelYear() == ModelYear.Y2021 || getBikeModelYear() == ModelYear.Y2022) {
            readNumber = diagBody.payload.length / 4;
        }
        mLogTimesDiagnosticsRead++;
        mLogEEPROMPointer += readNumber;
        mEEPROMLog.write(diagBody.payload, 0, readNumber);
        // Fires once per stored reply, for example 1024 times for a complete 2017-or-later table.
        EEPROMLogListener.onStep();
        // While more reads are due, the next part is requested with the read command alone. The
        // pointer reset is not resent, because the controller continues from where the last read
        // ended.
        if (mLogTimesDiagnosticsRead < getLogDiagnosticsReadTimes()) {
            switch (mCurrentEEPROMType) {
                case EEPROMTypeBmsD:
                    // For the BMS type, the phase picks the read packet. The MBBD phase keeps
                    // reading with the MBB packet and other phases use the BMS packet, the same
                    // choice sendResetAndReadEEPROMCommands makes for the first read.
                    if (mLogRequestState == ZeroDataHolder.GetLogState.MBBD) {
                        BTApiWrapper.ZeroBtPacketBytes packetBytesMbbD = MbbDiagnostics.createMbbDiagnosticsPacket();
                        ControllerHolder.getInstance().getController().sendMessage(packetBytesMbbD);
                    } else {
                        BTApiWrapper.ZeroBtPacketBytes packetBytesBmsD = BmsDiagnostics.createBmsDiagnosticsPacket();
                        ControllerHolder.getInstance().getController().sendMessage(packetBytesBmsD);
                    }
                    break;
                case EEPROMTypeMbbD:
                    BTApiWrapper.ZeroBtPacketBytes packetBytesMbbD = MbbDiagnostics.createMbbDiagnosticsPacket();
                    ControllerHolder.getInstance().getController().sendMessage(packetBytesMbbD);
                    break;
                default:
                    break;
            }
        } else {
            // Table complete. At the end of the MBBD phase the slot array is created, so that
            // logStateCompletedSuccessfully can fill slot 0. The pointer restarts at zero for the
            // next table.
            if (mLogRequestState == GetLogState.MBBD)
                mEEPROMLogs = new ByteArrayOutputStream[3];
            mLogEEPROMPointer = 0;
            // In the OFF phase, a single MBB request, the one buffer becomes the only attachment
            // and the fetch ends here instead of going through the slot array.
            if (mLogRequestState == GetLogState.OFF) {
                MailAttachment a = new MailAttachment(mCurrentEEPROMType.getLabel(), mEEPROMLog.toByteArray());
                mAttachments.add(a);
                EEPROMLogListener.gotEEPROMLog(mAttachments, ZeroDataHolder.EEPROMTypes.EEPROMTypeMbbD);
                resetLog();
            } else {
                logStateCompletedSuccessfully();
            }
        }
    }

    /**
     * Starts a single-type fetch. It resets the counters and opens an empty buffer, which also
     * makes the diagnostic setters route replies here, then sends the first pointer reset and
     * read.
     */
    private void getBikeEEPROMLogByType(EEPROMTypes type) {
        mCurrentEEPROMType = type;
        mLogTimesDiagnosticsRead = 0;
        mLogEEPROMPointer = 0;
        mRetryNum = 0;
        mEEPROMLog = new ByteArrayOutputStream(0);
        sendResetAndReadEEPROMCommands();
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static ZeroDataHolder getInstance() {
        if (mInstance == null) {
            mInstance = new ZeroDataHolder();
        }
        return mInstance;
    }

    /**
     * After 1600 ms, sends the restart packet for the BMS table chosen by the new phase and clears
     * the retry count, so that table gets its own retries. An MBBD or OFF phase sends nothing
     * here.
     */
    private void handleLogRequestStateChanged() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mLogRequestState == GetLogState.BMS0) {
                    mRetryNum = 0; // we are changing head trying to fetch different table
                    ControllerHolder.getInstance().getController().SendBMSDiagRestartPacket();
                } else if (mLogRequestState == GetLogState.BMS1) {
                    mRetryNum = 0; // we are changing head trying to fetch different table
                    ControllerHolder.getInstance().getController().SendBMS1DiagRestartPacket();
                }
            }

        }, 1600);
    }

    /**
     * True only for an exact, case-sensitive match of the 2017 BMS part number; null gives false.
     */
    public static boolean isBmsPartNumber(String partNumber) {
        boolean isRightKindOfBms = false;

        if (BMS_YEAR_2017_IDENTIFIER.equals(partNumber))
            isRightKindOfBms = true;

        return isRightKindOfBms;
    }

    /**
     * True for the MBB part numbers of 2017 through 2022, two per year. Matching is
     * case-sensitive, unlike getBikeModelYear, and null gives false.
     */
    public static boolean isMbbPartNumber(String partNumber) {
        boolean isRightKindOfMBB = false;

        if (MBB_YEAR_2017_IDENTIFIER.equals(partNumber)
                || MBB_YEAR_2017_IDENTIFIER_2.equals(partNumber)
                || MBB_YEAR_2018_IDENTIFIER.equals(partNumber)
                || MBB_YEAR_2018_IDENTIFIER_2.equals(partNumber)
                || MBB_YEAR_2019_IDENTIFIER.equals(partNumber)
                || MBB_YEAR_2019_IDENTIFIER_2.equals(partNumber))
            isRightKindOfMBB = true;
        else if (MBB_YEAR_2020_IDENTIFIER.equals(partNumber)
                || MBB_YEAR_2020_IDENTIFIER_2.equals(partNumber))
            isRightKindOfMBB = true;
        else if (MBB_YEAR_2021_IDENTIFIER.equals(partNumber)
                || MBB_YEAR_2021_IDENTIFIER_2.equals(partNumber))
            isRightKindOfMBB = true;
        else if (MBB_YEAR_2022_IDENTIFIER.equals(partNumber)
                || MBB_YEAR_2022_IDENTIFIER_2.equals(partNumber))
            isRightKindOfMBB = true;

        return isRightKindOfMBB;
    }

    /**
     * Files the finished buffer into its slot and drops its type from mLogsToPull. When the list
     * is then empty, it mails every filled slot and ends the fetch. Otherwise it starts the table
     * at the head of the list with a fresh buffer and a read count of zero.
     */
    private void logStateCompletedSuccessfully() {
        switch (mLogRequestState) {
            case MBBD:
                mLogsToPull.remove(ZeroDataHolder.EEPROMTypes.EEPROMTypeMbbD);
                mEEPROMLogs[0] = mEEPROMLog;
                break;
            case BMS0:
                mLogsToPull.remove(ZeroDataHolder.EEPROMTypes.EEPROMTypeBms0D);
                mEEPROMLogs[1] = mEEPROMLog;
                break;
            case BMS1:
                mLogsToPull.remove(ZeroDataHolder.EEPROMTypes.EEPROMTypeBms1D);
                mEEPROMLogs[2] = mEEPROMLog;
                break;
        }

        // The phase is set to OFF before mailing, so nothing later reads it as an active
        // multi-table step.
        if (mLogsToPull.isEmpty()) {
            mLogRequestState = GetLogState.OFF;
            sendLogResultToMail();
            resetLog();
        } else {
            mEEPROMLog = new ByteArrayOutputStream(0);
            switch (mLogsToPull.get(0)) {
                case EEPROMTypeBms0D:
                    mLogRequestState = GetLogState.BMS0;
                    break;
                case EEPROMTypeBms1D:
                    mLogRequestState = GetLogState.BMS1;
                    break;
                case EEPROMTypeMbbD:
                    mLogRequestState = GetLogState.MBBD;
                    break;
            }
            mLogTimesDiagnosticsRead = 0;
            // The new table's first request goes out through the delayed restart rather than
            // directly from here.
            handleLogRequestStateChanged();
        }
    }

    /**
     * Maps 1 to BMS0 and 2 to BMS1. Any other value, including 0 or a negative number, gives MBB,
     * which matches the slot order of mEEPROMLogs.
     */
    private ZeroDataHolder.EEPROMTypes logTypeByInt(int i) {
        EEPROMTypes type = EEPROMTypes.EEPROMTypeMbbD;
        if (i == 1) {
            type = EEPROMTypes.EEPROMTypeBms0D;
        } else if (i == 2) {
            type = EEPROMTypes.EEPROMTypeBms1D;
        }
        return type;
    }

    /**
     * Walks the list backwards, so removing a one-time listener at index i does not shift entries
     * still to be visited. A listener that resubscribes from its callback is added at the end of
     * the list, above i, so it is neither visited nor removed again in this pass.
     */
    private void notifySubscribers(ArrayList<Pair<ControllerInterface.MessageListener, Boolean>> subscribers, BaseBody packet) {
        for (int i = subscribers.size() - 1; i >= 0; i--) {
            Pair<ControllerInterface.MessageListener, Boolean> tempListener = subscribers.get(i);
            // one-time listeners are removed before being notified
            if (tempListener.second) {
                subscribers.remove(i);
                // Losing the last listener stops polling before the callback runs; a resubscribe
                // inside the callback starts it again.
                synchronized (mNumListenerLock) {
                    mNumOfListeners--;
                    if (mNumOfListeners < 1) {
                        stopPacketRequests();
                    }
                }
            }
            tempListener.first.onMessageRead(packet);
        }
    }

    /**
     * Handles a failed diagnostic reply. Failures before any part of a table arrived count toward
     * the retry limit. When the limit is exceeded the listener is told and the run moves on: MBBD
     * goes to BMS0, BMS0 goes to BMS1, and BMS1 or OFF ends the fetch by mailing the filled slots.
     * Every path that does not end the fetch resends the pointer reset and read at the same
     * offset.
     */
    private void onDiagnosticPacketFail() {
        if (mLogTimesDiagnosticsRead == 0) {
            if (mRetryNum < LOG_MAX_RETRIES) {
                mRetryNum++;
            } else {
                Log.e(LOG_TAG, "onDiagnosticPacketFail(): ");
                EEPROMLogListener.failedFetchingEEPROMLog(mLogRequestState);
                if (mLogRequestState == ZeroDataHolder.GetLogState.MBBD) {
                    mLogRequestState = GetLogState.BMS0;
                    // The slot array is created here because a failed MBBD phase never reached the
                    // table-complete path that creates it, so slot 0 stays empty.
                    mEEPROMLogs = new ByteArrayOutputStream[3];
                    mEEPROMLogs[0] = null;
                    handleLogRequestStateChanged();
                } else if (mLogRequestState == ZeroDataHolder.GetLogState.BMS0) {
                    mLogRequestState = GetLogState.BMS1;
                    mEEPROMLogs[1] = null;
                    handleLogRequestStateChanged();
                } else {
                    // A failed single-table (OFF) fetch has no slot array of its own.
                    if (mLogRequestState == GetLogState.OFF) mEEPROMLogs = new ByteArrayOutputStream[3];
                    mEEPROMLogs[2] = null;
                    mLogRequestState = GetLogState.MBBD;
                    mLogRequestState = GetLogState.OFF;
                    // After a failed OFF fetch the new array holds only nulls, so
                    // sendLogResultToMail finds no attachments and reports that all logs failed.
                    sendLogResultToMail();
                    resetLog();
                    // Returns so that no read is resent for a fetch that has ended.
                    return;
                }
            }
        }
        Log.d(LOG_TAG, String.format("Read %1$s, error with part number %2$d, pointer %3$d", mCurrentEEPROMType.getLabel(), mLogTimesDiagnosticsRead, mLogEEPROMPointer));
        sendResetAndReadEEPROMCommands();
    }

    /**
     * Subscribes this object once for BIKE_INFO. That subscription counts as a listener, which is
     * enough to start polling, and polling keeps requesting bike info until msIsGotInfo is set.
     */
    private void requestBikeModel() {
        Timber.d("REQUEST BIKE MODEL");
        subscribeOneTime(PacketBodyType.BIKE_INFO, this);
    }

    /**
     * Ends a fetch. Dropping the buffer stops diagnostic replies from being routed into the log,
     * and polling, which getBikeEEPROMLog stopped, is started again.
     */
    private void resetLog() {
        EEPROMLogListener = null;
        startPacketRequests();
        mEEPROMLog = null;
    }

    /**
     * Sends at most one request per call: bike info while it is unknown, otherwise the oldest
     * queued drive-parameter write, otherwise the next polled type that has listeners.
     */
    private void sendDataRequestBtController(BTController controller) {

        // More than 800 ms without a reply reopens the gate, so a lost reply does not stall
        // polling. At the 100 ms tick rate, the first tick after that timeout sends again.
        if (new Date().getTime() - mLastSendTime.getTime() > 800) {
            mIsReadyForSend = true;
        }
        if (!mIsReadyForSend)
            return;

        if (!msIsGotInfo) {
            Log.d(LOG_TAG, "ON SEND DATA REQUEST - BIKE INFO");
            Log.d(LOG_TAG, "HAVE NO BIKO INFO - REQUESTING IT NOW");
            BTApiWrapper.ZeroBtPacketBytes packetBytes = BikeInfo.createBikeInfoPacket();
            controller.sendMessage(packetBytes);
        } else if (arrCommandChannelDriveParamPacketsQueue.size() > 0) {
            Log.d(LOG_TAG, "ON SEND DATA REQUEST - DRIVE PARAM COMMAND PACKET");
            // Sends and removes only the head entry, then breaks out. The queue is first-in
            // first-out, so writes go out in the order they were queued, one per tick.
            Iterator<CommandChannelDriveParamPacketRequest> iterator = arrCommandChannelDriveParamPacketsQueue.iterator();
            while (iterator.hasNext()) {
                CommandChannelDriveParamPacketRequest packetRequest = iterator.next();
                controller.sendMessage(CommandChannel.createDriveParamWritePacket(packetRequest.commandType, packetRequest.value));
                iterator.remove();
                break;
            }
        } else {
            Log.d(LOG_TAG, "MISC PACKET");
            Log.d(LOG_TAG, "ON SEND DATA REQUEST - " + msPacketRequestTurn);
            // A case with no listeners falls through to the next type, and each send moves the
            // turn past the type it sent. Example: at turn 0 with listeners only for POWER_PACK,
            // cases 0 and 1 are skipped, case 2 sends and sets the turn to 3. The next call finds
            // none in 3 to 8, reaches default and resets the turn to 0 without sending.
            switch (msPacketRequestTurn) {
                case 0:
                    if (mListeners.containsKey(PacketBodyType.BATTERY_STATUS) &&
                            mListeners.get(PacketBodyType.BATTERY_STATUS).size() > 0) {
                        controller.sendMessage(BatteryStatus.createBatteryStatusPacket());
                        msPacketRequestTurn = 1;
                        break;
                    }
                case 1:
                    if (mListeners.containsKey(PacketBodyType.BIKE_BOARD_READ) &&
                            mListeners.get(PacketBodyType.BIKE_BOARD_READ).size() > 0) {
                        controller.sendMessage(BikeBoardRead.createBikeBoardReadPacket());
                        msPacketRequestTurn = 2;
                        break;
                    }
                case 2:
                    if (mListeners.containsKey(PacketBodyType.POWER_PACK) &&
                            mListeners.get(PacketBodyType.POWER_PACK).size() > 0) {
                        controller.sendMessage(PowerPack.createPowerPackPacket());
                        msPacketRequestTurn = 3;
                        break;
                    }
                case 3:
                    if (mListeners.containsKey(PacketBodyType.BMS_DIAGNOSTICS) &&
                            mListeners.get(PacketBodyType.BMS_DIAGNOSTICS).size() > 0) {
                        controller.sendMessage(BmsDiagnostics.createBmsDiagnosticsPacket());
                        msPacketRequestTurn = 4;
                        break;
                    }
                case 4:
                    if (mListeners.containsKey(PacketBodyType.MBB_DIAGNOSTICS) &&
                            mListeners.get(PacketBodyType.MBB_DIAGNOSTICS).size() > 0) {
                        controller.sendMessage(MbbDiagnostics.createMbbDiagnosticsPacket());
                        msPacketRequestTurn = 5;
                        break;
                    }
                case 5:
                    if (mListeners.containsKey(PacketBodyType.PACKET_VERSION) &&
                            mListeners.get(PacketBodyType.PACKET_VERSION).size() > 0) {
                        controller.SendProtocolVersionPacket(0x1700);
                        msPacketRequestTurn = 6;
                        break;
                    }
                case 6:
                    if (mListeners.containsKey(PacketBodyType.DASH_STATUS_1) &&
                            mListeners.get(PacketBodyType.DASH_STATUS_1).size() > 0) {
                        controller.SendDashStatus1Packet();
                        msPacketRequestTurn = 7;
                        break;
                    }
                case 7:
                    if (mListeners.containsKey(PacketBodyType.DASH_STATUS_2) &&
                            mListeners.get(PacketBodyType.DASH_STATUS_2).size() > 0) {
                        controller.SendDashStatus2Packet();
                        msPacketRequestTurn = 8;
                        break;
                    }
                case 8:
                    if (mListeners.containsKey(PacketBodyType.DASH_STATUS_3) &&
                            mListeners.get(PacketBodyType.DASH_STATUS_3).size() > 0) {
                        controller.SendDashStatus3Packet();
                        msPacketRequestTurn = 0;
                        break;
                    }
                default:
                    msPacketRequestTurn = 0;
                    break;
            }
        }
        // The gate closes even when no packet went out, so after a call that sent nothing the next
        // send waits for a reply or for the 800 ms timeout.
        mLastSendTime = new Date();
        mIsReadyForSend = false;
    }

    /**
     * Demo path: for each of battery, board and power pack that has listeners, the demo
     * controller's packet is fed straight into onMessageRead. No gate or turn is involved.
     */
    private void sendDataRequestDemoController(DemoController controller) {
        if (mListeners.containsKey(PacketBodyType.BATTERY_STATUS) &&
                mListeners.get(PacketBodyType.BATTERY_STATUS).size() > 0) {
            onMessageRead(controller.getBatteryStatusPacket());
        }
        if (mListeners.containsKey(PacketBodyType.BIKE_BOARD_READ) &&
                mListeners.get(PacketBodyType.BIKE_BOARD_READ).size() > 0) {
            onMessageRead(controller.getBikeBoardReadPacket());
        }
        if (mListeners.containsKey(PacketBodyType.POWER_PACK) &&
                mListeners.get(PacketBodyType.POWER_PACK).size() > 0) {
            onMessageRead(controller.getPowerPackPacket());
        }
    }

    /**
     * Any controller that is not a BTController is treated as a DemoController.
     */
    private void sendDataRequests() {
        ControllerInterface controller = ControllerHolder.getInstance().getController();
        if (controller instanceof BTController) {
            sendDataRequestBtController((BTController) controller);
        } else {
            sendDataRequestDemoController((DemoController) controller);
        }
    }

    /**
     * Builds one attachment per non-null slot, in MBB, BMS0, BMS1 order, and reports them with
     * their types. When every slot is empty it reports total failure instead, which also ends the
     * fetch.
     */
    private void sendLogResultToMail() {
        ArrayList<ZeroDataHolder.EEPROMTypes> gotLogTypes = new ArrayList<>();
        mAttachments = new ArrayList<>();
        for (int i = 0; i < mEEPROMLogs.length; i++) {
            if (i == 0 && mEEPROMLogs[i] != null) {
                mAttachments.add(new MailAttachment(EEPROMTypes.EEPROMTypeMbbD.getLabel(), mEEPROMLogs[i].toByteArray()));
                gotLogTypes.add(EEPROMTypes.EEPROMTypeMbbD);
            } else if (i == 1 && mEEPROMLogs[i] != null) {
                mAttachments.add(new MailAttachment(EEPROMTypes.EEPROMTypeBms0D.getLabel(), mEEPROMLogs[i].toByteArray()));
                gotLogTypes.add(EEPROMTypes.EEPROMTypeBms0D);
            } else if (i == 2 && mEEPROMLogs[i] != null) {
                mAttachments.add(new MailAttachment(EEPROMTypes.EEPROMTypeBms1D.getLabel(), mEEPROMLogs[i].toByteArray()));
                gotLogTypes.add(EEPROMTypes.EEPROMTypeBms1D);
            }
        }
        if (!mAttachments.isEmpty())
            EEPROMLogListener.gotEEPROMLogs(mAttachments, gotLogTypes);
        else
            onAllLogsFaild();
    }

    /**
     * Sends the pointer reset for the current offset, then the table's read 800 ms later. For BMS
     * types, a null, OFF or MBBD phase becomes MBBD and reads the MBB table first, while BMS0 or
     * BMS1 phases read with the BMS packet. An MBB request sets the phase to OFF, marking a
     * single-table fetch.
     */
    private void sendResetAndReadEEPROMCommands() {
        ControllerHolder.getInstance().getController().SendResetEEPROMPointerPacket(mLogEEPROMPointer);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                switch (mCurrentEEPROMType) {
                    case EEPROMTypeBmsD:
                    case EEPROMTypeBms0D:
                    case EEPROMTypeBms1D:
                        if (mLogRequestState == null || mLogRequestState == GetLogState.OFF || mLogRequestState == GetLogState.MBBD) {
                            mLogRequestState = GetLogState.MBBD;
                            BTApiWrapper.ZeroBtPacketBytes packetBytesMbbD = MbbDiagnostics.createMbbDiagnosticsPacket();
                            ControllerHolder.getInstance().getController().sendMessage(packetBytesMbbD);
                        } else {
                            BTApiWrapper.ZeroBtPacketBytes packetBytesBmsD = BmsDiagnostics.createBmsDiagnosticsPacket();
                            ControllerHolder.getInstance().getController().sendMessage(packetBytesBmsD);
                        }
                        break;
                    case EEPROMTypeMbbD:
                        mLogRequestState = GetLogState.OFF;
                        BTApiWrapper.ZeroBtPacketBytes packetBytesMbbD = MbbDiagnostics.createMbbDiagnosticsPacket();
                        ControllerHolder.getInstance().getController().sendMessage(packetBytesMbbD);
                        break;
                    default:
                        break;
                }
            }
        }, 800);
    }

    /**
     * Over Bluetooth, starts a 100 ms repeating timer unless one is already running. For the demo
     * controller it runs a single tick at once. Each tick reaches the main looper through
     * DataRequestsThread.
     */
    private void startPacketRequests() {
        if (ControllerHolder.getInstance().getController() instanceof BTController) {
            if (!mIsTimerRunning) {
                mAutoUpdateTimer = new Timer();
                mAutoUpdateTimer.schedule(new DataTimerTask(), 0, 100);
                mIsTimerRunning = true;
            }
        } else {
            new DataTimerTask().run();
        }
    }

    /**
     * Any existing entry for the same listener is removed first. Subscribing twice therefore
     * leaves a single entry, the count stays matched, and the flag of the latest call applies. The
     * first subscription from zero starts polling.
     */
    private void subscribeInternal(PacketBodyType packetType, ControllerInterface.MessageListener messageListener, Boolean oneTimeListen) {
        if (!mListeners.containsKey(packetType)) {
            mListeners.put(packetType, new ArrayList<Pair<ControllerInterface.MessageListener, Boolean>>());
        }
        unsubscribe(packetType, messageListener);
        mListeners.get(packetType).add(new Pair<>(messageListener, oneTimeListen));
        Log.d(LOG_TAG, "Adding listener for: " + packetType.toString());
        synchronized (mNumListenerLock) {
            if (mNumOfListeners < 1) {
                startPacketRequests();
            }
            mNumOfListeners++;
        }
    }

    /**
     * True when the stored MBB part number maps to 2017 through 2022. Unknown bike info gives
     * false.
     */
    public static boolean supportsInAppFirmware() {
        ModelYear modelYear = ZeroDataHolder.getInstance().getBikeModelYear();

        return ModelYear.Y2017.equals(modelYear)
                || ModelYear.Y2018.equals(modelYear)
                || ModelYear.Y2019.equals(modelYear)
                || ModelYear.Y2020.equals(modelYear)
                || ModelYear.Y2021.equals(modelYear)
                || ModelYear.Y2022.equals(modelYear);
    }

    /**
     * For a Bluetooth controller, this object becomes its listener, the bike info flag is cleared,
     * a one-time BIKE_INFO subscription is made and polling starts. For a demo controller only the
     * timer is stopped.
     */
    public void controllerChanged(ControllerInterface controller) {
        if (controller instanceof BTController) {
            ControllerHolder.getInstance().setListener(this);
            msIsGotInfo = false;
            requestBikeModel();
            startPacketRequests();
        } else { //Demo Controller
            stopPacketRequests();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Falls back to the demo packet in demo mode or before any real packet has arrived. The other
     * status getters below follow the same rule.
     */
    public BatteryStatus getBatteryPacket() {
        if (isDemoMode || mBatteryPacket == null) {
            return DemoController.getInstance().getBatteryStatusPacket();
        } else {
            return mBatteryPacket;
        }
    }

    public BikeBoardRead getBikeBoardPacket() {
        if (isDemoMode || mBikeBoardPacket == null)
            return DemoController.getInstance().getBikeBoardReadPacket();
        else
            return mBikeBoardPacket;
    }

    /**
     * Acts only on a Bluetooth controller; otherwise the listener is never called. It clears any
     * earlier cancel and stops polling for the whole fetch; resetLog starts polling again.
     */
    public void getBikeEEPROMLog(OnGotEEPROMLogListener listener) {
        if (ControllerHolder.getInstance().getController() instanceof BTController) {
            bIsUserCancelLog = false;
            EEPROMLogListener = listener;
            stopPacketRequests();
            mAttachments = new ArrayList<>();
            getBikeEEPROMLogByType(listener.getRequestedLog());
        }
    }

    public BikeInfo getBikeInfoPacket() {
        return mBikeInfoPacket;
    }

    public BikeModel getBikeModel() {
        return mBikeModel;
    }

    /**
     * Matches the MBB part number from the stored BikeInfo, ignoring case, against the year
     * identifiers. No packet or an unmatched number gives UNKNOWN.
     */
    public ModelYear getBikeModelYear() {
        ModelYear m = ModelYear.UNKNOWN;
        if (getBikeInfoPacket() != null) {
            if (getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2013_IDENTIFIER))
                m = ModelYear.Y2013;
            else if (getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2014_IDENTIFIER))
                m = ModelYear.Y2014;
            else if (getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2015_IDENTIFIER))
                m = ModelYear.Y2015;
            else if (getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2016_IDENTIFIER))
                m = ModelYear.Y2016;
            else if (getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2017_IDENTIFIER) ||
                    getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2017_IDENTIFIER_2))
                m = ModelYear.Y2017;
            else if (getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2018_IDENTIFIER) ||
                    getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2018_IDENTIFIER_2))
                m = ModelYear.Y2018;
            else if (getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2019_IDENTIFIER) ||
                    getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2019_IDENTIFIER_2))
                m = ModelYear.Y2019;
            else if (getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2020_IDENTIFIER) ||
                    getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2020_IDENTIFIER_2))
                m = ModelYear.Y2020;
            else if (getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2021_IDENTIFIER) ||
                    getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2021_IDENTIFIER_2))
                m = ModelYear.Y2021;
            else if (getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2022_IDENTIFIER) ||
                    getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2022_IDENTIFIER_2))
                m = ModelYear.Y2022;

        }
        return m;
    }

    public BmsDiagnostics getBmsDiagnosticsPacket() {
        return mBmsDiagnosticsPacket;
    }

    public CommandChannel getCommandChannelPacket() {
        return mCommandChannelPacket;
    }

    public DashStatus1 getDashStatus1Packet() {
        if (isDemoMode || mDashStatus1 == null)
            return DemoController.getInstance().getDashStatus1Packet();
        else
            return mDashStatus1;
    }

    public DashStatus2 getDashStatus2Packet() {
        if (isDemoMode || mDashStatus2 == null)
            return DemoController.getInstance().getDashStatus2Packet();
        else
            return mDashStatus2;
    }

    public DashStatus3 getDashStatus3Packet() {
        if (isDemoMode || mDashStatus3 == null)
            return DemoController.getInstance().getDashStatus3Packet();
        else
            return mDashStatus3;
    }

    /**
     * Reads per table: 1024 for 2017 to 2022, 256 for 2015 and 2016, and 128 for the rest,
     * including UNKNOWN. With the quarter-payload rule in addEEPROMLogPart, a 2017 table of 1024
     * reads with 64-byte payloads gives 16384 bytes.
     */
    public final int getLogDiagnosticsReadTimes() {
        switch (ZeroDataHolder.getInstance().getBikeModelYear()) {
            case Y2017:
            case Y2018:
            case Y2019:
            case Y2020:
            case Y2021:
            case Y2022:
                return 1024;
            case Y2015:
            case Y2016:
                return LOG_DIAGNOSTICS_READ_TIMES_256;
            default:
                return 128;
        }
    }

    public MbbDiagnostics getMbbDiagnosticsPacket() {
        return mMbbDiagnosticsPacket;
    }

    public PowerPack getPowerPackPacket() {
        if (isDemoMode || mPowerPackPacket == null)
            return DemoController.getInstance().getPowerPackPacket();
        else
            return mPowerPackPacket;
    }

    public PacketVersion getProtocolVersionPacket() {
        return mPacketVersion;
    }

    /**
     * Uses the dash's minutes-until-charged when the model year is known and later than 2014 and
     * that value is positive; otherwise it uses the power pack's own estimate. Example: a 2018
     * bike with a dash value of 0 falls back to the calculated minutes. The string names the
     * source.
     */
    public Pair<Long, String> getTimeToCharge() {
        DashStatus3 dashStatus3 = getDashStatus3Packet();
        PowerPack powerPack = getPowerPackPacket();

        Pair<Long, String> timeToChargePair;

        // Returns 0 labelled as no power pack when the power pack getter gives null.
        if(powerPack == null ) return new Pair<>(0L, "No Power Pack");

        ModelYear modelYear = ZeroDataHolder.getInstance().getBikeModelYear();
        long timeToChargeCalculated = powerPack.getMinutesUntilCharge();

        if ((modelYear != ModelYear.UNKNOWN && modelYear != ModelYear.Y2013 && modelYear != ModelYear.Y2014) &&
                (dashStatus3 != null && dashStatus3.minutes_until_charged > 0)) {
            timeToChargePair = new Pair<>((long) dashStatus3.minutes_until_charged, "Dash");
        } else {
            timeToChargePair = new Pair<>(timeToChargeCalculated, "Calculated");
        }

        return timeToChargePair;
    }

    /**
     * A demo controller always counts as not connected.
     */
    public boolean isConnected() {
        boolean isConnected = false;
        if (ControllerHolder.getInstance().getController() instanceof BTController) {
            isConnected = ((BTController) ControllerHolder.getInstance().getController()).isConnected();
        }
        return isConnected;
    }

    /**
     * Expects a log listener to be set, as it is during a fetch. Tells the listener, then ends the
     * fetch.
     */
    public void onAllLogsFaild() {
        EEPROMLogListener.allLogsFailed();
        resetLog();
    }

    /**
     * Reopens the send gate for any packet, then stores the packet (except in demo mode) and
     * notifies the subscribers for its type. Storing MBB or BMS diagnostics during a log fetch
     * advances the fetch before subscribers are notified. Upload, ECU, resend, hash and CRC-error
     * packets are forwarded only, never stored.
     */
    @Override
    public void onMessageRead(BaseBody packet) {
        //This should notify that we can send next packet
        mIsReadyForSend = true;

        if (packet instanceof BatteryStatus) {
            if (!isDemoMode)
                setBatteryPacket((BatteryStatus) packet);
            if (mListeners.containsKey(PacketBodyType.BATTERY_STATUS)) {
                notifySubscribers(mListeners.get(PacketBodyType.BATTERY_STATUS), packet);
            }
        } else if (packet instanceof BikeBoardRead) {
            if (!isDemoMode)
                setBikeBoardPacket((BikeBoardRead) packet);
            if (mListeners.containsKey(PacketBodyType.BIKE_BOARD_READ)) {
                notifySubscribers(mListeners.get(PacketBodyType.BIKE_BOARD_READ), packet);
            }
        } else if (packet instanceof BikeInfo) {
            Timber.d("RECEIVED BIKE INFO PACKET");
            if (!isDemoMode) {
                Log.d(LOG_TAG, "" + ((BikeInfo) packet).model);
                setBikeInfoPacket((BikeInfo) packet);
                setBikeModel(BikeModel.getBikeModelByCodeInPacket(((BikeInfo) packet).model));
                // Removes this object's one-time BIKE_INFO entry before notifying, so it is
                // counted off once here and the remaining subscribers are notified without it.
                unsubscribe(PacketBodyType.BIKE_INFO, this);
                Timber.d("SETTING msIsGotInfo TO TRUE");
                msIsGotInfo = true;
            }
            if (mListeners.containsKey(PacketBodyType.BIKE_INFO)) {
                notifySubscribers(mListeners.get(PacketBodyType.BIKE_INFO), packet);
            }
        } else if (packet instanceof BmsDiagnostics) {
            if (!isDemoMode)
                setBmsDiagnosticsPacket((BmsDiagnostics) packet);
            if (mListeners.containsKey(PacketBodyType.BMS_DIAGNOSTICS)) {
                notifySubscribers(mListeners.get(PacketBodyType.BMS_DIAGNOSTICS), packet);
            }
        } else if (packet instanceof CommandChannel) {
            CommandChannel commandChannel = (CommandChannel) packet;
            if (!isDemoMode)
                setCommandChannelPacket(commandChannel);
            if (mListeners.containsKey(PacketBodyType.COMMAND_CHANNEL)) {
                notifySubscribers(mListeners.get(PacketBodyType.COMMAND_CHANNEL), packet);
            }
        } else if (packet instanceof MbbDiagnostics) {
            if (!isDemoMode)
                setMbbDiagnosticsPacket((MbbDiagnostics) packet);
            if (mListeners.containsKey(PacketBodyType.MBB_DIAGNOSTICS)) {
                notifySubscribers(mListeners.get(PacketBodyType.MBB_DIAGNOSTICS), packet);
            }
        } else if (packet instanceof PowerPack) {
            if (!isDemoMode)
                setPowerPackPacket((PowerPack) packet);
            if (mListeners.containsKey(PacketBodyType.POWER_PACK)) {
                notifySubscribers(mListeners.get(PacketBodyType.POWER_PACK), packet);
            }
        } else if (packet instanceof PacketVersion) {
            if (!isDemoMode) {
                setProtocolVersionPacket((PacketVersion) packet);
            }
            if (mListeners.containsKey(PacketBodyType.PACKET_VERSION)) {
                notifySubscribers(mListeners.get(PacketBodyType.PACKET_VERSION), packet);
            }
        } else if (packet instanceof UploadData) {
            if (mListeners.containsKey(PacketBodyType.UPLOAD_DATA)) {
                notifySubscribers(mListeners.get(PacketBodyType.UPLOAD_DATA), packet);
            }
        } else if (packet instanceof Ecus) {
            if (mListeners.containsKey(PacketBodyType.ECUS)) {
                notifySubscribers(mListeners.get(PacketBodyType.ECUS), packet);
            }
        } else if (packet instanceof Resend) {
            if (mListeners.containsKey(PacketBodyType.RESEND)) {
                notifySubscribers(mListeners.get(PacketBodyType.RESEND), packet);
            }
        } else if (packet instanceof UploadHash) {
            if (mListeners.containsKey(PacketBodyType.UPLOAD_HASH)) {
                notifySubscribers(mListeners.get(PacketBodyType.UPLOAD_HASH), packet);
            }
        } else if (packet instanceof DashStatus1) {
            if (!isDemoMode) {
                setDashStatus1Packet((DashStatus1) packet);
            }
            if (mListeners.containsKey(PacketBodyType.DASH_STATUS_1)) {
                notifySubscribers(mListeners.get(PacketBodyType.DASH_STATUS_1), packet);
            }
        } else if (packet instanceof DashStatus2) {
            if (!isDemoMode) {
                setDashStatus2Packet((DashStatus2) packet);
            }
            if (mListeners.containsKey(PacketBodyType.DASH_STATUS_2)) {
                notifySubscribers(mListeners.get(PacketBodyType.DASH_STATUS_2), packet);
            }
        } else if (packet instanceof DashStatus3) {
            if (!isDemoMode) {
                setDashStatus3Packet((DashStatus3) packet);
            }
            if (mListeners.containsKey(PacketBodyType.DASH_STATUS_3)) {
                notifySubscribers(mListeners.get(PacketBodyType.DASH_STATUS_3), packet);
            }
        } else if (packet instanceof CrcError) {
            if (mListeners.containsKey(PacketBodyType.CRC_ERROR)) {
                notifySubscribers(mListeners.get(PacketBodyType.CRC_ERROR), packet);
            }
        } else {
            Log.d(LOG_TAG, "Problem");
        }
    }

    /**
     * Queues a drive-parameter write. The write goes out on a later Bluetooth polling tick once
     * bike info is known and the gate is open, ahead of any polled type. Nothing is sent while
     * polling is stopped.
     */
    public void sendCommandChannelDriveParamPacket(CommandChannel.DriveParamCommand commandType, int value) {
        arrCommandChannelDriveParamPacketsQueue.add(new CommandChannelDriveParamPacketRequest(commandType, value));
    }

    public void setBatteryPacket(BatteryStatus batteryPacket) {
        mBatteryPacket = batteryPacket;
    }

    public void setBikeBoardPacket(BikeBoardRead bikeBoardPacket) {
        mBikeBoardPacket = bikeBoardPacket;
    }

    public void setBikeInfoPacket(BikeInfo bikeInfoPacket) {
        mBikeInfoPacket = bikeInfoPacket;
    }

    public void setBikeModel(BikeModel bikeModel) {
        mBikeModel = bikeModel;
    }

    /**
     * Besides caching the packet, routes the reply into the EEPROM log while a fetch buffer
     * exists.
     */
    public void setBmsDiagnosticsPacket(BmsDiagnostics bmsDiagnosticsPacket) {
        mBmsDiagnosticsPacket = bmsDiagnosticsPacket;
        if (mEEPROMLog != null) {
            addEEPROMLogPart(bmsDiagnosticsPacket);
        }
    }

    public void setCommandChannelPacket(CommandChannel commandChannelPacket) {
        mCommandChannelPacket = commandChannelPacket;
    }

    public void setDashStatus1Packet(DashStatus1 dashStatus1Packet) {
        mDashStatus1 = dashStatus1Packet;
    }

    public void setDashStatus2Packet(DashStatus2 dashStatus2Packet) {
        mDashStatus2 = dashStatus2Packet;
    }

    public void setDashStatus3Packet(DashStatus3 dashStatus3Packet) {
        mDashStatus3 = dashStatus3Packet;
    }

    public void setMbbDiagnosticsPacket(MbbDiagnostics mbbDiagnosticsPacket) {
        mMbbDiagnosticsPacket = mbbDiagnosticsPacket;
        if (mEEPROMLog != null) {
            addEEPROMLogPart(mbbDiagnosticsPacket);
        }
    }

    public void setPowerPackPacket(PowerPack powerPackPacket) {
        mPowerPackPacket = powerPackPacket;
    }

    public void setProtocolVersionPacket(PacketVersion protocolVersionPacket) {
        mPacketVersion = protocolVersionPacket;
    }

    /**
     * Cancels the timer only if one was ever created, and clears msIsGotInfo with it, so the next
     * start requests bike info again. startPacketRequests replaces the cancelled timer with a new
     * one.
     */
    public void stopPacketRequests() {
        if (mAutoUpdateTimer != null) {
            mAutoUpdateTimer.cancel();
            mAutoUpdateTimer.purge();
            mIsTimerRunning = false;
            msIsGotInfo = false;
        }
    }

    public void subscribe(PacketBodyType packetType, ControllerInterface.MessageListener messageListener) {
        subscribeInternal(packetType, messageListener, false);
    }

    /**
     * One-time listeners are removed just before their first notification.
     */
    public void subscribeOneTime(PacketBodyType packetType, ControllerInterface.MessageListener messageListener) {
        subscribeInternal(packetType, messageListener, true);
    }

    /**
     * Removes only the first entry for this listener, compared with equals. The count is
     * decremented only when something was removed, and reaching zero stops polling. An unknown
     * type returns at once.
     */
    public void unsubscribe(PacketBodyType packetType, ControllerInterface.MessageListener messageListener) {
        if (!mListeners.containsKey(packetType))
            return;
        Log.d(LOG_TAG, "Removing listener for: " + packetType.toString());
        boolean removed = false;
        ArrayList<Pair<ControllerInterface.MessageListener, Boolean>> subscribers = mListeners.get(packetType);
        for (int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i).first.equals(messageListener)) {
                subscribers.remove(i);
                removed = true;
                break;
            }
        }
        if (removed) {
            Log.d(LOG_TAG, "Removing listener for: " + packetType.toString());
            synchronized (mNumListenerLock) {
                mNumOfListeners--;
                if (mNumOfListeners < 1) {
                    stopPacketRequests();
                }
            }
        }
    }

    /**
     * Takes effect at the next diagnostic reply, where addEEPROMLogPart sees the flag and ends the
     * fetch without calling any result callback.
     */
    public void userRequestCancelLog() {
        bIsUserCancelLog = true;
        mLogRequestState = null;
    }

    public void subscribe(ArrayList<PacketBodyType> packetTypes, ControllerInterface.MessageListener messageListener) {
        for (PacketBodyType packetType : packetTypes) {
            subscribe(packetType, messageListener);
        }
    }

    public void unsubscribe(ArrayList<PacketBodyType> packetTypes, ControllerInterface.MessageListener messageListener) {
        for (PacketBodyType packetType : packetTypes) {
            unsubscribe(packetType, messageListener);
        }
    }

    /**
     * Kinds of log table. Their labels become attachment names. Requesting any BMS kind starts the
     * MBB-first sequence in sendResetAndReadEEPROMCommands, while MbbD alone gives a single-table
     * fetch.
     */
    public enum EEPROMTypes {
        EEPROMTypeMbbD("MBB"),
        EEPROMTypeBmsD("BMS"),
        EEPROMTypeBms0D("BMS0"),
        EEPROMTypeBms1D("BMS1");

        private String label;

        EEPROMTypes(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * OFF is a single MBB table fetch. MBBD, BMS0 and BMS1 are the steps of a multi-table fetch,
     * in that order.
     */
    public enum GetLogState {
        OFF,
        MBBD,
        BMS0,
        BMS1
    }

    /**
     * Each label gives the year as text, or unknown.
     */
    public enum ModelYear {
        UNKNOWN("unknown"), Y2013("2013"), Y2014("2014"), Y2015("2015"), Y2016("2016"), Y2017("2017"), Y2018("2018"), Y2019("2019"),
        Y2020("2020"), Y2021("2021"), Y2022("2022");

        private String label;

        ModelYear(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Log fetch callbacks. onStep runs per stored reply and failedFetchingEEPROMLog when a table's
     * retries run out. At the end comes gotEEPROMLog for a single table, gotEEPROMLogs for a
     * multi-table run, or allLogsFailed when nothing was collected. A cancelled fetch ends without
     * any of these.
     */
    public interface OnGotEEPROMLogListener {
        void allLogsFailed();

        void failedFetchingEEPROMLog(ZeroDataHolder.GetLogState state);

        ZeroDataHolder.EEPROMTypes getRequestedLog();

        void gotEEPROMLog(List<MailAttachment> attachments, ZeroDataHolder.EEPROMTypes types);

        void gotEEPROMLogs(List<MailAttachment> attachments, List<ZeroDataHolder.EEPROMTypes> types);

        void onStep();
    }

    /**
     * Pending drive-parameter write, held in the queue until a polling tick sends it.
     */
    private class CommandChannelDriveParamPacketRequest {
        public CommandChannel.DriveParamCommand commandType;
        public int value;

        public CommandChannelDriveParamPacketRequest(CommandChannel.DriveParamCommand type, int value) {
            commandType = type;
            this.value = value;
        }
    }

    private class DataTimerTask extends TimerTask {   // Timer task that triggers the periodic data requests

        @Override
        public void run() {
            new DataRequestsThread().start();
        }
    }

    /**
     * Posts sendDataRequests to the main looper, so polling requests and the send gate are handled
     * on the main thread rather than on the timer thread.
     */
    class DataRequestsThread extends Thread {
        public void run() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendDataRequests();
                }
            });

        }
    }
}
