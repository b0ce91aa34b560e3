package com.valvoro.utility;

import android.content.Context;

/**
 * Singleton holding the trip distance and energy used, initialised from the values
 * loaded into Trip Tracker.
 */
public class EnergyTracker implements TripMeter {
    // Instance of this singleton.
    private static EnergyTracker instance;
    private long tripTraveled = 0L;
    private long wattsUsed = 0L;

    /**
     * Private constructor to prevent instantiation of this class.
     */
    private EnergyTracker(Context context) {
        // TripTracker is read once per instance, so later changes there apply only after
        // clearInstance. The long cast truncates fractions.
        tripTraveled = (long) TripTracker.getInstance(context).getTripTraveled();
        wattsUsed = (long) TripTracker.getInstance(context).getWattsUsed();
        // Zero readings are replaced by fixed defaults, so a freshly built tracker never starts at
        // zero.
        if (tripTraveled == 0L) {
            tripTraveled = 2542L;
        }
        if (wattsUsed == 0L) {
            wattsUsed = 225L;
        }
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Method to get the instance of this singleton.
     *
     * @return - Returns the instance of this singleton.
     */
    public static EnergyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EnergyTracker(context);
        }
        return instance;
    }

    /**
     * Sets both values to zero; no defaults are applied here, unlike in construction.
     */
    @Override
    public void reset(Context context) {
        wattsUsed = 0L;
        tripTraveled = 0L;
    }

    @Override
    public double getTripTraveled() {
        return tripTraveled;
    }

    @Override
    public double getEfficiency(boolean metricUnits) {
        if (this.wattsUsed != 0L && tripTraveled != 0L && getTripTraveled() > 0.0) {
            double tripTraveled = getTripTraveled();
            double distanceTraveled = metricUnits ? UnitSettings.converter.milesToKilometers(tripTraveled) : tripTraveled;
            return getWattsUsed() * 1000.0 / distanceTraveled;
        }
        return 0.0;
    }

    @Override
    public double getWattsUsed() {
        return wattsUsed;
    }
}
