/*
 * Keeps one shared holder between the bike connection and the app's screens. It stores the latest
 * packet of each kind and routes every packet that arrives to listeners registered per
 * PacketBodyType, where a listener can be kept or removed after one delivery. While at least one
 * subscription exists on a Bluetooth controller, a 100 ms timer posts work to the main thread.
 * That work sends at most one request per reply (or per 800 ms): bike info first, then queued
 * drive-parameter writes, then subscribed data types in rotation. A second flow downloads EEPROM
 * logs. It pauses the polling and reads diagnostics chunks one reply at a time, through the MBB,
 * BMS0 and BMS1 stages, and hands the bytes to an OnGotEEPROMLogListener.
 */
package com.ValvoRo.dataAccess;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.util.Log;

import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;
import com.ValvoRo.dataAccess.bluetooth.BTController;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BatteryStatus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeInfo;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BmsDiagnostics;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.CommandChannel;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.CrcError;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.DashStatus3;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.DiagnosticsBaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.Ecus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.MbbDiagnostics;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketVersion;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PowerPack;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.Resend;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.UploadData;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.UploadHash;
import com.ValvoRo.dataAccess.demoMode.DemoController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements MessageListener so that controllerChanged can register this holder with
 * ControllerHolder and receive every parsed packet through OnMessageRead.
 */
public class ZeroDataHolder implements ControllerInterface.MessageListener {

	private final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Part-number identifiers matched against BikeInfo.mbb_part_num. getBikeModelYear compares
     * them ignoring case, while isMbbPartNumber and isBmsPartNumber need an exact match.
     */
    private static final String MBB_YEAR_2013_IDENTIFIER = "41-05027";
    private static final String MBB_YEAR_2014_IDENTIFIER = "41-06288";
    private static final String MBB_YEAR_2015_IDENTIFIER = "41-07782";
    private static final String MBB_YEAR_2016_IDENTIFIER = "41-07782A";
    private static final String MBB_YEAR_2017_IDENTIFIER = "40-08064";
    private static final String MBB_YEAR_2017_IDENTIFIER_2 = "40-08084";
    private static final String MBB_YEAR_2018_IDENTIFIER = "40-08064A";
    private static final String MBB_YEAR_2018_IDENTIFIER_2 = "40-08084A";
    private static final String BMS_YEAR_2017_IDENTIFIER = "40-08028";
    /**
     * Chunk counts for one EEPROM log; getLogDiagnosticsReadTimes picks one by model year.
     */
    private static final int LOG_DIAGNOSTICS_READ_TIMES_REGULAR = 128;
    private static final int LOG_DIAGNOSTICS_READ_TIMES_256 = 256;
    /**
     * Limits only failures on the first chunk of a log; see onDiagnosticPacketFail.
     */
    private static final int LOG_MAX_RETRIES = 5;
    /**
     * Bank sizes in bytes: 384 * 1024 = 393216 and 512 * 1024 = 524288, held as long values.
     */
    public static final long MBB_MAX_IMAGE_SIZE_BANK_A = (384 * 1024L);
    public static final long MBB_MAX_IMAGE_SIZE_BANK_B = (512 * 1024L);

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ZeroDataHolder mInstance = null;

    /**
     * Counts subscription entries across all packet types, not distinct listeners, and is guarded
     * by mNumListenerLock. Going from 0 to 1 starts the polling and dropping below 1 stops it.
     */
    private int mNumOfListeners = 0;

    /**
     * Starts true. While it is set, incoming packets are not stored, and the data getters return
     * DemoController packets.
     */
    public boolean isDemoMode = true;
    /**
     * False until a BikeInfo reply arrives. While false, each send slot on the Bluetooth path
     * requests bike info only, and stopPacketRequests resets it so the next start asks again.
     */
    public boolean msIsGotInfo = false;
    /**
     * Stops startPacketRequests from creating a second Timer while one is scheduled.
     */
    private boolean mIsTimerRunning = false;
    private BatteryStatus mBatteryPacket = null;
    private BikeBoardRead mBikeBoardPacket = null;
    private BikeInfo mBikeInfoPacket = null;
    private BmsDiagnostics mBmsDiagnosticsPacket = null;
	private CommandChannel mCommandChannelPacket = null;
	private MbbDiagnostics mMbbDiagnosticsPacket = null;
	private PowerPack mPowerPackPacket = null;
	/**
	 * Stays SS until a BikeInfo packet is mapped through BikeModel.getBikeModelByCodeInPacket.
	 */
	private BikeModel mBikeModel = BikeModel.SS;

	private PacketVersion mPacketVersion = null;
	private DashStatus3 mDashStatus3 = null;
	/**
	 * Static index (0 to 8) of the rotation slot tried first on the next send; the switch in
	 * sendDataRequestBtController advances it.
	 */
	private static int msPacketRequestTurn = 0;
	/**
	 * Cleared after every send slot. It is set again by any incoming packet in OnMessageRead, or
	 * once more than 800 ms have passed since mLastSendTime.
	 */
	private static boolean mIsReadyForSend = true;

    /**
     * Attachments built for the listener; getBikeEEPROMLog and sendLogResultToMail replace the
     * list.
     */
    private List<MailAttachment> mAttachments;

	/**
	 * Chunks read of the current log. It is compared with getLogDiagnosticsReadTimes and reset to
	 * 0 at each stage change.
	 */
	private int mLogTimesDiagnosticsRead = 0;
	/**
	 * Byte offset within the current log. It is sent with the pointer-reset packet, so a retry
	 * resumes at the last good offset.
	 */
	private int mLogEEPROMPointer = 0;
	/**
	 * Bytes of the log being read. Being non-null marks a download as active, which makes the
	 * diagnostics setters feed addEEPROMLogPart; resetLog sets it back to null.
	 */
	private ByteArrayOutputStream mEEPROMLog = null;
	/**
	 * Three slots for a combined download: index 0 holds MBB, 1 holds BMS0 and 2 holds BMS1. A
	 * slot left null is one that failed.
	 */
	private ByteArrayOutputStream[] mEEPROMLogs;
	/**
	 * Set by getBikeEEPROMLog and cleared by resetLog.
	 */
	private OnGotEEPROMLogListener EEPROMLogListener;
    private int mRetryNum = 0;
    private EEPROMTypes mCurrentEEPROMType;
    /**
     * Stage of a combined download. OFF is used for a single MBB download. It is null before any
     * download and after userRequestCancelLog.
     */
    private GetLogState mLogRequestState;

