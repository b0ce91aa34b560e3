package com.valvoro.data.firmware;

/**
 * Progress of an EcuUpdateSequence. index is the record's position in the update list.
 */
public interface FirmwareProgressListener {
    /**
     * percent is the share of the bin file the ECU has acknowledged, from 0 to 100.
     */
    void onProgress(int index, float percent);

    /**
     * The record is finished, whether its update succeeded or was given up.
     */
    void onStageChanged(int index);

    /**
     * The record's update has started; no progress is known yet.
     */
    void onStatusChanged(int index);

    /**
     * A step failed; message is for the user.
     */
    void onMessage(String message);
}
