/*
 * Singleton that keeps trip statistics from battery status updates and speed readings.
 * updateBatteryStatus stores the latest odometer and power totals, recordSpeed adds to a running
 * speed sum, and the getters report values relative to baselines set by reset. Baselines and speed
 * totals are saved to the default shared preferences and reloaded when the instance is built. The
 * latest readings are kept only in memory, so a reset made before the first update after startup
 * waits for that update.
 */
package com.valvoro.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valvoro.data.bluetooth.bodytypes.BatteryStatus;

public class TripTracker implements TripMeter{
    private final String tag = TripTracker.class.getSimpleName();

    /**
     * Sum and count of the positive speed readings since the last reset, used for the average.
     */
    private int totalSpeed;
    private long speedCount;
    /**
     * Odometer and power totals captured at the last reset; trip figures are the latest readings
     * minus these.
     */
    private long odometerResetValue = 0;
    private long wattsUsedResetValue = 0;
    private long lastOdometer = 0;
    private long totalPowerUsed = 0;
    private boolean batteryStatusRecorded = false;
    // Set when reset is pressed before the first battery status, so the first reading becomes the
    // baseline.
    private Context pendingResetContext = null;

    private static TripTracker instance;

    private TripTracker(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        totalSpeed = prefs.getInt("totalSpeed", 0);
        speedCount = prefs.getLong("speedCountsNum", 0);
        odometerResetValue = prefs.getLong("odometerResetValue", 0);
        wattsUsedResetValue = prefs.getLong("wattsUsedResetValue", 0);
    }

    public static TripTracker getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used to load the saved state; contexts passed in
            // later calls are ignored.
            instance = new TripTracker(context);
        }
        return instance;
    }

    @Override
    public void reset(Context context) {
        Log.d(tag, "RESET: mOdometerResetValue = " + odometerResetValue);
        Log.d(tag, "RESET: mOdometerLastRecordedValue = " + lastOdometer);
        // Current readings become the baselines, so trip distance and watts used read 0 until the
        // next update; before the first battery status, the first reading becomes the baseline.
        if (batteryStatusRecorded) {
            odometerResetValue = lastOdometer;
            wattsUsedResetValue = totalPowerUsed;
        } else {
            pendingResetContext = context.getApplicationContext();
        }
        totalSpeed = 0;
        speedCount = 0;
        // Persists the cleared speed totals at once, along with the baselines when they were just
        // set.
        saveState(context);

    }

    @Override
    public double getTripTraveled() {
        Log.d(tag, "getTripTraveled: last recorded value = " + lastOdometer);
        Log.d(tag, "getTripTraveled: odometer reset value = " + odometerResetValue);
        // A reading below the baseline, such as an odometer of 40 against a baseline of 50,
        // reports 0 instead of a negative trip.
        if (lastOdometer-odometerResetValue < 0)
            return 0;
        else
            return lastOdometer-odometerResetValue;
    }

    @Override
    public double getEfficiency(boolean metric) {
        if (totalPowerUsed != 0 && lastOdometer != 0 && getTripTraveled() > 0) {
            double tripMiles = getTripTraveled();
            double tripDistance = metric ? UnitSettings.converter.milesToKilometers(tripMiles) : tripMiles;
            // Energy per distance scaled by 1000: 2 units used over 10 miles gives 200 per mile.
            // With metric set, the distance is converted to kilometres first.
            return getWattsUsed() * 1000 / tripDistance;
        }
        return 0;
    }

    @Override
    public double getWattsUsed() {
        return totalPowerUsed - wattsUsedResetValue;
    }

    public double getAverageSpeed() {
        // Floating-point division keeps the fraction: 95 over 2 readings gives 47.5.
        if (speedCount > 0)
            return (double) totalSpeed / speedCount;
        else
            return 0;
    }

    // Methods used to record data for calculations
    public void updateBatteryStatus(BatteryStatus batteryStatus) {
        lastOdometer = batteryStatus.distance_traveled_miles;
        totalPowerUsed = batteryStatus.total_power_used_kw;
        batteryStatusRecorded = true;
        // A reset deferred by reset() takes this first reading as its baseline and saves it with
        // the context stored at that time.
        if (pendingResetContext != null) {
            odometerResetValue = lastOdometer;
            wattsUsedResetValue = totalPowerUsed;
            saveState(pendingResetContext);
            pendingResetContext = null;
        }
        Log.d(tag, "currOdometer = " + batteryStatus.distance_traveled_miles);
    }

    public void recordSpeed(long currSpeed) {
        // Readings of zero or less are skipped, so time spent stopped does not lower the average.
        if (currSpeed > 0) {
            speedCount++;
            totalSpeed+=currSpeed;
        }
        Log.d(tag, "currSpeed = "+currSpeed);
    }

    public void saveState(Context context) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        prefsEditor.putInt("totalSpeed", totalSpeed);
        prefsEditor.putLong("speedCountsNum", speedCount);
        prefsEditor.putLong("odometerResetValue", odometerResetValue);
        prefsEditor.putLong("wattsUsedResetValue", wattsUsedResetValue);

        // commit writes synchronously on the calling thread; only the baselines and speed totals
        // are stored.
        prefsEditor.commit();
    }
}