    /**
     * Example: a 2017 or 2018 bike needs 256 * 4 = 1024 reads, a 2015 or 2016 bike 256, and any
     * other year, including UNKNOWN, 128.
     */
    public final int getLogDiagnosticsReadTimes() {
        ModelYear modelYear = ZeroDataHolder.getInstance().getBikeModelYear();
        if(modelYear == ModelYear.Y2017 || modelYear == ModelYear.Y2018) {
            return LOG_DIAGNOSTICS_READ_TIMES_256 * 4;
        } else if(modelYear == ModelYear.Y2016 || modelYear == ModelYear.Y2015) {
            return LOG_DIAGNOSTICS_READ_TIMES_256;
        } else {
            return LOG_DIAGNOSTICS_READ_TIMES_REGULAR;
        }
    }

    private Object mNumListenerLock = new Object();
	
	//Data holders
	HashMap<PacketBodyType, ArrayList<Pair<ControllerInterface.MessageListener, Boolean>>> mListeners = new HashMap<>();
	/**
	 * Replaced by a new Timer on each start, because a cancelled java.util.Timer cannot schedule
	 * tasks again.
	 */
	private Timer mAutoUpdateTimer;
	/**
	 * Time of the last send slot, used for the 800 ms resend window.
	 */
	private Date mLastSendTime = new Date();
	
	//Command channel packet requests queue
	private Queue<CommandChannelDriveParamPacketRequest> arrCommandChannelDriveParamPacketsQueue = new LinkedList<CommandChannelDriveParamPacketRequest>();

	/**
	 * Private so that callers go through getInstance.
	 */
	private ZeroDataHolder() {
    }

	/**
	 * Registers a listener that stays until unsubscribed. Each entry in the map is a pair of the
	 * listener and its one-time flag.
	 */
	public void subscribe(PacketBodyType packetType, ControllerInterface.MessageListener listener)
	{
		subscribeInternal(packetType, listener, false);
	}

	/**
	 * The entry is removed from the list just before its first delivery in notifySubscribers.
	 */
	public void subscribeOneTime(PacketBodyType packetType, ControllerInterface.MessageListener listener)
	{
		subscribeInternal(packetType, listener, true);
	}

	/**
	 * Registers the listener once for each type in the list, with each call counted separately in
	 * mNumOfListeners.
	 */
	public void subscribe(ArrayList<PacketBodyType> arrNeededBodyTypes, ControllerInterface.MessageListener listener)
	{
		for(PacketBodyType bodyType : arrNeededBodyTypes)
		{
			subscribe(bodyType, listener);
		}
	}
	
	/**
	 * Creates the list for a new type on first use, replaces any existing entry of the same
	 * listener, appends the new pair, and bumps the subscription count.
	 */
	private void subscribeInternal(PacketBodyType packetType, ControllerInterface.MessageListener listener, Boolean oneTime)
	{
		if(!mListeners.containsKey(packetType))
			mListeners.put(packetType, new ArrayList<Pair<ControllerInterface.MessageListener, Boolean>>());
		
		// Replacing rather than duplicating keeps one entry per listener and type, so one
		// unsubscribe removes it. If this was the only subscription, the count drops to 0 here,
		// polling stops, and it restarts just below.
		unsubscribe(packetType, listener);
		
		ArrayList<Pair<ControllerInterface.MessageListener, Boolean>> packetListeners = mListeners.get(packetType);
		packetListeners.add(new Pair<ControllerInterface.MessageListener, Boolean>(listener, oneTime));

		Log.d(LOG_TAG, "Adding listener for: " + packetType.toString());
		
		synchronized (mNumListenerLock) {
            // Only the first subscription starts polling; startPacketRequests runs while this lock
            // is held.
            if( mNumOfListeners < 1 )
            {
                startPacketRequests();
            }
            mNumOfListeners++;
        }
	}
	
	/**
	 * Removes the first entry whose listener equals the given one. The count is only decremented
	 * when an entry was found, so removing an unknown listener changes nothing, and reaching zero
	 * stops polling.
	 */
	public void unsubscribe(PacketBodyType packetType, ControllerInterface.MessageListener listener)
	{
		if(mListeners.containsKey(packetType))
		{
			ArrayList<Pair<ControllerInterface.MessageListener, Boolean>> packetListeners = mListeners.get(packetType);
			
			boolean found = false;
			for(int i = 0; i < packetListeners.size(); i++)
			{
				if(packetListeners.get(i).first.equals(listener))
				{
					packetListeners.remove(i);
					found = true;
					break;
				}
			}
			if(found)
			{
				Log.d(LOG_TAG, "Removing listener for: " + packetType.toString());
				synchronized (mNumListenerLock) {
					mNumOfListeners--;
					if( mNumOfListeners < 1 )
					{
						stopPacketRequests();
					}
				}
			}
		}
	}
	
	/**
	 * Removes the listener from each listed type with the same rules as the single-type form.
	 */
	public void unsubscribe(ArrayList<PacketBodyType> arrNeededBodyTypes, ControllerInterface.MessageListener listener)
	{
		for(PacketBodyType bodyType : arrNeededBodyTypes)
		{
			unsubscribe(bodyType, listener);
		}		
	}
	
	/**
	 * Returns false whenever the current controller is not a BTController, which includes demo
	 * mode.
	 */
	public boolean isConnected()
	{
		boolean ret = false;
		
		if( ControllerHolder.getInstance().getController() instanceof BTController )
		{
			ret = ((BTController)ControllerHolder.getInstance().getController()).isConnected();
		}

		return ret;
	}

    public static ZeroDataHolder getInstance() {
        if (mInstance == null) {
        	mInstance = new ZeroDataHolder(); 
        }
        
        return mInstance ;
    }

    /**
     * Only delegates to Object.finalize.
     */
    @Override
	public void finalize() throws Throwable {		
		super.finalize();
	}

	/**
	 * Step 1
	 * Requests are sent to the bike on a timer. Bike info is requested first,
	 * then any queued command channel packets, and otherwise one subscribed
	 * data packet per tick, in rotation.
	 */
	
	private class DataTimerTask extends TimerTask {
		/**
		 * Runs on the Timer thread, every 100 ms on the Bluetooth path. It does no sending itself
		 * but hands off to a new thread.
		 */
		@Override
		public void run() {
			Thread thread = new DataRequestsThread();
			thread.start();
		}
	}

	class DataRequestsThread extends Thread 
	{
		@Override  
		public void run() 
		{
			// Posting to the main looper means sendDataRequests and the state it touches run on
			// the main thread.
			Handler refresh = new Handler(Looper.getMainLooper());
			refresh.post(new Runnable() 
			{
				public void run() 
				{
					sendDataRequests();				
				}
			});
		}
	}
	
