/*
 * Runs a firmware update over Bluetooth as a state machine, one update record at a time.
 * sendNextPacket sends the request for the current record's UpdateState and subscribes for its
 * reply. onMessageRead then moves that state on from the reply and calls sendNextPacket again, so
 * the two methods alternate until every record has been passed. The ecuIndex field and the
 * per-position EcuState entries in states hold the shared progress. moveToNextEcu, the upload
 * watchdog and the error paths end a record early, the TestModeSequencer callback set up in the
 * constructor sends the first request, and cancel stops further reactions.
 */
package com.valvoro.data.firmware;

import android.os.Handler;
import android.util.Pair;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.BTApiWrapper.ZeroBtPacketBytes;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.ControllerInterface.MessageListener;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.CommandChannel;
import com.valvoro.data.bluetooth.bodytypes.CrcError;
import com.valvoro.data.bluetooth.bodytypes.EcuDescription;
import com.valvoro.data.bluetooth.bodytypes.Ecus;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.data.bluetooth.bodytypes.PacketVersion;
import com.valvoro.data.bluetooth.bodytypes.Resend;
import com.valvoro.data.bluetooth.bodytypes.UploadData;
import com.valvoro.data.bluetooth.bodytypes.UploadHash;
import com.valvoro.data.firmware.Fup.FupFirmwareUpdate;
import com.valvoro.ui.firmware.SequenceCallback;
import com.valvoro.ui.firmware.TestModeSequencer;
import com.valvoro.utility.BluetoothConnectionManager;
import com.valvoro.utility.BluetoothConnectionManager.ConnectionState;
import com.valvoro.utility.BluetoothConnectionManager.StateListener;
import com.valvoro.utility.ZeroApplication;
import app.logging.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Gets parsed vehicle packets as a MessageListener through ZeroDataHolder subscriptions, and
 * connection changes as a StateListener from the BluetoothConnectionManager it creates.
 */
public class EcuUpdateSequence implements MessageListener, StateListener {

	/**
	 * Used both as the delay between watchdog checks and as the silence limit. The check compares
	 * whole seconds, so 10000 allows 10 s after the last chunk sent.
	 */
	static int timeoutMs = 10000;

	/**
	 * Progress of one update record. bank is the bank to write, normally 1 or 2 and chosen
	 * opposite the active boot bank. binSize and binData are filled at UPDATE_IMAGE_INFO and stay
	 * 0 and null when no bin file is listed. offset is the next byte of binData to send and grows
	 * by 256 per acknowledged or CRC-failed chunk.
	 */
	private static class EcuState {
		public UpdateState state;
		public byte bank;
		public long binSize = 0;
		public byte[] binData;
		public int offset = 0;
	}

	/**
	 * In onMessageRead a record normally runs START, ECU_INDEX, ACTIVE_BOOT_BANK,
	 * UPDATE_IMAGE_INFO, the write and read memory offset steps, UPLOAD, HASH, PERFORM_UPDATE,
	 * VERIFY_ECUS, then FINISHED.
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
		BOOTLOADER_STATUS,
		VERIFY_ECUS,
		FINISHED,
	}

	/**
	 * Position in updateRecords and the key into states. It is not the vehicle-side ECU index,
	 * which sendNextPacket and onMessageRead hold in a local variable of the same name.
	 */
	private int ecuIndex = 0;
	/**
	 * Holds one EcuState per position. Each advance puts a fresh START state at the new position,
	 * including the position one past the last record.
	 */
	private HashMap<Integer, EcuState> states;
	private Fup fup;
	private List<Pair<FupFirmwareUpdate, EcuDescription>> updateRecords;
	private FirmwareProgressListener progressListener;
	private SequenceCallback completionListener;
	private String buildPackage;
	private boolean cancelled = false;
	private BluetoothConnectionManager bluetoothConnection;
	/**
	 * Time of the last UPLOAD chunk sent, in whole seconds, read by timeoutRunnable.
	 */
	private long lastPacketTime;

	/**
	 * Watchdog for the upload phase. It is posted when the chunk at offset 0 is sent and removed
	 * by cancelTimeout when the upload ends or the record is left.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Example: a chunk sent at second 100 and a check at second 111 gives 11 > 10, so the
			// record is abandoned. At exactly 10 seconds the check re-arms instead.
			if (System.currentTimeMillis()/1000 - lastPacketTime > EcuUpdateSequence.timeoutMs / 1000) {
				AppLog.debug("Upload Packet Timeout hit. Moving on to next record.");
				moveToNextEcu();
			} else {
				// Still within the limit, so the check runs again after another full interval.
				refreshHandler.postDelayed(timeoutRunnable, EcuUpdateSequence.timeoutMs);
			}
		}
	};

	/**
	 * The timeout check is posted on refreshHandler, so it is removed from there.
	 */
	private void cancelTimeout() {
		refreshHandler.removeCallbacks(timeoutRunnable);
	}


