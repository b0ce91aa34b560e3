/*
 * Keeps the app-wide measurement system, converts values for it and supplies unit labels. On first
 * use of the class the system is read from AppPreferences and the labels from string resources, so
 * both must be ready by then. Each UnitConverter method reads the current system on every call, so
 * a setUnitSystem change applies at once. Each conversion returns its input unchanged in one of
 * the two systems.
 */
package com.valvoro.utility;

import com.ValvoRo.R;
import app.shell.AppPreferences;
import com.valvoro.ui.base.BaseApplication;

public final class UnitSettings {
    /**
     * The only instance, because the constructor is private.
     */
    public static final UnitConverter converter = new UnitConverter();
    /**
     * valueOf fails class initialisation if the stored text is not exactly ENGLISH or METRIC.
     */
    private static UnitSystem currentSystem = UnitSystem.valueOf(AppPreferences.INSTANCE.getMeasurementUnits());
    /**
     * Resolved once at class load, in the locale then active, and never refreshed.
     */
    private static String milesLabel =
            BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.UnitMile);
    private static String kmLabel =
            BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.UnitKM);
    private static String celsiusLabel =
            BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.UnitCelsius);
    private static String fahrenheitLabel =
            BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.UnitFahrenheit);
    private static String gallonsLabel =
            BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.UnitGallons);
    private static String litersLabel =
            BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.UnitLiters);
    private static String mpgLabel =
            BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.UnitMilesGallons);
    private static String kmsLitersLabel =
            BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.UnitKmsLiters);
    private static String kphLabel =
            BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.UnitKph);
    private static String mphLabel =
            BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.UnitMph);

    public static final UnitSystem getUnitSystem() {
        return currentSystem;
    }

    public static final String getCelsiusLabel() {
        return celsiusLabel;
    }

    public static final String getFahrenheitLabel() {
        return fahrenheitLabel;
    }

    public static final String getGallonsLabel() {
        return gallonsLabel;
    }

    public static final String getKmLabel() {
        return kmLabel;
    }

    public static final String getKmsLitersLabel() {
        return kmsLitersLabel;
    }

    public static final String getKphLabel() {
        return kphLabel;
    }

    public static final String getLitersLabel() {
        return litersLabel;
    }

    public static final String getMilesLabel() {
        return milesLabel;
    }

    public static final String getMpgLabel() {
        return mpgLabel;
    }

    public static final String getMphLabel() {
        return mphLabel;
    }

    /**
     * Takes effect at once for every converter call and is saved for the next start; the labels
     * are not affected.
     */
    public static final void setUnitSystem(UnitSystem unitSystem) {
        currentSystem = unitSystem;
        AppPreferences.INSTANCE.setMeasurementUnits(unitSystem.name());
    }

    public enum UnitSystem {
        ENGLISH,
        METRIC
    }

    public static final class UnitConverter {
        private UnitConverter() {}

        /**
         * Under METRIC the input is taken as miles per gallon, so 30 gives about 7.84 L/100 km and
         * 0 gives Infinity; under ENGLISH the input is returned unchanged.
         */
        public final double fuelEconomyToLitersPer100Km(double fuelEconomy) {
            return getUnitSystem() != UnitSystem.ENGLISH ? 235.214583333 / fuelEconomy : fuelEconomy;
        }

        /**
         * Divides by 3.78541 under METRIC, so 7.57082 gives 2.0; under ENGLISH the value is
         * unchanged.
         */
        public final double litersFromGallons(double gallons) {
            return getUnitSystem() != UnitSystem.ENGLISH ? gallons / 3.78541 : gallons;
        }

        public final UnitSystem getUnitSystem() {
            return UnitSettings.getUnitSystem();
        }

        /**
         * Multiplies by 0.453592 under METRIC, so 10 gives 4.53592.
         */
        public final double poundsToKilograms(double pounds) {
            return getUnitSystem() != UnitSystem.ENGLISH ? pounds * 0.453592 : pounds;
        }

        /**
         * Under METRIC 10 gives 16.093; under ENGLISH 10 stays 10.
         */
        public final double milesToKilometers(double miles) {
            return getUnitSystem() != UnitSystem.ENGLISH ? miles * 1.6093 : miles;
        }

        /**
         * Converts only under ENGLISH, where 10 gives 6.2137119; under METRIC the value is
         * returned unchanged.
         */
        public final double kilometersToMiles(double kilometers) {
            return getUnitSystem() == UnitSystem.ENGLISH ? kilometers * 0.62137119 : kilometers;
        }

        /**
         * Reads the system through the shared converter, which is the only instance, so the answer
         * is the same as through this object.
         */
        public final String getDistanceUnitLabel() {
            return converter.getUnitSystem() == UnitSystem.ENGLISH ? getMilesLabel() : getKmLabel();
        }

        /**
         * Same formula and branch as fuelEconomyToLitersPer100Km.
         */
        public final double mpgToLitersPer100Km(double milesPerGallon) {
            // mpg to L per 100km
            return getUnitSystem() != UnitSystem.ENGLISH ? 235.214583333 / milesPerGallon : milesPerGallon;
        }

        /**
         * Distance per volume for cost sums: 30 mpg gives 12.75 km per litre under METRIC.
         */
        public final double convertMpg(double milesPerGallon) {
            return getUnitSystem() != UnitSystem.ENGLISH ? milesPerGallon * 0.425144 : milesPerGallon;
        }

        public final String getFuelEconomyUnitLabel() {
            return converter.getUnitSystem() == UnitSystem.ENGLISH ? getMpgLabel() : getKmsLitersLabel();
        }

        /**
         * Multiplies by 3.78541 under METRIC, so 2 gives 7.57082, reversing litersFromGallons.
         */
        public final double gallonsFromLiters(double liters) {
            return getUnitSystem() != UnitSystem.ENGLISH ? liters * 3.78541 : liters;
        }

        public final String getVolumeUnitLabel() {
            return converter.getUnitSystem() == UnitSystem.ENGLISH ? getGallonsLabel() : getLitersLabel();
        }

        public final String getSpeedUnitLabel() {
            return converter.getUnitSystem() == UnitSystem.ENGLISH ? getMphLabel() : getKphLabel();
        }

        /**
         * Converts only under ENGLISH, where 20 gives 68.0 and 0 gives 32.0; under METRIC the
         * Celsius value is returned.
         */
        public final double celsiusToFahrenheit(double celsius) {
            return getUnitSystem() == UnitSystem.ENGLISH ? celsius * 1.8 + 32 : celsius;
        }

        public final String getTemperatureUnitLabel() {
            return converter.getUnitSystem() == UnitSystem.ENGLISH ? getFahrenheitLabel() : getCelsiusLabel();
        }

        /**
         * Multiplies by 1.35581795 under METRIC, so 10 gives 13.5581795.
         */
        public final double newtonMetersFromFootPounds(double footPounds) {
            return getUnitSystem() != UnitSystem.ENGLISH ? footPounds * 1.35581795 : footPounds;
        }

        /**
         * Calls the static setter, so the choice is also saved to preferences.
         */
        public final void setUnitSystem(UnitSystem unitSystem) {
            UnitSettings.setUnitSystem(unitSystem);
        }
    }
}