	/**
	 * Any controller that is not a BTController is cast to DemoController.
	 */
	private void sendDataRequests()
	{
		ControllerInterface controller = ControllerHolder.getInstance().getController();
		if(controller instanceof BTController)
        {
        	sendDataRequestBtController((BTController)controller);
        }
        else
        {
        	sendDataRequestDemoController((DemoController)controller);
        }
	}

	/**
	 * At most one request per 100 ms tick, and only when ready. For example, after a send at t=0
	 * with no reply, the ticks at 100 through 800 ms skip. The first tick after 800 ms, around 900
	 * ms, sends again.
	 */
	private void sendDataRequestBtController(BTController controller) {
		Date currentDate = new Date();
		if(currentDate.getTime()-mLastSendTime.getTime() > 800) {
			mIsReadyForSend = true;
		}
		
		if(mIsReadyForSend) {
			// Priority order: bike info until it has arrived, then one queued drive-parameter
			// write, then the data rotation.
			if (!msIsGotInfo) {
                Log.d(LOG_TAG,"ON SEND DATA REQUEST - BIKE INFO");
                BTApiWrapper.ZeroBtPacketBytes packet = BikeInfo.createBikeInfoPacket();
                controller.sendMessage(packet);
            } else if(arrCommandChannelDriveParamPacketsQueue.size() > 0) {
                Log.d(LOG_TAG,"ON SEND DATA REQUEST - DRIVE PARAM COMMAND PACKET");
				// Takes only the head of the queue; the break straight after the remove ends the
				// iteration, so one write goes out per slot.
				for(CommandChannelDriveParamPacketRequest iteratorValue : arrCommandChannelDriveParamPacketsQueue)
                {
                    BTApiWrapper.ZeroBtPacketBytes packet = CommandChannel.createDriveParamWritePacket(iteratorValue.commandType, iteratorValue.value);
                    controller.sendMessage(packet);
                    arrCommandChannelDriveParamPacketsQueue.remove(iteratorValue);
                    break;
                }
			} else {
                Log.d(LOG_TAG,"ON SEND DATA REQUEST - " + msPacketRequestTurn);
                // A case whose type has no subscribers falls through to the next case. A case that
                // sends moves the turn past itself. For example, with only POWER_PACK subscribed
                // and the turn at 0, cases 0 and 1 fall through, case 2 sends and sets the turn to
                // 3. On the next slot, cases 3 to 8 find nothing and case 8 resets the turn to 0.
                switch (msPacketRequestTurn) {
                    case 0:
                        if (mListeners.containsKey(PacketBodyType.BATTERY_STATUS) && mListeners.get(PacketBodyType.BATTERY_STATUS).size() > 0) {
                            BTApiWrapper.ZeroBtPacketBytes packet = BatteryStatus.createBatteryStatusPacket();
                            controller.sendMessage(packet);
                            msPacketRequestTurn = 1;
                            break;
                        }
                    case 1:
                        if (mListeners.containsKey(PacketBodyType.BIKE_BOARD_READ) && mListeners.get(PacketBodyType.BIKE_BOARD_READ).size() > 0) {
                            BTApiWrapper.ZeroBtPacketBytes packet = BikeBoardRead.createBikeBoardReadPacket();
                            controller.sendMessage(packet);
                            msPacketRequestTurn = 2;
                            break;
                        }
                    case 2:
                        if (mListeners.containsKey(PacketBodyType.POWER_PACK) && mListeners.get(PacketBodyType.POWER_PACK).size() > 0) {
                            BTApiWrapper.ZeroBtPacketBytes packet = PowerPack.createPowerPackPacket();
                            controller.sendMessage(packet);
                            msPacketRequestTurn = 3;
                            break;
                        }
                    case 3:
                        if (mListeners.containsKey(PacketBodyType.BMS_DIAGNOSTICS) && mListeners.get(PacketBodyType.BMS_DIAGNOSTICS).size() > 0) {
                            BTApiWrapper.ZeroBtPacketBytes packet = BmsDiagnostics.createBmsDiagnosticsPacket();
                            controller.sendMessage(packet);
                            msPacketRequestTurn = 4;
                            break;
                        }
                    case 4:
                        if (mListeners.containsKey(PacketBodyType.MBB_DIAGNOSTICS) && mListeners.get(PacketBodyType.MBB_DIAGNOSTICS).size() > 0) {
                            BTApiWrapper.ZeroBtPacketBytes packet = MbbDiagnostics.createMbbDiagnosticsPacket();
                            controller.sendMessage(packet);
                            msPacketRequestTurn = 5;
                            break;
                        }
                    case 5:
                        if (mListeners.containsKey(PacketBodyType.PACKET_VERSION) && mListeners.get(PacketBodyType.PACKET_VERSION).size() > 0) {
                            controller.SendProtocolVersionPacket(92 << 6);
                            msPacketRequestTurn = 6;
                            break;
                        }
                    case 6:
                        if (mListeners.containsKey(PacketBodyType.DASH_STATUS_1) && mListeners.get(PacketBodyType.DASH_STATUS_1).size() > 0) {
                            controller.SendDashStatus1Packet();
                            msPacketRequestTurn = 7;
                            break;
                        }
                    case 7:
                        if (mListeners.containsKey(PacketBodyType.DASH_STATUS_2) && mListeners.get(PacketBodyType.DASH_STATUS_2).size() > 0) {
                            controller.SendDashStatus2Packet();
                            msPacketRequestTurn = 8;
                            break;
                        }
                    case 8:
                        // The last slot wraps the turn to 0 whether or not it sent anything.
                        if (mListeners.containsKey(PacketBodyType.DASH_STATUS_3) && mListeners.get(PacketBodyType.DASH_STATUS_3).size() > 0) {
                            controller.SendDashStatus3Packet();
                            msPacketRequestTurn = 0;
                        } else {
							msPacketRequestTurn = 0;
						}
                        break;
					// Any out-of-range turn is reset without sending.
					default:
						msPacketRequestTurn = 0;
						break;

                }
            }
			// Runs even when the rotation sent nothing. The next send then waits for an incoming
			// packet or for the 800 ms window.
			mLastSendTime = new Date();
			mIsReadyForSend = false;
		}
	}
	
