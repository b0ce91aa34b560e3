/*
 * Holds bike identity data: VIN, make, model, two part numbers and two firmware versions. The
 * private constructor turns each raw byte array into a String cut at the first zero byte via
 * findEndOfString, then logs every decoded value at debug level. createBikeInfoPacket builds the
 * matching request through the BTApiWrapper singleton.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import android.util.Log;

import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;
import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper.ZeroBtPacketBytes;

public class BikeInfo extends BaseBody {
    private static final String TAG = "BikeInfo";

    public String vin;
    public String make;
    public String model;
    public String mbb_part_num;
    public String bms_part_num;
    public int mbb_fw_version;
    public int bms_fw_version;

    /**
     * Each String is decoded with the platform default charset from byte 0 up to the terminator;
     * an array with no zero byte is used whole, and a null array throws a NullPointerException
     * inside findEndOfString.
     */
    private BikeInfo(byte[] vin, byte[] make, byte[] model, byte[] mbb_part_num, byte[] bms_part_num, int mbb_fw_version, int bms_fw_version) {
        int data_string_size = findEndOfString(vin);
        this.vin = new String(vin, 0, data_string_size);

        data_string_size = findEndOfString(make);
        this.make = new String(make, 0, data_string_size);

        data_string_size = findEndOfString(model);
        this.model = new String(model, 0, data_string_size);

        data_string_size = findEndOfString(mbb_part_num);
        this.mbb_part_num = new String(mbb_part_num, 0, data_string_size);

        data_string_size = findEndOfString(bms_part_num);
        this.bms_part_num = new String(bms_part_num, 0, data_string_size);

        this.mbb_fw_version = mbb_fw_version;
        this.bms_fw_version = bms_fw_version;

        Log.d(TAG, "\tVin: " + this.vin);
        Log.d(TAG, "\tMake: " + this.make);
        Log.d(TAG, "\tModel: " + this.model);
        Log.d(TAG, "\tMBB Part Num: " + this.mbb_part_num);
        Log.d(TAG, "\tBMS Part num: " + this.bms_part_num);
        Log.d(TAG, "\tMBB FW Version: " + this.mbb_fw_version);
        Log.d(TAG, "\tBMS FW Version: " + this.bms_fw_version);
    }
    public static ZeroBtPacketBytes createBikeInfoPacket() {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetBikeInfoPacket(packet);
        return packet;
    }

    @Override
    public String toString() {
        // The two part numbers are left out; only VIN, make, model and the two firmware versions
        // are printed.
        return String.format("VIN: %s\n", vin) +
                String.format("Make: %s\n", make) +
                String.format("Model: %s\n", model) +
                String.format("MBB f/w: %d\n", mbb_fw_version) +
                String.format("BMS f/w: %d\n", bms_fw_version);
    }
}
