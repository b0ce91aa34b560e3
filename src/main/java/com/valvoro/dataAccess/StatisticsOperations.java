package com.ValvoRo.dataAccess;

import android.content.Context;

/**
 * Implemented by both the live StatisticsManager and the fixed-value DemoStatisticsManager.
 */
public interface StatisticsOperations {
    //get distance traveled on the current trip
    public double getTripTraveled();
    //get watts used on the current trip
    public double getTripkWattsUsed();
    //calculate avg watts per distance
    public double getAverageWattsPerDistance(boolean isLocalized);
    //reset statistics values
    void reset(Context context);
}