	/**
	 * Delivers demo packets synchronously through OnMessageRead, and only for battery status, bike
	 * board read and power pack, each one when it has subscribers.
	 */
	private void sendDataRequestDemoController(DemoController controller) {
		if(mListeners.containsKey(PacketBodyType.BATTERY_STATUS) && mListeners.get(PacketBodyType.BATTERY_STATUS).size() > 0) {
			OnMessageRead(controller.getBatteryStatusPacket());
		}
		if(mListeners.containsKey(PacketBodyType.BIKE_BOARD_READ) && mListeners.get(PacketBodyType.BIKE_BOARD_READ).size() > 0) {
			OnMessageRead(controller.getBikeBoardReadPacket());
		}
		if(mListeners.containsKey(PacketBodyType.POWER_PACK) && mListeners.get(PacketBodyType.POWER_PACK).size() > 0) {
			OnMessageRead(controller.getPowerPackPacket());
		}
	}
	
	/**
	 * Queued writes go out one per send slot, ahead of the data rotation, and only after bike info
	 * has arrived.
	 */
	public void sendCommandChannelDriveParamPacket(CommandChannel.DriveParamCommand commandType, int percent) {
		arrCommandChannelDriveParamPacketsQueue.add(new CommandChannelDriveParamPacketRequest(commandType, percent));
	}
	
	/**
	 * Drive-parameter type and value waiting to be written.
	 */
	private class CommandChannelDriveParamPacketRequest {
		public CommandChannel.DriveParamCommand commandType;
		public int value;

		public CommandChannelDriveParamPacketRequest(CommandChannel.DriveParamCommand commandType, int value) {
			this.commandType = commandType;
			this.value = value;
		}
	}

	/**
	 * Step 2
	 * When it receives a valid packet, it first checks according
	 * to the body type received to see if there are any subscribers
	 * and if there are notifies them.
	 * Notified by the packet reader.
	 */
	@Override
	public void OnMessageRead(BaseBody messageBaseBody) {
		// Any reply, of whatever type, opens the next send slot.
		mIsReadyForSend = true;

		// Each known type is stored when not in demo mode and then passed to that type's
		// subscribers, if any are registered.
		if( messageBaseBody instanceof BatteryStatus ) {
			if( !isDemoMode ) {
				setBatteryPacket((BatteryStatus)messageBaseBody);
			}
			if(mListeners.containsKey(PacketBodyType.BATTERY_STATUS)) {
				notifySubscribers(mListeners.get(PacketBodyType.BATTERY_STATUS), messageBaseBody);
			}
		} else if( messageBaseBody instanceof BikeBoardRead ) {
			if( !isDemoMode ) {
				setBikeBoardPacket((BikeBoardRead)messageBaseBody);
			}
			if(mListeners.containsKey(PacketBodyType.BIKE_BOARD_READ)) {
				notifySubscribers(mListeners.get(PacketBodyType.BIKE_BOARD_READ), messageBaseBody);
			}
		} else if( messageBaseBody instanceof BikeInfo  ) {
			if( !isDemoMode ) {
                Log.d(LOG_TAG,"" + ((BikeInfo)messageBaseBody).model);
				setBikeInfoPacket((BikeInfo)messageBaseBody);
                // The BikeInfo code picks the bike model. This holder then removes its own
                // BIKE_INFO subscription before notifying, so it is not called back with the same
                // packet, and msIsGotInfo moves polling on to the other requests.
                setBikeModel(BikeModel.getBikeModelByCodeInPacket(((BikeInfo) messageBaseBody).model));
				unsubscribe(PacketBodyType.BIKE_INFO, this);
				msIsGotInfo = true;
			}
			if(mListeners.containsKey(PacketBodyType.BIKE_INFO)) {
				notifySubscribers(mListeners.get(PacketBodyType.BIKE_INFO), messageBaseBody);				
			}
		} else if( messageBaseBody instanceof BmsDiagnostics ) {
			if( !isDemoMode ) {
				setBmsDiagnosticsPacket((BmsDiagnostics)messageBaseBody);
			}
			if(mListeners.containsKey( PacketBodyType.BMS_DIAGNOSTICS)) {
				notifySubscribers(mListeners.get( PacketBodyType.BMS_DIAGNOSTICS), messageBaseBody);
			}
		} else if( messageBaseBody instanceof CommandChannel ) {
			CommandChannel packet = (CommandChannel)messageBaseBody;
			if( !isDemoMode ) {
				setCommandChannelPacket((CommandChannel)messageBaseBody);
			}
			if(mListeners.containsKey( PacketBodyType.COMMAND_CHANNEL)) {
				notifySubscribers(mListeners.get( PacketBodyType.COMMAND_CHANNEL), messageBaseBody);
			}
		} else if( messageBaseBody instanceof MbbDiagnostics ) {
			if( !isDemoMode ) {
				setMbbDiagnosticsPacket((MbbDiagnostics)messageBaseBody);
			}
			if(mListeners.containsKey( PacketBodyType.MBB_DIAGNOSTICS)) {
				notifySubscribers(mListeners.get( PacketBodyType.MBB_DIAGNOSTICS), messageBaseBody);
			}
		} else if( messageBaseBody instanceof PowerPack ) {
			if( !isDemoMode ) {
				setPowerPackPacket((PowerPack)messageBaseBody);
			}
			if(mListeners.containsKey( PacketBodyType.POWER_PACK)) {
				notifySubscribers(mListeners.get( PacketBodyType.POWER_PACK), messageBaseBody);
			}
		} else if( messageBaseBody instanceof PacketVersion) {
			if( !isDemoMode ) {
				setProtocolVersionPacket((PacketVersion)messageBaseBody);
			}
			if(mListeners.containsKey( PacketBodyType.PACKET_VERSION)) {
				notifySubscribers(mListeners.get( PacketBodyType.PACKET_VERSION), messageBaseBody);
			}
		} else if( messageBaseBody instanceof UploadData) {
			// Upload, ECU, resend, upload-hash and CRC-error packets are only forwarded and never
			// stored.
			if(mListeners.containsKey( PacketBodyType.UPLOAD_DATA)) {
				notifySubscribers(mListeners.get( PacketBodyType.UPLOAD_DATA), messageBaseBody);
			}
		} else if( messageBaseBody instanceof Ecus) {
			if(mListeners.containsKey( PacketBodyType.ECUS)) {
				notifySubscribers(mListeners.get( PacketBodyType.ECUS), messageBaseBody);
			}
		} else if( messageBaseBody instanceof Resend) {
			if(mListeners.containsKey( PacketBodyType.RESEND)) {
				notifySubscribers(mListeners.get( PacketBodyType.RESEND), messageBaseBody);
			}
		} else if( messageBaseBody instanceof UploadHash) {
			if(mListeners.containsKey( PacketBodyType.UPLOAD_HASH)) {
				notifySubscribers(mListeners.get( PacketBodyType.UPLOAD_HASH), messageBaseBody);
			}
		} else if( messageBaseBody instanceof DashStatus3) {
			if(!isDemoMode) {
				setDashStatus3Packet((DashStatus3)messageBaseBody);
			}
			if(mListeners.containsKey( PacketBodyType.DASH_STATUS_3)) {
				notifySubscribers(mListeners.get( PacketBodyType.DASH_STATUS_3), messageBaseBody);
			}
		} else if(messageBaseBody instanceof CrcError) {
			if(mListeners.containsKey( PacketBodyType.CRC_ERROR)) {
				notifySubscribers(mListeners.get( PacketBodyType.CRC_ERROR), messageBaseBody);
			}
		} else {
			// Packets of any other type are only logged.
			Log.d(LOG_TAG,"Problem");
		}
	}
	
