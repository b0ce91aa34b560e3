/*
 * Contract for trip distance, energy used, efficiency and resetting a trip.
 */
package com.valvoro.utility;

import android.content.Context;

public interface TripMeter {

    double getTripTraveled();
    double getWattsUsed();
    void reset(Context context);
    double getEfficiency(boolean isMetric);
}
