/*
 * Collects ride telemetry in memory. startRecording subscribes this object to ZeroDataHolder for
 * battery status, bike board and power pack bodies. Each delivered body is stored under the
 * millisecond it arrived, and a running byte estimate grows with it; stopRecording removes the
 * same subscriptions. onLatLon stores positions in a separate map under the same kind of timestamp
 * key. Static helpers build the on-device directory and file paths for saved rides.
 */
package com.valvoro.data.bluetooth;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BatteryStatus;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.data.bluetooth.bodytypes.PowerPack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RideDataRecorder implements ControllerInterface.MessageListener {
    public static final String TAG = "RideDataRecorder";
    private boolean mIsRecording = false;
    /**
     * Keyed by System.currentTimeMillis at arrival. Two bodies arriving in the same millisecond
     * share a key, so the later put replaces the earlier one.
     */
    private HashMap<Long, BaseBody> mPackets = new HashMap<Long, BaseBody>();
    private HashMap<Long, LatLng> mLocations = new HashMap<Long, LatLng>();
    /**
     * Estimated bytes, summed per body type in onMessageRead and reset only by clearRecordedData.
     */
    private Long mDataSize = 0L;


    /**
     * Clears the packets and the size estimate; mLocations is kept.
     */
    public void clearRecordedData() {
        mPackets.clear();
        mDataSize = 0L;
    }

    public static String getLocalBaseRideDataDirectory(Context context) {
        return context.getFilesDir() + File.separator + "RideData";
    }

    public static String getRideDataFileLocation(Context context, String rideName) {
        // For example, the ride name "Morning Ride" maps to RideData/Morning_Ride under the app
        // files directory.
        return getLocalBaseRideDataDirectory(context)
                + File.separator + slugify(rideName);
    }

    public static List<File> getRideDataFiles(Context context) {
        File rideDataDir = new File(getLocalBaseRideDataDirectory(context));

        // listFiles returns null when the directory is missing or unreadable, so that case yields
        // an empty list. Otherwise the result is a fixed-size list backed by the array.
        if (rideDataDir.listFiles() != null) {
            return Arrays.asList(rideDataDir.listFiles());
        }

        return new ArrayList<File>();
    }

    private static String slugify(String text) {
        // Only spaces change; every other character, including path separators, passes through
        // unchanged.
        return text.replace(' ', '_');
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void onLatLon(LatLng latLon) {
        Long currentTimeMillis = System.currentTimeMillis();
        Log.d(TAG, String.format("Saving Packet: %d", currentTimeMillis));
        mLocations.put(currentTimeMillis, latLon);
    }

    /**
     * Update the Data we are collecting
     *
     * @param body
     */
    @Override
    public void onMessageRead(BaseBody body) {
        Long currentTimeMillis = System.currentTimeMillis();
        Log.d(TAG, String.format("Saving Packet: %d", currentTimeMillis));
        mPackets.put(currentTimeMillis, body);

        if (body instanceof BatteryStatus) {
            // Math.round(8F) is 8, so each BatteryStatus adds 60 bytes, each BikeBoardRead adds 56
            // and each PowerPack adds 124. Other body types are stored but add nothing.
            mDataSize += (Math.round(8F) + 52);
        } else if (body instanceof BikeBoardRead) {
            mDataSize += (Math.round(8F) + 48);
        } else if (body instanceof PowerPack) {
            mDataSize += (Math.round(8F) + 116);
        }

        // mDataSize / 1024 is whole-number division before rounding. So 17 BatteryStatus bodies
        // (1020 bytes) log 0, and 18 (1080 bytes) log 1.
        Log.d(TAG, String.format("Saved Data Size (Kilo): %d", Math.round(mDataSize / 1024)));
    }

    public void startRecording() {
        mIsRecording = true;
        // These subscriptions route the three types to onMessageRead; stopRecording removes the
        // same three.
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.POWER_PACK, this);
    }

    public void stopRecording() {
        mIsRecording = false;
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.POWER_PACK, this);
    }

    public void writeDataToFile() {
    }

}