	private void notifySubscribers(ArrayList<Pair<ControllerInterface.MessageListener, Boolean>> arrListeners, BaseBody messageBaseBody) {
		// Walks from the end, so removing one-time entries does not shift entries that have not
		// been visited yet. The newest subscriptions are notified first.
		for(int i=arrListeners.size()-1; i >= 0; i--) {
            Pair<ControllerInterface.MessageListener, Boolean> pair = arrListeners.get(i);

			// A one-time entry is removed and counted down before its callback runs, so a callback
			// that subscribes again adds a new entry. Dropping to zero stops polling.
			if( pair.second ) {
                arrListeners.remove(i);
                synchronized (mNumListenerLock) {
                    mNumOfListeners--;
                    if( mNumOfListeners < 1 )
                    {
                        stopPacketRequests();
                    }
                }
            }
			pair.first.OnMessageRead( messageBaseBody );
		}
	}
	
	/**
	 * Step 3
	 * Starts the process of sending requests to the motorcycle.
	 */
	private void startPacketRequests() {
		// On Bluetooth, schedules the task with no delay and a 100 ms period, unless a timer is
		// already running. Otherwise the task runs once on the calling thread, which posts a
		// single demo delivery for each start.
		if( ControllerHolder.getInstance().getController() instanceof BTController ) {
			if(!mIsTimerRunning) {
				mAutoUpdateTimer = new Timer();
				mAutoUpdateTimer.schedule(new DataTimerTask(), 0, 100);
				mIsTimerRunning = true;
			}
		} else {
			new DataTimerTask().run();
		}
	}
	
	/**
	 * Acts only once a timer has been created. It also clears msIsGotInfo, so restarting polling
	 * asks for bike info again.
	 */
	public void stopPacketRequests() {
		if(mAutoUpdateTimer != null) {
			mAutoUpdateTimer.cancel();
			mAutoUpdateTimer.purge();
			mIsTimerRunning = false;
			msIsGotInfo = false;
		}
	}

