/*
 * Converts values the app stores in miles, gallons, miles per gallon or degrees Celsius into the
 * unit system held in the static currUnit, and back, and supplies the matching unit labels. The
 * label strings are read from resources when the class first loads, so
 * ZeroApplication.getAppContext() must already return a context by then. currUnit starts as null,
 * and every method tests only for ENGLISH, so null behaves as METRIC.
 */
package com.ValvoRo.common;

import com.ValvoRo.R;

public class Localization
{
    public static enum Units {ENGLISH, METRIC}
    /**
     * Shared by every method here and never assigned in this class, so callers must set it.
     */
    public static Units currUnit;

    // Distances
    private final static String mMile = ZeroApplication.getAppContext().getString(R.string.UnitMile);
    private final static String mKM = ZeroApplication.getAppContext().getString(R.string.UnitKM);

    public static String getLocalizedDistanceText() {
        return currUnit == Units.ENGLISH ? mMile : mKM;
    }
    public static double getLocalizedDistance(double miles) {
        // Example in METRIC: 10 miles become 16.093 km; getAppValueForDistance reverses this by
        // dividing by the same factor.
        return currUnit == Units.ENGLISH ? miles : miles * 1.6093;
    }

    public static double getAppValueForDistance(double distance) {
        return (currUnit == Units.ENGLISH) ? distance : distance / 1.6093;
    }

    // Temperatures
    private final static String mCelsius = ZeroApplication.getAppContext().getString(R.string.UnitCelsius);
    private final static String mFahrenheit = ZeroApplication.getAppContext().getString(R.string.UnitFahrenheit);

    public static String getLocalizedTemperatureText() {
        return currUnit == Units.ENGLISH ? mFahrenheit : mCelsius;
    }

    public static double getLocalizedTemperature(double celsius) {
        // Example in ENGLISH: 20 degrees Celsius becomes 20 * 1.8 + 32 = 68.
        return currUnit == Units.ENGLISH ? celsius * 1.8 + 32 : celsius;
    }

    // Liquid measurements
    private final static String mGallon = ZeroApplication.getAppContext().getString(R.string.UnitGallons);
    private final static String mLiter = ZeroApplication.getAppContext().getString(R.string.UnitLiters);

    public static String getLocalizedLiquidText() {
        return currUnit == Units.ENGLISH ? mGallon : mLiter;
    }

    public static double getLocalizedLiquid(double gallon) {
        return (currUnit == Units.ENGLISH) ? gallon : gallon * 3.78541;
    }

    public static double removeLocalizationLiquid(double liter) {
        // Divides only in ENGLISH mode, so 3.78541 becomes 1 there; in METRIC the value is
        // returned unchanged.
        return (currUnit == Units.ENGLISH) ? liter / 3.78541 : liter;
    }

    public static double getAppValueForLiquid(double liquid) {
        return (currUnit == Units.ENGLISH) ? liquid : liquid / 3.78541;
    }

    public static double getLocalizedFuelConsumption(double mpg)
    {
        // The same formula works in both directions: in METRIC 30 becomes about 7.84, and 7.84
        // goes back to about 30. An input of 0 gives Infinity rather than an exception because
        // this is double division.
        return (currUnit == Units.ENGLISH) ? mpg : 235.214583333 / mpg;
    }
    public static double removeLocalizationFuelConsumption(double lpkm)
    {
        return (currUnit == Units.ENGLISH) ? 235.214583333 / lpkm : lpkm;
    }

    public static double getAppValueForFuelConsumption(double fuel) {
        return (currUnit == Units.ENGLISH) ? fuel : 235.214583333 / fuel;
    }

    private final static String mMilesGallon = ZeroApplication.getAppContext().getString(R.string.UnitMilesGallons);
    private final static String mKmsLiter = ZeroApplication.getAppContext().getString(R.string.UnitKmsLiters);

    public static String getLocalizedFuelConsumptionText() {
        return currUnit == Units.ENGLISH ? mMilesGallon : mKmsLiter;
    }

    public static double getLocalizedTorque(double torque) {
        // In ENGLISH mode 135.581795 becomes 100; in METRIC the value passes through unchanged.
        return currUnit == Units.ENGLISH ? torque / 1.35581795 : torque;
    }
    public static double getLocalizedCo2Reduced(double co2) {
        // In METRIC mode 10 becomes 4.53592; in ENGLISH the value passes through unchanged.
        return currUnit == Units.ENGLISH ? co2 : co2 * 0.453592;
    }

}
