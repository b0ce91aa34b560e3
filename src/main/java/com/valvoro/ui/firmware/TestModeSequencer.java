/*
 * Puts each main bike board ECU into test mode, one request and reply at a time. For each filtered
 * record it runs three phases in order: it sends an ECU index packet, then a test mode write
 * carrying the flag, then a test mode read. Each send first subscribes this listener once for
 * COMMAND_CHANNEL packets. Each reply moves the record's phase on and sends the next packet. After
 * the last record's read reply, currentStep runs past the list and the callback's onComplete
 * fires. The caller starts the chain with one sendCurrentPacket call.
 */
package com.valvoro.ui.firmware;

import android.util.Pair;

import com.valvoro.data.bluetooth.BTApiWrapper;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.ControllerInterface;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.CommandChannel;
import com.valvoro.data.bluetooth.bodytypes.EcuDescription;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.data.firmware.Fup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TestModeSequencer implements ControllerInterface.MessageListener {

    public enum SequenceState {
        ECU_INDEX,
        TEST_MODE_WRITE,
        TEST_MODE_READ,
        FINISHED
    }

    private final SequenceCallback mListener;

    /**
     * The constructor always overwrites this default with its argument.
     */
    private boolean testModeFlag = true;
    private final List<Pair<Fup.FupFirmwareUpdate, EcuDescription>> validRecords;
    /**
     * Index into validRecords of the record being worked on. It is shared by the send and reply
     * paths, and only moves forward.
     */
    private int currentStep;
    /**
     * Phase of each record, keyed by its index in validRecords.
     */
    private final HashMap<Integer, SequenceState> stepStates =
            new HashMap<>();
    /**
     * Once set, replies are ignored and onComplete is suppressed.
     */
    private boolean cancelled;

    public TestModeSequencer(List<?extends Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateRecords,
                                    boolean testModeFlag, SequenceCallback listener) {
        mListener = listener;
        validRecords = new ArrayList<>();
        // Only main bike board records take part in the test mode sequence
        for (Pair<Fup.FupFirmwareUpdate, EcuDescription> pair : updateRecords) {
            // Records whose hardware part number is not an MBB part are dropped. If none remain,
            // the first sendCurrentPacket call goes straight to onComplete.
            if (ZeroDataHolder.isMbbPartNumber(pair.second.hw_part_number)) {
                validRecords.add(pair);
            }
        }

        this.testModeFlag = testModeFlag;

        // Every kept record begins at the ECU index phase.
        for (int i=0; i<validRecords.size(); i++) {
            stepStates.put(i, SequenceState.ECU_INDEX);
        }
    }

    /**
     * Marks the current record finished, moves currentStep past it, and drops the COMMAND_CHANNEL
     * subscription so no further reply reaches onMessageRead.
     */
    public void cancel() {
        timber.log.Timber.d("Cancelling Test Mode Sequence");
        cancelled = true;
        stepStates.put(currentStep, SequenceState.FINISHED);
        currentStep++;
        ZeroDataHolder.getInstance()
                .unsubscribe(PacketBodyType.COMMAND_CHANNEL, this);
    }

    public void sendCurrentPacket() {
        if (currentStep < validRecords.size()) {
            Pair<Fup.FupFirmwareUpdate, EcuDescription> pair = validRecords.get(currentStep);
            SequenceState state = stepStates.get(currentStep);
            int ecuIndex = pair.second.index;

            if (state == SequenceState.ECU_INDEX) {
                String message = String.format("%d: ECU INDEX: Sending ECU INDEX Packet",
                        ecuIndex);
                timber.log.Timber.d(message);
                // The subscription is made before the packet is sent, so an immediate reply still
                // reaches this listener. Because it is one-time, each phase subscribes again.
                ZeroDataHolder.getInstance()
                        .subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);
                BTApiWrapper.ZeroBtPacketBytes bytes =
                        CommandChannel.createEcuIndexPacket(ecuIndex);
                ControllerHolder.getInstance().getController().sendMessage(bytes);
            } else if (state == SequenceState.TEST_MODE_WRITE) {
                String message = String.format("%d: TEST MODE: Sending TEST MODE WRITE Packet",
                        ecuIndex);
                timber.log.Timber.d(message);
                ZeroDataHolder.getInstance()
                        .subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);
                BTApiWrapper.ZeroBtPacketBytes bytes =
                        CommandChannel.createEcuTestModePacket((byte) 0x0, testModeFlag ? 1 : 0);
                ControllerHolder.getInstance().getController().sendMessage(bytes);
            } else if (state == SequenceState.TEST_MODE_READ) {
                String message =
                        String.format("%d: TEST_MODE_READ: Sending TEST MODE READ Packet",
                                ecuIndex);
                timber.log.Timber.d(message);
                ZeroDataHolder.getInstance()
                        .subscribeOneTime(PacketBodyType.COMMAND_CHANNEL, this);
                BTApiWrapper.ZeroBtPacketBytes bytes =
                        CommandChannel.createEcuTestModePacket((byte) 0x1, 0);
                ControllerHolder.getInstance().getController().sendMessage(bytes);
            }
        } else if (!cancelled) {
            mListener.onComplete();
        }
    }

    @Override
    public void onMessageRead(BaseBody body) {

        if (cancelled) {
            return;
        }

        Pair<Fup.FupFirmwareUpdate, EcuDescription> pair = validRecords.get(currentStep);
        SequenceState state = stepStates.get(currentStep);
        int ecuIndex = pair.second.index;

        // The reply's type only changes the log text. Any body, whether CommandChannel or not,
        // advances the phase.
        if (state == SequenceState.ECU_INDEX) {
            if (body instanceof CommandChannel) {
                String message = String.format("%d: ECU INDEX: Received Command Channel Packet",
                        ecuIndex);
                timber.log.Timber.d(message);
            } else {
                String message = String.format("%d: ECU INDEX: Different Packet Received",
                        ecuIndex);
                timber.log.Timber.d(message);
            }
            timber.log.Timber.d(String.valueOf(body));

            stepStates.put(currentStep, SequenceState.TEST_MODE_WRITE);
            sendCurrentPacket();
        } else if (state == SequenceState.TEST_MODE_WRITE) {
            if (body instanceof CommandChannel) {
                String message = String.format("%d: TEST MODE: Received Command Channel Packet",
                        ecuIndex);
                timber.log.Timber.d(message);
            } else {
                String message = String.format("%d: TEST MODE: Different Packet Received",
                        ecuIndex);
                timber.log.Timber.d(message);
            }
            timber.log.Timber.d(String.valueOf(body));

            stepStates.put(currentStep, SequenceState.TEST_MODE_READ);
            sendCurrentPacket();
        } else if (state == SequenceState.TEST_MODE_READ) {
            if (body instanceof CommandChannel) {
                String message = String.format("%d: TEST_MODE_READ: Received Command Channel Packet",
                        ecuIndex);
                timber.log.Timber.d(message);
            } else {
                String message = String.format("%d: TEST_MODE_READ MODE: Different Packet Received",
                        ecuIndex);
                timber.log.Timber.d(message);
            }
            timber.log.Timber.d(String.valueOf(body));

            stepStates.put(currentStep, SequenceState.FINISHED);
            // This finishes the record. With two records, the read reply for record 0 sets
            // currentStep to 1 and sends record 1's ECU index packet. Record 1's read reply then
            // sets currentStep to 2, which equals the size, so onComplete is called.
            currentStep++;
            sendCurrentPacket();
        }
    }
}
