/*
 * Serves fixed trip figures for a demo mode. One lazily created instance copies the real
 * StatisticsManager's trip distance and energy when first built, and uses set defaults where those
 * read 0. The values change only through reset, which zeroes both. clearDemoStateManager drops the
 * instance, so the next getInstance copies fresh values.
 */
package com.ValvoRo.dataAccess;

import android.content.Context;

import com.ValvoRo.common.Localization;

public class DemoStatisticsManager implements StatisticsOperations {
    private static DemoStatisticsManager mInstance = null;

    private long mOdometerResetValue = 0;
    private long mWattsUsedResetValue = 0;

    private DemoStatisticsManager(Context context) {
        // The double results are cast to long, which truncates any fraction toward zero.
        mOdometerResetValue = (long) StatisticsManager.getInstance(context).getTripTraveled();
        mWattsUsedResetValue = (long) StatisticsManager.getInstance(context).getTripkWattsUsed();

        //if Stats manager not yet created values = 0, so set them to a predefined value
        if (mOdometerResetValue == 0) {
            mOdometerResetValue = 2542;
        }
        if(mWattsUsedResetValue == 0) {
            mWattsUsedResetValue = 225;
        }
    }

    public static DemoStatisticsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DemoStatisticsManager(context);
        }

        return mInstance;
    }

    public static void clearDemoStateManager() {
        mInstance = null;
    }

    @Override
    public double getTripTraveled() {
        return mOdometerResetValue;
    }

    @Override
    public double getTripkWattsUsed() {
        return mWattsUsedResetValue;
    }

    @Override
    public double getAverageWattsPerDistance(boolean isLocalized) {
        double avgWattsPerDistance = 0;
        // With the defaults and no localization this gives 1000 * 225 / 2542, about 88.51; after
        // reset both values are 0, so 0 is returned instead of dividing by zero.
        if(mWattsUsedResetValue != 0 && mOdometerResetValue != 0){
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

    @Override
    public void reset(Context context) {
        mWattsUsedResetValue = 0;
        mOdometerResetValue = 0;
    }
}