	/**
	 * EcuUpdateSequence constructor
	 * @param fup Fup object
	 * @param buildPackage The OTA build package
	 * @param updateRecords Pairs of FupFirmwareUpdate -> EcuDescription from the fup file
	 * @param completionListener Callback when all updates have been processed
	 */
	public EcuUpdateSequence(Fup fup, String buildPackage, List<Pair<FupFirmwareUpdate, EcuDescription>> updateRecords, FirmwareProgressListener progressListener, SequenceCallback completionListener, int protocolVersion) {
		states = new HashMap<>();
		this.fup = fup;
		this.buildPackage = buildPackage;
		this.updateRecords = updateRecords;
		this.progressListener = progressListener;
		this.completionListener = completionListener;


		// Reports to onStateChanged. Its start() is only called from refreshRunnable.
		bluetoothConnection = new BluetoothConnectionManager(ZeroApplication.getAppContext(), this);

		// Position 0 needs a state before any handler runs, because both handlers look states up
		// by ecuIndex without creating one.
		EcuState state = new EcuState();
		state.state = UpdateState.START;
		states.put(ecuIndex, state);
		// completionCallback is already set here because field initializers run before the
		// constructor body. Its onComplete sends the first request.
		new TestModeSequencer(updateRecords, true, completionCallback);
	}