	/**
	 * Returns UNKNOWN when no BikeInfo has arrived or the part number matches none of the
	 * identifiers.
	 */
	public ModelYear getBikeModelYear() {
		ModelYear returnValue = ModelYear.UNKNOWN;

		if( getBikeInfoPacket() != null ) {
			if(getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2013_IDENTIFIER)) {
				returnValue = ModelYear.Y2013;
			} else if(getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2014_IDENTIFIER)) {
				returnValue = ModelYear.Y2014;
			} else if(getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2015_IDENTIFIER)) {
				returnValue = ModelYear.Y2015;
			} else if(getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2016_IDENTIFIER)) {
				returnValue = ModelYear.Y2016;
			} else if(getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2017_IDENTIFIER) ||
					  getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2017_IDENTIFIER_2)) {
				returnValue = ModelYear.Y2017;
			} else if(getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2018_IDENTIFIER) ||
					  getBikeInfoPacket().mbb_part_num.equalsIgnoreCase(MBB_YEAR_2018_IDENTIFIER_2)) {
				returnValue = ModelYear.Y2018;
			}
		}

		return returnValue;
	}

	/**
	 * Case-sensitive match against the 2017 and 2018 MBB identifiers only.
	 */
	public static boolean isMbbPartNumber(String partNumber) {
		return MBB_YEAR_2017_IDENTIFIER.equals(partNumber) ||
			   MBB_YEAR_2017_IDENTIFIER_2.equals(partNumber) ||
			   MBB_YEAR_2018_IDENTIFIER.equals(partNumber) ||
			   MBB_YEAR_2018_IDENTIFIER_2.equals(partNumber);
	}

	public static boolean isBmsPartNumber(String partNumber) {
		return BMS_YEAR_2017_IDENTIFIER.equals(partNumber);
	}

	/**
	 * True only for model years 2017 and 2018.
	 */
	public static boolean supportsInAppFirmware() {
		ModelYear modelYear = ZeroDataHolder.getInstance().getBikeModelYear();
		return ModelYear.Y2017.equals(modelYear) || ModelYear.Y2018.equals(modelYear);
	}

	/**
	 * Returns minutes and a source label. Without a power pack the result is (0, "No Power Pack").
	 * For an unknown, 2013 or 2014 bike, or when the dash gives no positive value, the pack's own
	 * estimate is labelled "Calculated". Otherwise the dash value is used: for example, a 2016
	 * bike whose dash reports 45 gives (45, "Dash").
	 */
	public Pair<Long, String> getTimeToCharge() {
		DashStatus3 dashStatus3 = getDashStatus3Packet();
		PowerPack powerPack = getPowerPackPacket();

		Pair<Long, String> toChargeAndSource;

		if(powerPack == null) {
			toChargeAndSource = new Pair<Long, String>(0L, "No Power Pack");
		}
		else {
			ModelYear modelYear = ZeroDataHolder.getInstance().getBikeModelYear();

			long toChargeBasedOnPack = powerPack.getMinutesUntilCharge();

			if(modelYear == ModelYear.UNKNOWN ||
					modelYear == ModelYear.Y2013 ||
					modelYear == ModelYear.Y2014 ||
					dashStatus3 == null ||
					dashStatus3.minutes_until_charged <= 0) {
				toChargeAndSource = new Pair<Long, String>(toChargeBasedOnPack, "Calculated");
			} else {
				long dashTimeUntilCharged = dashStatus3.minutes_until_charged;
				toChargeAndSource = new Pair<Long, String>(dashTimeUntilCharged, "Dash");
			}
		}

		return toChargeAndSource;
	}

	/**
	 * Falls back to the demo packet in demo mode or before a real one arrives; the battery, board
	 * and power-pack getters follow the same rule.
	 */
	public DashStatus3 getDashStatus3Packet() {
        DashStatus3 retPacket = mDashStatus3;
        if( isDemoMode || retPacket == null ) {
            retPacket = DemoController.getInstance().getDashStatus3Packet();
        }
		return retPacket;
	}

	public void setDashStatus3Packet(DashStatus3 dashStatus3Packet) {
		mDashStatus3 = dashStatus3Packet;
	}

	public BatteryStatus getBatteryPacket() {
		BatteryStatus retPacket = mBatteryPacket;
        if( isDemoMode || retPacket == null ) {
            retPacket = DemoController.getInstance().getBatteryStatusPacket();
        }
		return retPacket;
	}

	public void setBatteryPacket(BatteryStatus mBatteryPacket) {
		this.mBatteryPacket = mBatteryPacket;
	}

	public BikeBoardRead getBikeBoardPacket() {
		BikeBoardRead retPacket = mBikeBoardPacket;
        if( isDemoMode || retPacket == null ) {
            retPacket = DemoController.getInstance().getBikeBoardReadPacket();
        }
		return retPacket;
	}

	public void setBikeBoardPacket(BikeBoardRead mBikeBoardPacket) {
		this.mBikeBoardPacket = mBikeBoardPacket;
	}

	/**
	 * Has no demo fallback, so it returns null until a BikeInfo packet is stored.
	 */
	public BikeInfo getBikeInfoPacket() {
		return mBikeInfoPacket;
	}

	public void setBikeInfoPacket(BikeInfo mBikeInfoPacket) {
		this.mBikeInfoPacket = mBikeInfoPacket;
	}

	public BmsDiagnostics getBmsDiagnosticsPacket() {
		return mBmsDiagnosticsPacket;
	}

	/**
	 * During a log download, each stored BMS diagnostics reply becomes the next log chunk.
	 */
	public void setBmsDiagnosticsPacket(BmsDiagnostics mBmsDiagnosticsPacket) {
		this.mBmsDiagnosticsPacket = mBmsDiagnosticsPacket;
		if(mEEPROMLog != null)
			addEEPROMLogPart(mBmsDiagnosticsPacket);
	}

	public CommandChannel getCommandChannelPacket() {
		return mCommandChannelPacket;
	}

	public void setCommandChannelPacket(CommandChannel mCommandChannelPacket) {
		this.mCommandChannelPacket = mCommandChannelPacket;
	}

	public MbbDiagnostics getMbbDiagnosticsPacket() {
		return mMbbDiagnosticsPacket;
	}

	/**
	 * During a log download, each stored MBB diagnostics reply becomes the next log chunk.
	 */
	public void setMbbDiagnosticsPacket(MbbDiagnostics mMbbDiagnosticsPacket) {
		this.mMbbDiagnosticsPacket = mMbbDiagnosticsPacket;
		if(mEEPROMLog != null)
			addEEPROMLogPart(mMbbDiagnosticsPacket);
	}

	public PowerPack getPowerPackPacket() {
        PowerPack retPacket = mPowerPackPacket;
        if( isDemoMode || retPacket == null ) {
            retPacket = DemoController.getInstance().getPowerPackPacket();
        }
		return retPacket;
	}

	public void setPowerPackPacket(PowerPack mPowerPackPacket) {
		this.mPowerPackPacket = mPowerPackPacket;
	}

	public void setProtocolVersionPacket(PacketVersion protocolVersionPacket) {
		this.mPacketVersion = protocolVersionPacket;
	}

	public PacketVersion getProtocolVersionPacket() {
		return mPacketVersion;
	}

	/**
	 * For Bluetooth, registers this holder for incoming packets and subscribes it to BIKE_INFO,
	 * which may start polling through the subscription count. The startPacketRequests call that
	 * follows does nothing if the timer is already running. Any other controller stops polling.
	 */
	public void controllerChanged(ControllerInterface controller) {
		if(controller instanceof BTController) {
			ControllerHolder.getInstance().setListener(this);
			msIsGotInfo = false;
			requestBikeModel();
			startPacketRequests();
		} else {
			stopPacketRequests();
		}
	}

	/**
	 * Subscribes this holder itself to BIKE_INFO. OnMessageRead removes that subscription again
	 * once a BikeInfo packet arrives outside demo mode.
	 */
	private void requestBikeModel() {
		subscribe(PacketBodyType.BIKE_INFO, this);
	}

	public BikeModel getBikeModel() {
		return mBikeModel;
	}

	public void setBikeModel(BikeModel mBikeModel) {
		this.mBikeModel = mBikeModel;
	}

	/**
	 * Checked only when the next diagnostics chunk arrives, in addEEPROMLogPart.
	 */
	private boolean bIsUserCancelLog = false;

	/**
	 * Only sets flags; the download is torn down and polling restarted when the next diagnostics
	 * packet is handled.
	 */
	public void userRequestCancelLog(){
		bIsUserCancelLog = true;
		mLogRequestState = null;
	}

	/**
	 * Acts only on a Bluetooth controller. Polling is stopped so that the diagnostics replies make
	 * up the log. The listener's requested type chooses between a single MBB read and the staged
	 * read.
	 */
	public void getBikeEEPROMLog(OnGotEEPROMLogListener listener){
		if(ControllerHolder.getInstance().getController() instanceof BTController) {
			bIsUserCancelLog = false;
			EEPROMLogListener = listener;
			stopPacketRequests();
			mAttachments = new ArrayList<>();
			getBikeEEPROMLogByType(listener.getRequestedLog());
		}
	}

	/**
	 * Resets the per-log counters and buffer; the non-null buffer also marks the download as
	 * active for the diagnostics setters.
	 */
	private void getBikeEEPROMLogByType(EEPROMTypes type){
		mCurrentEEPROMType = type;
		mLogTimesDiagnosticsRead = 0;
		mLogEEPROMPointer = 0;
		mRetryNum = 0;
		mEEPROMLog = new ByteArrayOutputStream(0);
		sendResetAndReadEEPROMCommands();
	}

	/**
	 * Sends the pointer reset at the current offset. Then, 800 ms later on the calling thread's
	 * Looper, it requests one diagnostics chunk.
	 */
	private void sendResetAndReadEEPROMCommands(){
		ControllerHolder.getInstance().getController().SendResetEEPROMPointerPacket(mLogEEPROMPointer);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch ( mCurrentEEPROMType ){
                    case EEPROMTypeBms0D:
                    case EEPROMTypeBms1D:
                    case EEPROMTypeBmsD:
                        // When no BMS stage is under way (state null, OFF or MBBD), a BMS request
                        // starts with the MBB stage. Only during the BMS0 or BMS1 stages is BMS
                        // diagnostics requested.
                        if(mLogRequestState != null &&
                                mLogRequestState != GetLogState.OFF &&
                                mLogRequestState != GetLogState.MBBD) {
                            BTApiWrapper.ZeroBtPacketBytes bmsDiagPacket = BmsDiagnostics.createBmsDiagnosticsPacket();
                            ControllerHolder.getInstance().getController().sendMessage(bmsDiagPacket);
                        }
                        else {
                            mLogRequestState = GetLogState.MBBD;
                            BTApiWrapper.ZeroBtPacketBytes mbbDiagPacket = MbbDiagnostics.createMbbDiagnosticsPacket();
                            ControllerHolder.getInstance().getController().sendMessage(mbbDiagPacket);
                        }
                        break;
                    case EEPROMTypeMbbD:
                        // OFF marks a single MBB download that ends after one log.
                        mLogRequestState = GetLogState.OFF;
                        BTApiWrapper.ZeroBtPacketBytes mbbDiagPacket = MbbDiagnostics.createMbbDiagnosticsPacket();
                        ControllerHolder.getInstance().getController().sendMessage(mbbDiagPacket);
                        break;
                }
            }
        }, 800);
	}

	/**
	 * Clears the listener, restarts polling, and nulls the buffer so the setters stop feeding the
	 * log.
	 */
	private void resetLog(){
		EEPROMLogListener = null;
		startPacketRequests();
		mEEPROMLog = null;
	}

	/**
	 * After 1600 ms, sends the BMS0 or BMS1 restart packet that matches the new stage, with a
	 * fresh retry count. For any other stage it does nothing.
	 */
	private void handleLogRequestStateChanged(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if( mLogRequestState == GetLogState.BMS0 ){
                    mRetryNum = 0;
                    ControllerHolder.getInstance().getController().SendBMSDiagRestartPacket();
                }
                else if( mLogRequestState == GetLogState.BMS1 ){
                    mRetryNum = 0;
                    ControllerHolder.getInstance().getController().SendBMS1DiagRestartPacket();
                }
            }
        }, 1600);
	}

	/**
	 * Maps 1 to Bms0D and 2 to Bms1D; 0 and every other value give MbbD.
	 */
	private EEPROMTypes logTypeByInt( int i ){
		EEPROMTypes ret = EEPROMTypes.EEPROMTypeMbbD;
		if( i == 1 )
		{
			ret = EEPROMTypes.EEPROMTypeBms0D;
		}
		else if( i == 2 )
		{
			ret = EEPROMTypes.EEPROMTypeBms1D;
		}
		return ret;
	}

	/**
	 * Moves the staged download on: MBBD saves slot 0 and goes to BMS0, BMS0 saves slot 1 and goes
	 * to BMS1, and BMS1 saves slot 2 and hands over the results. The slot array must already
	 * exist; addEEPROMLogPart creates it when the MBB stage finishes.
	 */
	private void logStateCompletedSuccessfully(){
		switch( mLogRequestState ){
			case MBBD:
				mEEPROMLogs[0] = mEEPROMLog;
				mEEPROMLog = new ByteArrayOutputStream(0);
				mLogRequestState = GetLogState.BMS0;
				mLogTimesDiagnosticsRead = 0;
				handleLogRequestStateChanged();
				break;
			case BMS0:
				mEEPROMLogs[1] = mEEPROMLog;
				mEEPROMLog = new ByteArrayOutputStream(0);
				mLogRequestState = GetLogState.BMS1;
				mLogTimesDiagnosticsRead = 0;
				handleLogRequestStateChanged();
				break;
			case BMS1:
				mEEPROMLogs[2] = mEEPROMLog;
				mLogRequestState = GetLogState.OFF;
				sendLogResultToMail();
				resetLog();
				break;
		}
	}

	/**
	 * Builds attachments from the non-null slots in MBB, BMS0, BMS1 order, with a matching type
	 * list. If every slot is null, the listener receives allLogsFailed instead.
	 */
	private void sendLogResultToMail()
	{
		ArrayList<EEPROMTypes> types = new ArrayList<>();
		mAttachments = new ArrayList<>();
		for( int logCounter = 0; logCounter < mEEPROMLogs.length; logCounter++ )
		{
			if( logCounter == 0 && mEEPROMLogs[logCounter] != null) {
				mAttachments.add(new MailAttachment(EEPROMTypes.EEPROMTypeMbbD.getLabel(), mEEPROMLogs[logCounter].toByteArray()));
				types.add(EEPROMTypes.EEPROMTypeMbbD);
			}
			else if(logCounter == 1 && mEEPROMLogs[logCounter] != null) {
				mAttachments.add(new MailAttachment(EEPROMTypes.EEPROMTypeBms0D.getLabel(), mEEPROMLogs[logCounter].toByteArray()));
				types.add(EEPROMTypes.EEPROMTypeBms0D);
			}
			else if(logCounter == 2 && mEEPROMLogs[logCounter] != null) {
				mAttachments.add(new MailAttachment(EEPROMTypes.EEPROMTypeBms1D.getLabel(), mEEPROMLogs[logCounter].toByteArray()));
				types.add(EEPROMTypes.EEPROMTypeBms1D);
			}
		}
		if(!mAttachments.isEmpty()) {
			EEPROMLogListener.gotEEPROMLogs(mAttachments, types);
		} else {
			onAllLogsFaild();
		}
	}

	/**
	 * Handles one diagnostics reply during a download: a cancel, a failed chunk, or an appended
	 * chunk followed by the next request or the end of the stage.
	 */
	private void addEEPROMLogPart(final DiagnosticsBaseBody mDiagnosticsPacket)
	{
		if( bIsUserCancelLog ){
			resetLog();
		} else {
			if (mDiagnosticsPacket.fail) {
				onDiagnosticPacketFail();
			} else {
				Log.d(LOG_TAG, String.format("Read %1$s part number %2$d, pointer %3$d", mCurrentEEPROMType.getLabel(), mLogTimesDiagnosticsRead, mLogEEPROMPointer));
                int payloadLength = mDiagnosticsPacket.payload.length;
                // On 2017 and 2018 bikes only the first quarter of each payload is kept. For
                // example, a 64-byte payload appends bytes 0 to 15 and moves the pointer 16 bytes;
                // with a 63-byte payload, integer division keeps 15.
                if(getBikeModelYear() == ModelYear.Y2017 || getBikeModelYear() == ModelYear.Y2018) {
                    payloadLength = mDiagnosticsPacket.payload.length / 4;
                }
				mLogTimesDiagnosticsRead++;
				mLogEEPROMPointer += payloadLength;
				mEEPROMLog.write(mDiagnosticsPacket.payload, 0, payloadLength);
                EEPROMLogListener.onStep();
				if (mLogTimesDiagnosticsRead < getLogDiagnosticsReadTimes()) {
					// Only BmsD and MbbD request the next chunk here. During the BMS stages, the
					// BmsD branch requests BMS diagnostics.
					switch (mCurrentEEPROMType) {
						case EEPROMTypeBmsD:
							if (mLogRequestState != GetLogState.MBBD) {
								BTApiWrapper.ZeroBtPacketBytes bmsDiagPacket = BmsDiagnostics.createBmsDiagnosticsPacket();
								ControllerHolder.getInstance().getController().sendMessage(bmsDiagPacket);
							} else {
                                BTApiWrapper.ZeroBtPacketBytes mbbDiagPacket = MbbDiagnostics.createMbbDiagnosticsPacket();
                                ControllerHolder.getInstance().getController().sendMessage(mbbDiagPacket);
							}
							break;
						case EEPROMTypeMbbD:
							BTApiWrapper.ZeroBtPacketBytes mbbDiagPacket = MbbDiagnostics.createMbbDiagnosticsPacket();
							ControllerHolder.getInstance().getController().sendMessage(mbbDiagPacket);
							break;
					}
				} else {
					if (mLogRequestState == GetLogState.MBBD) {
						// When the MBB stage finishes, a fresh three-slot array is created before
						// logStateCompletedSuccessfully writes slot 0.
						mEEPROMLogs = new ByteArrayOutputStream[3];
					}
					mLogEEPROMPointer = 0;
					// A single MBB download hands over its one attachment, always tagged as
					// EEPROMTypeMbbD, and ends.
					if (mLogRequestState == GetLogState.OFF) {
						MailAttachment attachment = new MailAttachment(mCurrentEEPROMType.getLabel(), mEEPROMLog.toByteArray());
						mAttachments.add(attachment);
						EEPROMLogListener.gotEEPROMLog(mAttachments, EEPROMTypes.EEPROMTypeMbbD);
						resetLog();
					} else {
						logStateCompletedSuccessfully();
					}
				}
			}
		}
	}

	/**
	 * Retries are only counted on the first chunk of a log. With mRetryNum at 0, failures one to
	 * five raise it to 5, and the sixth gives up on that stage. A failure after some chunks have
	 * been read is not counted and only resends the reset at the current offset.
	 */
	private void onDiagnosticPacketFail(){
		if( mLogTimesDiagnosticsRead == 0 ) {
			if( mRetryNum < LOG_MAX_RETRIES) {
				mRetryNum++;
			} else {
				Log.e(LOG_TAG, "onDiagnosticPacketFail(): ");
				EEPROMLogListener.failedFetchingEEPROMLog(mLogRequestState);
				// Giving up on MBB leaves slot 0 null and moves to BMS0.
				if( mLogRequestState == GetLogState.MBBD) {
					mLogRequestState = GetLogState.BMS0;
					mEEPROMLogs = new ByteArrayOutputStream[3];
					mEEPROMLogs[0] = null;
					handleLogRequestStateChanged();
				} else {
					// Giving up on BMS1, a single download or a null state ends the download: slot
					// 2 is left null, the other slots are handed over, and the method returns
					// before any resend.
					if( mLogRequestState != GetLogState.BMS0) {
						if( mLogRequestState == GetLogState.OFF) {
							mEEPROMLogs = new ByteArrayOutputStream[3];
						}
						mEEPROMLogs[2] = null;
						mLogRequestState = GetLogState.MBBD;
						mLogRequestState = GetLogState.OFF;
						sendLogResultToMail();
						resetLog();
						return;
					} else {
						// Giving up on BMS0 leaves slot 1 null and moves to BMS1.
						mLogRequestState = GetLogState.BMS1;
						mEEPROMLogs[1] = null;
						handleLogRequestStateChanged();
					}
				}
			}
		}

		// Reached after a counted retry, an uncounted one, or a skip to the next BMS stage; each
		// of these resends the pointer reset and a read.
		Log.d(LOG_TAG, String.format("Read %1$s, error with part number %2$d, pointer %3$d", mCurrentEEPROMType.getLabel(), mLogTimesDiagnosticsRead, mLogEEPROMPointer));
		sendResetAndReadEEPROMCommands();
	}


	/**
	 * Reports a total failure and restores normal polling.
	 */
	public void onAllLogsFaild() {
		EEPROMLogListener.allLogsFailed();
		resetLog();
	}

	/**
	 * Callbacks for a download: onStep after each stored chunk, failedFetchingEEPROMLog each time
	 * a stage is given up, and gotEEPROMLog or gotEEPROMLogs with the result. getRequestedLog is
	 * read once, when the download starts.
	 */
	public interface OnGotEEPROMLogListener {
		void onStep();
		void allLogsFailed();
		void failedFetchingEEPROMLog(GetLogState state);
		void gotEEPROMLog(List<MailAttachment> attachments, EEPROMTypes logTypes);
		void gotEEPROMLogs(List<MailAttachment> attachments, List<EEPROMTypes> logTypes);
		EEPROMTypes getRequestedLog();
	}

	/**
	 * The labels are used as attachment names and in log messages.
	 */
	public enum EEPROMTypes
	{
		EEPROMTypeMbbD( "MBB" ),
		EEPROMTypeBmsD( "BMS" ),
		EEPROMTypeBms0D( "BMS0" ),
		EEPROMTypeBms1D( "BMS1" );

		private String label;

		EEPROMTypes( String lbl )
		{
			label = lbl;
		}

		public String getLabel()
		{ return label; }
	}

	/**
	 * Stages of a staged download in the order MBBD, BMS0, BMS1; OFF marks a single read or a
	 * finished download.
	 */
	public enum GetLogState {
		OFF,
		MBBD,
		BMS0,
		BMS1,
	}

	/**
	 * Model years derived from the MBB part number in getBikeModelYear, each with a display label.
	 */
	public enum ModelYear {
		UNKNOWN("unknown"),
		Y2013("2013"),
		Y2014("2014"),
		Y2015("2015"),
		Y2016("2016"),
		Y2017("2017"),
		Y2018("2018");

		private String label;

		ModelYear(String lbl)
		{
			label = lbl;
		}

		public String getLabel()
		{ return label; }
	}
}
