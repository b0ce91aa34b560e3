/*
 * Keeps battery status, bike board and power pack messages from ZeroDataHolder, plus location
 * fixes passed to onLatLon, in memory keyed by arrival time in milliseconds, along with a running
 * byte estimate of the stored packets. startRecording subscribes this listener for three packet
 * types and stopRecording unsubscribes from the same three, so the two lists must match. Static
 * helpers build paths under the app's private files directory and list the files stored there.
 */
package com.ValvoRo.dataAccess;

import android.content.Context;
import android.util.Log;

import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BatteryStatus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PowerPack;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RideDataRecorder implements ControllerInterface.MessageListener {
    public static final String TAG = "RideDataRecorder";

    private boolean mIsRecording = false;
    /**
     * Keys come from System.currentTimeMillis, so two messages arriving in the same millisecond
     * share a key and the later one replaces the earlier; HashMap keeps no time order.
     */
    private HashMap<Long, BaseBody> mPackets = new HashMap<Long, BaseBody>();
    private HashMap<Long, LatLng> mLocations = new HashMap<Long, LatLng>();

    private Long mDataSize = Long.valueOf(0);

    public boolean isRecording() {
        return mIsRecording;
    }

    public void startRecording() {
        mIsRecording = true;

        //Make sure each message type is listed here
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.POWER_PACK, this);
    }

    public void stopRecording() {
        mIsRecording = false;

        //Make sure each message type is listed here
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.POWER_PACK, this);
    }

    /**
     * Only packets and the size estimate are cleared; entries in mLocations stay.
     */
    public void clearRecordedData() {
        mPackets.clear();
        mDataSize = Long.valueOf(0);
    }

    @Override
    public void OnMessageRead(BaseBody messageBaseBody) {
        Long saveTime = System.currentTimeMillis();
        Log.d(TAG, String.format("Saving Packet: %d", saveTime));
        //TODO serialize object and put in the stream >here<
        mPackets.put(saveTime, messageBaseBody);
        // Estimated size of each stored packet type in bytes
        if (messageBaseBody instanceof BatteryStatus) {
            // Each entry counts 8 bytes for its time key plus a per-type body size, so a battery
            // status adds 60 and a power pack 124; other body types add nothing.
            mDataSize = mDataSize + (Math.round(8.0F) + 52);
        } else if (messageBaseBody instanceof BikeBoardRead) {
            mDataSize = mDataSize + (Math.round(8.0F) + 48);
        } else if (messageBaseBody instanceof PowerPack) {
            mDataSize = mDataSize + (Math.round(8.0F) + 116);
        }
        // mDataSize/1024 is whole-number long division before rounding, so 1500 bytes logs 1.
        Log.d(TAG, String.format("Saved Data Size (Kilo): %d", Math.round(mDataSize/1024)));
    }

    public void onLatLon(LatLng location) {
        Long saveTime = System.currentTimeMillis();
        Log.d(TAG, String.format("Saving Packet: %d", saveTime));
        mLocations.put(saveTime, location);
    }

    public void writeDataToFile() {
    }

    //Formatted 'RideData'
    public static String getLocalBaseRideDataDirectory(Context context) {
        return context.getFilesDir() + File.separator + "RideData";
    }

    /**
     * Only spaces change, so "Night Ride" becomes "Night_Ride"; any other characters, path
     * separators included, pass through unchanged.
     */
    private static String slugify(String toSlug) {
        //Replace spaces with underscores
        return toSlug.replace(' ', '_');
    }

    public static String getRideDataFileLocation(Context context, String rideTitle) {
        return getLocalBaseRideDataDirectory(context) + File.separator + slugify(rideTitle);
    }

    public static List<File> getRideDataFiles(Context context) {
        File rideDataLocation = new File(RideDataRecorder.getLocalBaseRideDataDirectory(context));

        //Get the list of all files in the data directory
        if (rideDataLocation == null || rideDataLocation.listFiles() == null) {
            // listFiles gives null when the directory does not exist or is not a directory, so
            // callers get an empty list instead.
            return new ArrayList<File>();
        }
        // The list from Arrays.asList is fixed-size and in whatever order listFiles returns.
        return Arrays.asList(rideDataLocation.listFiles());
    }

}