	/**
	 * Convert the hex string to a byte array
	 * @param s Hex string to convert
	 * @return Byte array of the converted hex string
	 */
	private static byte[] hexToBytes(String s) {
		// Expects an even-length string of hex digits. An odd length makes charAt(i+1) throw on
		// the last pair.
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			// The high digit is shifted into the upper nibble and the low digit added: "1f" gives
			// (1 << 4) + 15 = 31, byte 0x1F.
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i+1), 16));
		}
		return data;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * watchdog and reconnect attempts run there.
	 */
	private Handler refreshHandler = new Handler();
	final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			AppLog.debug("RunRefresh");
			// Reconnects after a perform-update or a failed attempt. The resulting CONNECTED state
			// arrives in onStateChanged.
			bluetoothConnection.start();
		}
	};

	@Override
	public void onStateChanged(ConnectionState state) {
		AppLog.debug(String.format("onConnectionChanged: %s", state.toString()));
		if (ConnectionState.CONNECTED.equals(state)) {
			// Null when no state exists at the current position, as after cancel advances ecuIndex
			// without adding one.
			EcuState ecuState = states.get(ecuIndex);
			if (ecuState == null) {
				//at the end of list
				return;
			}
			if (ecuState.state == UpdateState.PERFORM_UPDATE) {
				// Wait for the packet version packet before verifying the ECUs
				ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.PACKET_VERSION, this);
			}
		} else if (ConnectionState.BOUND_NOT_CONNECTED.equals(state)) {
			if (refreshHandler != null) {
				// Clearing any pending attempt first keeps only one retry queued, so repeated
				// BOUND_NOT_CONNECTED reports retry every 5 s instead of piling up.
				refreshHandler.removeCallbacks(refreshRunnable);
			}
			AppLog.debug("Still Not Connected. Trying to connect again.");
			refreshHandler.postDelayed(refreshRunnable, 5000);
		}
	}

	/**
	 * Manually moves to the next ECU in the pipeline during the current update
	 */
	public void moveToNextEcu() {

		// Stops the upload watchdog and drops a pending CRC_ERROR subscription, so neither reacts
		// during the next record.
		cancelTimeout();
		ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.CRC_ERROR, this);
		// Already past the last record: sendNextPacket then only calls the completion listener,
		// unless the sequence was cancelled.
		if (ecuIndex >= updateRecords.size()) {
			sendNextPacket();
			return;
		}

		Pair<FupFirmwareUpdate, EcuDescription> updatePair = updateRecords.get(ecuIndex);

		// Marks the current record done and reports it before advancing. The new position starts
		// at START, so sendNextPacket begins it with the ECU index packet.
		states.get(ecuIndex).state = UpdateState.FINISHED;
		progressListener.onStageChanged(ecuIndex);
		ecuIndex++;

		EcuState nextState = new EcuState();
		nextState.state = UpdateState.START;
		states.put(ecuIndex, nextState);

		sendNextPacket();
	}

	/**
	 * Cancels the current update
	 */
	public void cancel() {
		AppLog.debug("Cancelling Ecu Update Sequence");
		// Checked by onMessageRead, completionCallback and the end-of-list branch of
		// sendNextPacket, so late packets and the completion listener are ignored.
		cancelled = true;
		cancelTimeout();
		// Advancing ecuIndex leaves no state at the new position, so the lookup in onStateChanged
		// returns null and stops there.
		ecuIndex++;
		// Drops the command channel, upload, resend, hash, packet version and CRC error
		// subscriptions, so ZeroDataHolder stops delivering those replies here.
		ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.COMMAND_CHANNEL, this);
		ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.UPLOAD_DATA, this);
		ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.RESEND, this);
		ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.UPLOAD_HASH, this);
		ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.PACKET_VERSION, this);
		ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.CRC_ERROR, this);
	}

	/**
	 * SequenceCallback to begin the firmware update after the vehicle is in test mode
	 */
	private SequenceCallback completionCallback = new SequenceCallback() {
		@Override
		public void onComplete() {
			// Check to see if we cancelled the update
			if (cancelled) {
				return;
			}

			// Guards the get below, which would throw on an empty or exhausted list.
			if (ecuIndex >= updateRecords.size()) {
				AppLog.debug(String.format("RECEIVED PACKET AFTER WE'VE EXHAUSTED UPDATE RECORDS. CODING ERROR?"));
				return;
			}

			Pair<FupFirmwareUpdate, EcuDescription> updatePair = updateRecords.get(ecuIndex);
			// The current record opens at VERIFY_ECUS, so the first request sent is the ECUs
			// query.
			states.get(ecuIndex).state = UpdateState.VERIFY_ECUS;
			sendNextPacket();
		}
	};

	/**
	 * Sends the next bluetooth packet to the connected vehicle.
	 */
	public void sendNextPacket() {
		// If all updates are complete, call the completionListener
		if (ecuIndex >= updateRecords.size()) {
			// Check to see if we cancelled the update
			if (cancelled) {
				return;
			}
			// Every record has been processed, whether it was verified, failed or abandoned.
			completionListener.onComplete();
			return;
		}

		Pair<FupFirmwareUpdate, EcuDescription> updatePair = updateRecords.get(ecuIndex);
		EcuState ecuState = states.get(ecuIndex);
		UpdateState updateState = ecuState.state;
		// Shadows the field. From here ecuIndex is the vehicle-side index from the EcuDescription,
		// used in packets and logs, while this.ecuIndex is the list position used for progress.
		int ecuIndex = updatePair.second.index;

		// START only reports status and falls through to ECU_INDEX in the same call.
		if (updateState == UpdateState.START) {
			progressListener.onStatusChanged(this.ecuIndex);
			updateState = UpdateState.ECU_INDEX;
			ecuState.state = updateState;
		}

		ZeroBtPacketBytes bytes;

		if (updateState == UpdateState.ECU_INDEX) {

			AppLog.debug(String.format("%d: ECU INDEX: Sending ECU INDEX Packet", ecuIndex));
			progressListener.onStatusChanged(this.ecuIndex);

			// Subscribe to the command channel response
			ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);

			// Selects the ECU by its vehicle-side index. The one-time COMMAND_CHANNEL reply leads
			// onMessageRead to ACTIVE_BOOT_BANK.
			bytes = CommandChannel.createEcuIndexPacket(ecuIndex);
			ControllerHolder.getInstance().getController().sendMessage(bytes);
		}
		else if (updateState == UpdateState.ACTIVE_BOOT_BANK) {

			AppLog.debug(String.format("%d: ACTIVE BOOT BANK: Sending ACTIVE BOOT BANK Packet", ecuIndex));

			// Subscribe to the command channel response
			ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);

			// The reply carries the active boot bank, from which onMessageRead picks the other
			// bank as the target.
			bytes = CommandChannel.createEcuActiveBootBankPacket();
			ControllerHolder.getInstance().getController().sendMessage(bytes);
		}
		else if (updateState == UpdateState.UPDATE_IMAGE_INFO) {

			AppLog.debug(String.format("%d: UPDATE IMAGE INFO: Sending UPDATE IMAGE INFO Packet", ecuIndex));

			// Subscribe to the command channel response
			ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);

			// Stays null when bank is neither 1 nor 2 or the firmware version has no entry for
			// that bank. binSize then stays 0 and binData stays null.
			String binFileLocation = null;
			// Read the bin file of the target bank from local storage if we have it.
			if (ecuState.bank == 1) {
				//BANK A
				if (fup.mFupFirmwareVersions.get(updatePair.first.mFirmwareId).mBankA != null) {
					binFileLocation = fup.mFupFirmwareVersions.get(updatePair.first.mFirmwareId).mBankA.mBinFileLocation;
				}
			}
			else if (ecuState.bank == 2) {
				//BANK B
				if (fup.mFupFirmwareVersions.get(updatePair.first.mFirmwareId).mBankB != null) {
					binFileLocation = fup.mFupFirmwareVersions.get(updatePair.first.mFirmwareId).mBankB.mBinFileLocation;
				}
			}
			if (binFileLocation != null && !binFileLocation.isEmpty()) {
				// Resolves the bin file name inside the build package. binSize is the file length
				// in bytes.
				File file = new File(Fup.getBuildPackageBinFileLocation(ZeroApplication.getAppContext(), buildPackage, binFileLocation));
				ecuState.binSize = file.length();
				AppLog.debug("Bin File Size: " + ecuState.binSize);

				// Save the byte contents of the bin file to ecuState
				ecuState.binData = new byte[(int)file.length()];
				try (FileInputStream fileInputStream = new FileInputStream(file)) {
					// Reads into an array sized to the file. A read failure reports the error and
					// abandons this record before any image info is sent.
					fileInputStream.read(ecuState.binData);
				}
				catch (IOException e) {
					AppLog.debug(String.format("%d: Bin File could not be read.", ecuIndex));
					progressListener.onMessage(ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));
					moveToNextEcu();
					return;
				}

				// 0x60000 is 384 KiB for bank 1 and 0x80000 is 512 KiB for bank 2, the same bounds
				// that UPLOAD checks per chunk.
				if ((ecuState.bank == 1 && ecuState.binSize > 0x60000) // Bank A max bin file size
					|| (ecuState.bank == 2 && ecuState.binSize > 0x80000) // Bank B max bin file size
					) {
					// Unexpected. Bin file is bigger than maximum bank size.
					AppLog.debug(String.format("%d: Bin File size is larger than maximum bank size.", ecuIndex));
					progressListener.onMessage(ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));
					moveToNextEcu();
					return;
				}
			}

			// Sends the target bank in both bank arguments and the size cast to int. With no bin
			// file the size sent is 0, and UPLOAD then abandons the record because binData is
			// null.
			bytes = CommandChannel.createUpdateImageInfoPacket((byte)0x00, ecuState.bank, ecuState.bank, (int)ecuState.binSize);
			ControllerHolder.getInstance().getController().sendMessage(bytes);
		}
		else if (updateState == UpdateState.MEM_ADDRESS_OFFSET_WRITE) {

			AppLog.debug(String.format("%d: MEMORY ADDRESS OFFSET WRITE: Sending MEMORY ADDRESS OFFSET WRITE Packet", ecuIndex));

			// Subscribe to the command channel response
			ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);

			// Argument 0x00 here and 0x01 in the next state are the write and read forms of the
			// same packet, sent one after the other.
			bytes = CommandChannel.createMemoryAddressOffsetPacket((byte)0x00);
			ControllerHolder.getInstance().getController().sendMessage(bytes);
		}
		else if (updateState == UpdateState.MEM_ADDRESS_OFFSET_READ) {

			AppLog.debug(String.format("%d: MEMORY ADDRESS OFFSET READ: Sending MEMORY ADDRESS OFFSET READ Packet", ecuIndex));

			// Subscribe to the command channel response
			ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);

			bytes = CommandChannel.createMemoryAddressOffsetPacket((byte)0x01);
			ControllerHolder.getInstance().getController().sendMessage(bytes);
		}
		else if (updateState == UpdateState.UPLOAD) {
			AppLog.debug(String.format("%d:UPLOAD: Sending UPLOAD Packet", ecuIndex));

			// Subscribe to the response packets
			ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.CRC_ERROR, this);
			// Both one-time subscriptions are armed for each chunk. Either an UploadData
			// acknowledgement or a CrcError advances the offset in onMessageRead.
			ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.UPLOAD_DATA, this);


			// Chunks are always 256 bytes. A shorter tail leaves the rest of the new array
			// zero-filled.
			byte[] packetData = new byte[256];
			long dataToSend = 256;

			long maxBankSize;
			if (ecuState.bank == 2) {
				// Max bin size for bank B
				maxBankSize = 512*1024;
			}
			else {
				// Max bin size for bank A
				maxBankSize = 384*1024;
			}
			// Example for bank 1, limit 393216: the chunk at offset 392960 ends exactly at the
			// limit and passes, and one at 393216 fails.
			if ((ecuState.offset + 256) > maxBankSize) {
				// Unexpected. File pointer is larger than maximum bank size.
				AppLog.debug(String.format("%d: Bin File pointer is beyond the maximum bank size.", ecuIndex));
				progressListener.onMessage(ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));
				moveToNextEcu();
				return;
			}
			// Trims the copy for the tail: binSize 1000 at offset 768 sends 232 real bytes.
			if ((ecuState.offset + 256) > ecuState.binSize) {
				dataToSend = ecuState.binSize - ecuState.offset;
			}

			// Reached when UPDATE_IMAGE_INFO found no bin file for the target bank.
			if (ecuState.binData == null) {
				AppLog.debug(String.format("%d: No bin file for the target bank.", ecuIndex));
				progressListener.onMessage(ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));
				moveToNextEcu();
				return;
			}
			System.arraycopy(ecuState.binData, ecuState.offset, packetData, 0, (int)dataToSend);
			// Offset 0 always gets the first flag, even when the file fits in one chunk, because
			// the last-flag test is in the else branch. A binSize of 1000 gets the last flag on
			// the chunk at offset 768.
			int flags = 0;
			if (ecuState.offset == 0) {
				// first packet flag
				flags = 0x40000000;
				// Only the chunk at offset 0 arms the watchdog and the persistent RESEND
				// subscription. Later chunks only refresh lastPacketTime.
				refreshHandler.postDelayed(timeoutRunnable, timeoutMs);

				ZeroDataHolder.getInstance().subscribe(PacketBodyType.RESEND, this);
			}
			else if (ecuState.offset + 256 >= ecuState.binSize) {
				// last packet flag
				flags = 0x80000000;
			}

			AppLog.debug(String.format("Sending bytes %d -> %d (%x)", ecuState.offset, ecuState.offset + dataToSend, flags));
			// Refreshed for each chunk, so the watchdog measures time since the latest send.
			lastPacketTime = System.currentTimeMillis()/1000;
			bytes = UploadData.createUploadDataPacket(packetData,  flags);
			ControllerHolder.getInstance().getController().sendMessage(bytes);
		}
		else if (updateState == UpdateState.HASH) {
			AppLog.debug(String.format("%d:HASH: Sending HASH Packet", ecuIndex));

			// Subscribe to the resend and upload hash packets
			ZeroDataHolder.getInstance().subscribe(PacketBodyType.RESEND, this);
			ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.UPLOAD_HASH, this);

			// Stays empty when the target bank or its firmware version entry is missing. Otherwise
			// the bank's hex SHA string is converted to raw bytes.
			byte[] hashBytes = new byte[0];
			if (ecuState.bank == 1) {
				//BANK A
				if (fup.mFupFirmwareVersions.get(updatePair.first.mFirmwareId).mBankA != null) {
					hashBytes = hexToBytes(fup.mFupFirmwareVersions.get(updatePair.first.mFirmwareId).mBankA.mBinFileSha);
				}
			}
			else if (ecuState.bank == 2) {
				//BANK B
				if (fup.mFupFirmwareVersions.get(updatePair.first.mFirmwareId).mBankB != null) {
					hashBytes = hexToBytes(fup.mFupFirmwareVersions.get(updatePair.first.mFirmwareId).mBankB.mBinFileSha);
				}
			}



			// first and last packet flags
			bytes = UploadHash.createUploadHashPacket(hashBytes, 0xC0000000);
			// 0xC0000000 sets both the first and the last flag because the hash goes in a single
			// packet. RESEND stays subscribed, so a resend request repeats it.
			ControllerHolder.getInstance().getController().sendMessage(bytes);
		}
		else if (updateState == UpdateState.PERFORM_UPDATE) {
			AppLog.debug(String.format("%d: PERFORM UPDATE: Sending PERFORM UPDATE Packet", ecuIndex));

			FupFirmwareUpdate update = updatePair.first;
			// BMS parts answer with command channel status packets, so a persistent subscription
			// is kept until status 2 or 3 arrives.
			if (update.getPartType() == FupFirmwareUpdate.PartType.BMS) {
				ZeroDataHolder.getInstance().subscribe(PacketBodyType.COMMAND_CHANNEL, this);
			}
			bytes = CommandChannel.createPerformUpdatePacket();
			ControllerHolder.getInstance().getController().sendMessage(bytes);

			if (update.getPartType() != FupFirmwareUpdate.PartType.BMS) {
				// Other parts are reached again through a reconnect started 10 s later.
				// onStateChanged then waits for the packet version packet.
				refreshHandler.postDelayed(refreshRunnable, 10000);
			}
		}
		else if (updateState == UpdateState.VERIFY_ECUS) {
			AppLog.debug(String.format("%d: VERIFY_ECUS: Sending Ecus Packet", ecuIndex));

			// Subscribe to the ECUs response
			ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.ECUS, this);

			// The ECUs reply lists each vehicle ECU with its hardware part number and firmware
			// revision, which onMessageRead compares against the record.
			ControllerHolder.getInstance().getController().SendEcusPacket();
		}
		else if (updateState == UpdateState.BOOTLOADER_STATUS) {
			AppLog.debug(String.format("%d: BOOTLOADER_STATUS: Sending Command Channel Bootloader Status Packet", ecuIndex));

			// Subscribe to the command channel response
			ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);

			// Any command channel reply to this status query finishes the record.
			bytes = CommandChannel.createGetUpdateStatusPacket();
			ControllerHolder.getInstance().getController().sendMessage(bytes);
		}
	}

	/**
	 * Callback for any messages read from the connected vehicle
	 *
	 * @param message The bluetooth message body type
	 */
	@Override
	public void onMessageRead(BaseBody message) {
		// Check to see if we cancelled the update
		if (cancelled) {
			return;
		}

		// Ignores replies once every record has been processed, because the list lookups below
		// would fail.
		if (ecuIndex >= updateRecords.size()) {
			AppLog.debug(String.format("RECEIVED PACKET AFTER WE'VE EXHAUSTED UPDATE RECORDS. CODING ERROR?"));
			return;
		}

		Pair<FupFirmwareUpdate, EcuDescription> updatePair = updateRecords.get(ecuIndex);
		EcuState ecuState = states.get(ecuIndex);

		UpdateState lastState = ecuState.state;
		UpdateState nextState;
		// Shadows the field as in sendNextPacket: the vehicle-side index for logs, and
		// this.ecuIndex for the position.
		int ecuIndex = updatePair.second.index;

		// ECU_INDEX, UPDATE_IMAGE_INFO and both memory offset steps advance on any delivered
		// packet. A CommandChannel only changes the log line.
		if (lastState == UpdateState.ECU_INDEX) {
			if (message instanceof CommandChannel) {
				AppLog.debug(String.format("%d: ECU INDEX: Received Command Channel Packet", ecuIndex));
				nextState = UpdateState.ACTIVE_BOOT_BANK;
			}
			else {
				AppLog.debug(String.format("%d: ECU INDEX: Different Packet Received", ecuIndex));
				nextState = UpdateState.ACTIVE_BOOT_BANK;
			}

			AppLog.debug(message.toString());
			ecuState.state = nextState;
			sendNextPacket();
		}
		else if (lastState == UpdateState.ACTIVE_BOOT_BANK) {
			if (message instanceof CommandChannel) {
				AppLog.debug(String.format("%d: ACTIVE BOOT BANK: Received Command Channel Packet", ecuIndex));
				nextState = UpdateState.UPDATE_IMAGE_INFO;
				CommandChannel commchannel = (CommandChannel)message;
				// Targets the inactive bank: active bank 1 makes bank 2 the target, and active
				// bank 2 makes bank 1 the target.
				int activeBootBank = commchannel.getActiveBootBank();
				if (activeBootBank == 1) {
					AppLog.debug(String.format("%d: ACTIVE BOOT BANK: Bank A", ecuIndex));
					ecuState.bank = 2;  // BANK B
				}
				else if (activeBootBank == 2) {
					AppLog.debug(String.format("%d: ACTIVE BOOT BANK: Bank B", ecuIndex));
					ecuState.bank = 1;  // BANK A
				}
				else {
					// Any other value abandons the record, since no target bank can be chosen.
					AppLog.debug(String.format("%d: ACTIVE BOOT BANK: Unknown bank (%d)", ecuIndex, activeBootBank));
					progressListener.onMessage(ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));
					moveToNextEcu();
					return;
				}
			}
			else {
				AppLog.debug(String.format("%d: ACTIVE BOOT BANK: Different Packet Received", ecuIndex));
				// A packet that is not a command channel reply still advances but leaves bank at
				// 0. UPDATE_IMAGE_INFO then finds no bin file, and UPLOAD abandons the record.
				nextState = UpdateState.UPDATE_IMAGE_INFO;
				ecuState.state = nextState;
			}

			AppLog.debug(message.toString());
			ecuState.state = UpdateState.UPDATE_IMAGE_INFO;
			sendNextPacket();
		}
		else if (lastState == UpdateState.UPDATE_IMAGE_INFO) {
			if (message instanceof CommandChannel) {
				AppLog.debug(String.format("%d: UPDATE IMAGE INFO: Received Command Channel Packet", ecuIndex));
			}
			else {
				AppLog.debug(String.format("%d: UPDATE IMAGE INFO: Different Packet Received", ecuIndex));
			}
			nextState = UpdateState.MEM_ADDRESS_OFFSET_WRITE;

			AppLog.debug(message.toString());
			ecuState.state = nextState;
			sendNextPacket();
		}
		else if (lastState == UpdateState.MEM_ADDRESS_OFFSET_WRITE) {
			if (message instanceof CommandChannel) {
				AppLog.debug(String.format("%d: MEM_ADDRESS_OFFSET_WRITE: Received Command Channel Packet", ecuIndex));
			}
			else {
				AppLog.debug(String.format("%d: MEM_ADDRESS_OFFSET_WRITE: Different Packet Received", ecuIndex));
			}
			nextState = UpdateState.MEM_ADDRESS_OFFSET_READ;

			AppLog.debug(message.toString());
			ecuState.state = nextState;
			sendNextPacket();
		}
		else if (lastState == UpdateState.MEM_ADDRESS_OFFSET_READ) {
			if (message instanceof CommandChannel) {
				AppLog.debug(String.format("%d: MEM_ADDRESS_OFFSET_READ: Received Command Channel Packet", ecuIndex));
			}
			else {
				AppLog.debug(String.format("%d: MEM_ADDRESS_OFFSET_READ: Different Packet Received", ecuIndex));
			}
			nextState = UpdateState.UPLOAD;

			AppLog.debug(message.toString());
			ecuState.state = nextState;
			sendNextPacket();
		}
		else if (lastState == UpdateState.UPLOAD) {
			if (message instanceof UploadData) {
				AppLog.debug(String.format("%d: UPLOAD: Received Upload Data Packet", ecuIndex));
 				nextState = UpdateState.UPLOAD;
				// Progress is taken before the offset advances: binSize 1024 with offset 512
				// reports 50%.
				progressListener.onProgress(this.ecuIndex, (float)ecuState.offset/(float)ecuState.binSize * 100);
				ecuState.offset = ecuState.offset + 256;

				UploadData dataPacket = (UploadData) message;
				// The upload ends on the vehicle's last flag or once the offset reaches binSize.
				// With binSize 1000, the ack for the chunk at 768 moves the offset to 1024, which
				// is more than 1000, so HASH follows.
				if (dataPacket.last_packet || ecuState.offset >= ecuState.binSize ) {
					AppLog.debug("RECEIVED UPLOAD PACKET WITH LAST FLAG SET");
					cancelTimeout();
					// Unsubscribe from the resend packet
					ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.RESEND, this);

					nextState = UpdateState.HASH;
				}
				else if (dataPacket.first_packet) {
					AppLog.debug("RECEIVED UPLOAD PACKET WITH FIRST FLAG SET");
				}

				// The fail flag is only logged, and the offset has already advanced.
				if (dataPacket.fail) {
					AppLog.debug("RECEIVED UPLOAD PACKET WITH FAIL FLAG SET");
				}
			}
			else if (message instanceof CrcError) {
				// A CRC error also moves on to the next chunk rather than resending this one.
				nextState = UpdateState.UPLOAD;

				// Unsubscribe to the CRC Error packet
				ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.CRC_ERROR, this);

				progressListener.onProgress(this.ecuIndex, (float)ecuState.offset/(float)ecuState.binSize * 100);

				ecuState.offset = ecuState.offset + 256;
				// Uses the same end test as the acknowledgement branch: once offset reaches
				// binSize, the hash follows.
				if (ecuState.offset >= ecuState.binSize) {
					// Last packet's CRC failed; move on to the hash.
					AppLog.debug("CRC ERROR ON LAST PACKET. MOVING ON.");
					cancelTimeout();
					nextState = UpdateState.HASH;
				}
			}
			else if (message instanceof Resend) {
				AppLog.debug("RESEND PACKET");
				// The offset is unchanged, so sendNextPacket sends the same chunk again.
				nextState = UpdateState.UPLOAD;
			}
			else {
				AppLog.debug(String.format("%d: UPLOAD: Different Packet Received", ecuIndex));
				// Unrelated packets also cause the current chunk to be sent again.
				nextState = UpdateState.UPLOAD;
			}
			ecuState.state = nextState;
			sendNextPacket();
		}
		else if (lastState == UpdateState.HASH) {
			if (message instanceof UploadHash) {
				AppLog.debug(String.format("%d: HASH: Received Upload Hash Packet", ecuIndex));
				UploadHash dataPacket = (UploadHash) message;
				// Without the last flag the state stays HASH, and sendNextPacket sends the hash
				// again.
				if (dataPacket.last_packet) {
					AppLog.debug("RECEIVED HASH PACKET WITH LAST FLAG SET");
					ecuState.state = UpdateState.PERFORM_UPDATE;

					//Unsubscribe to the RESEND packet, no more uploading
					ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.RESEND, this);
				}
			}
			else if (message instanceof Resend) {
				AppLog.debug("RESEND PACKET - HASH");
			}
			else {
				AppLog.debug(String.format("%d: HASH: Different Packet Received", ecuIndex));
			}
			sendNextPacket();
		}
		else if (lastState == UpdateState.PERFORM_UPDATE) {
			if (message instanceof PacketVersion) {
				AppLog.debug(String.format("%d: POLL: Received Packet Version Packet", ecuIndex));
				// Unsubscribe from the packet version packet
				ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.PACKET_VERSION, this);

				// Arrives after the reconnect arranged in onStateChanged. The ECUs query follows.
				ecuState.state = UpdateState.VERIFY_ECUS;
			}
			else if (message instanceof CommandChannel) {
				CommandChannel commandChannelPacket = (CommandChannel) message;
				// Status 3 is reported as a BMS error and ends this record. Status 2 moves on to
				// verification. Any other status leaves the state at PERFORM_UPDATE.
				if (commandChannelPacket.cmd_ch_status == 3) {
					// The error text is formatted with the vehicle-side index, not the list
					// position.
					progressListener.onMessage(String.format(ZeroApplication.getAppContext().getString(R.string.firmware_update_bms_error), ecuIndex));
					// Unsubscribe from the command channel
					ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.COMMAND_CHANNEL, this);
					ecuState.state = UpdateState.FINISHED;

					progressListener.onStageChanged(this.ecuIndex);
					this.ecuIndex++;

					EcuState nextEcuState = new EcuState();
					nextEcuState.state = UpdateState.START;
					states.put(this.ecuIndex, nextEcuState);

				}

				else if (commandChannelPacket.cmd_ch_status == 2) {
					// Unsubscribe from the command channel
					ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.COMMAND_CHANNEL, this);
					ecuState.state = UpdateState.VERIFY_ECUS;
				}

			}
			else {
				AppLog.debug(String.format("%d: POLL: Different Packet Received", ecuIndex));
			}
			// While still in PERFORM_UPDATE this sends the perform-update packet again, and for
			// non-BMS parts it schedules another reconnect.
			sendNextPacket();
		}
		else if (lastState == UpdateState.BOOTLOADER_STATUS) {
			if (message instanceof CommandChannel) {
				AppLog.debug(String.format("%d: BOOTLOADER_STATUS: Received Packet Command Channel", ecuIndex));

				// Ends the record whatever status the reply carries.
				ecuState.state = UpdateState.FINISHED;
				progressListener.onStageChanged(this.ecuIndex);
				this.ecuIndex++;
				EcuState nextEcuState = new EcuState();
				nextEcuState.state = UpdateState.START;
				states.put(this.ecuIndex, nextEcuState);
				sendNextPacket();
			} else {
				AppLog.debug(String.format("%d: BOOTLOADER_STATUS: Different Packet Received", ecuIndex));
				nextState = UpdateState.BOOTLOADER_STATUS;
				ecuState.state = nextState;
				sendNextPacket();
			}

		}
		else if (lastState == UpdateState.VERIFY_ECUS) {
			if (message instanceof Ecus) {
				AppLog.debug(String.format("%d: VERIFY ECUS: Received Packet Ecus", ecuIndex));

				// Verify that the update actually succeeded.
				// Unsubscribe from the ECUs packet
				ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.ECUS, this);
				Ecus ecus = (Ecus) message;

				FupFirmwareUpdate update = updatePair.first;
				EcuDescription ecu = updatePair.second;

				String updatedHwPartNumber = ecu.hw_part_number;
				boolean updateFailed = false;
				// Only vehicle ECUs whose hardware part number matches the record's are compared.
				// If none match, updateFailed stays false.
				for (int ecuNumber = 0; ecuNumber < ecus.getNumberOfEcus(); ecuNumber++) {
					EcuDescription description = ecus.getEcuDescription(ecuNumber);
					String hw_part_number = description.hw_part_number;
					int fw_part_rev = description.fw_part_rev;

					if (updatedHwPartNumber.equals(hw_part_number)) {
						AppLog.debug(String.format("Vehicle (%s): %d", hw_part_number, fw_part_rev));
						AppLog.debug(String.format("FUP (%s): %s", update.mFirmwareId, update.mFirmwareRevision));
						// Integer.valueOf parses the revision string from the update package and
						// throws NumberFormatException on a non-numeric string. The != unboxes it
						// for a numeric comparison.
						if (Integer.valueOf(update.mFirmwareRevision) != fw_part_rev) {
							updateFailed = true;
							break;
						}

					}
				}
				// A mismatch is only reported, and the record is finished either way.
				if (updateFailed) {
					AppLog.debug(String.format("%d: VERIFY ECUS: Failure updated firmware.", ecuIndex));
					progressListener.onMessage(ZeroApplication.getAppContext().getString(R.string.firmware_update_ecu_update_error));
				}

				// Closes the record and opens the next position at START, which the sendNextPacket
				// call below then begins.
				ecuState.state = UpdateState.FINISHED;
				progressListener.onStageChanged(this.ecuIndex);
				this.ecuIndex++;

				EcuState nextState2 = new EcuState();
				nextState2.state = UpdateState.START;
				states.put(this.ecuIndex, nextState2);

			}
			else {
				// The record stays in VERIFY_ECUS, and the ECUs query is sent again.
				AppLog.debug(String.format("%d: VERIFY ECUS: Different Packet Received", ecuIndex));
			}
			sendNextPacket();
		}
	}
}
