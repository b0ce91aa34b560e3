/*
 * Derives trip distance and energy as the latest battery status readings minus baselines taken at
 * the last reset, and averages positive speed samples. One lazily created instance loads baselines
 * and speed totals from default SharedPreferences; recordCurrBatteryStatus and recordCurrSpeed
 * feed it, the getters compute from it, and reset moves the baselines and saves. If reset comes
 * before any battery status, the baseline move waits for the first reading, which then saves with
 * the stored context. Latest readings are not saved, so after a restart they are 0 until a battery
 * status arrives.
 */
package com.ValvoRo.dataAccess;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ValvoRo.common.Localization;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BatteryStatus;

public class StatisticsManager implements StatisticsOperations{
    private static StatisticsManager mInstance = null;
    private final String TAG = getClass().getSimpleName();

    //odometer value recorded in the moment we last pressed reset
    private long mOdometerResetValue = 0;
    //watts used recorded in the moment we last pressed reset
    private long mWattsUsedResetValue = 0;

    //variables that hold newly recorded data
    private long mOdometerLastRecordedValue = 0;
    private long mWattsUsedLastRecordedValue = 0;
    /**
     * Set by the first battery status and never cleared; reset uses it to choose between moving
     * the baselines now and deferring the move.
     */
    private boolean mBatteryStatusRecorded = false;
    //set when reset is pressed before the first battery status, so the first reading becomes the baseline
    private Context mPendingResetContext = null;

    private long mOdometerLastSavedValueToPref = 0;
    private long mWattsUsedLastSavedValueToPref = 0;

    /**
     * Sum of positive speed samples; the += in recordCurrSpeed narrows each long sample to int.
     */
    private int mTotalSpeed;
    private long mSpeedCountsNum;

    private StatisticsManager(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        mTotalSpeed = sharedPref.getInt("totalSpeed", 0);
        mSpeedCountsNum = sharedPref.getLong("speedCountsNum", 0);

        mOdometerResetValue = sharedPref.getLong("odometerResetValue", 0);
        mOdometerLastSavedValueToPref = mOdometerResetValue;

        mWattsUsedResetValue = sharedPref.getLong("wattsUsedResetValue", 0);
        mWattsUsedLastSavedValueToPref = mWattsUsedResetValue;
    }

    public static StatisticsManager getInstance(Context context) {
        if(mInstance == null){
            mInstance = new StatisticsManager(context);
        }

        return mInstance;
    }

    /**
     * Samples of 0 or less are skipped, so readings 0, 30 and 50 leave a count of 2 and a total of
     * 80, an average of 40.
     */
    public void recordCurrSpeed(long currSpeed) {
        if (currSpeed > 0) { //get average speed only if > 0
            mSpeedCountsNum++;
            mTotalSpeed += currSpeed;
        }
        Log.d(TAG, "currSpeed = " + currSpeed);
    }

    public void recordCurrBatteryStatus(BatteryStatus batteryStatus) {
        mOdometerLastRecordedValue = batteryStatus.distance_traveled_miles;
        mWattsUsedLastRecordedValue = batteryStatus.total_power_used_kw;
        mBatteryStatusRecorded = true;
        // A reset that came before any reading takes this first reading as the baseline, saves it,
        // and clears the pending context so this runs only once.
        if (mPendingResetContext != null) {
            mOdometerResetValue = mOdometerLastRecordedValue;
            mWattsUsedResetValue = mWattsUsedLastRecordedValue;
            saveToSharedPreferences(mPendingResetContext);
            mPendingResetContext = null;
        }
        Log.d(TAG, "currOdometer = " + batteryStatus.distance_traveled_miles);
    }

    @Override
    public double getTripTraveled() {
        Log.d(TAG, "getTripTraveled: last recorded value = " + mOdometerLastRecordedValue);
        Log.d(TAG, "getTripTraveled: odometer reset value = " + mOdometerResetValue);
        // Clamped at 0: before the first battery status after a restart, a reading of 0 against a
        // saved baseline of 1200 gives 0 rather than -1200.
        return (mOdometerLastRecordedValue - mOdometerResetValue) < 0 ? 0 : mOdometerLastRecordedValue - mOdometerResetValue;
    }

    @Override
    public double getTripkWattsUsed() {
        // Not clamped, so the same case gives the negative of the baseline.
        return mWattsUsedLastRecordedValue - mWattsUsedResetValue;
    }

    @Override
    public double getAverageWattsPerDistance(boolean isLocalized) {
        double avgWattsPerDistance = 0;
        // The check is on the raw readings, not the trip values, and the getTripTraveled test
        // keeps the divisor above 0. A trip of 50 with 4 used gives 1000 * 4 / 50 = 80, with the
        // distance converted first when localized.
        if(mWattsUsedLastRecordedValue != 0 && mOdometerLastRecordedValue != 0){
            if(getTripTraveled() > 0){
                double tripTraveledValue = getTripTraveled();
                if (isLocalized){
                    tripTraveledValue = Localization.getLocalizedDistance(tripTraveledValue);
                }
                avgWattsPerDistance = (1000 * getTripkWattsUsed()) / tripTraveledValue;
            }
        }
        return avgWattsPerDistance;
    }

    public double getAverageSpeed() {
        // Floating-point division keeps the fraction, so a total of 250 over 3 samples gives
        // 83.33.
        return (mSpeedCountsNum > 0 ? (double) mTotalSpeed / mSpeedCountsNum : 0);
    }

    @Override
    public void reset(Context context) {
        Log.d(TAG, "RESET: mOdometerResetValue = " + mOdometerResetValue);
        Log.d(TAG, "RESET: mOdometerLastRecordedValue = " + mOdometerLastRecordedValue);
        // The current readings become the new baseline, so trip values read 0 right away; before
        // the first battery status, the first reading becomes the baseline. This must come before
        // the save so the new baselines persist.
        if (mBatteryStatusRecorded) {
            mOdometerResetValue = mOdometerLastRecordedValue;
            mWattsUsedResetValue = mWattsUsedLastRecordedValue;
        } else {
            mPendingResetContext = context.getApplicationContext();
        }
        mTotalSpeed = 0;
        mSpeedCountsNum = 0;
        // When the baseline move is deferred, this saves the old baselines with zeroed speed
        // totals, and the first battery status saves again.
        saveToSharedPreferences(context);
    }

    public void saveToSharedPreferences(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("totalSpeed", mTotalSpeed);
        editor.putLong("speedCountsNum", mSpeedCountsNum);
        editor.putLong("odometerResetValue", mOdometerResetValue);
        editor.putLong("wattsUsedResetValue", mWattsUsedResetValue);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }
}
