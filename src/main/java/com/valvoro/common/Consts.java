/*
 * Collects app-wide constants in one place: preference and extra keys, input limits for fuel and
 * energy cost, timing values, tab positions, and notification and request IDs.
 */
package com.ValvoRo.common;

public class Consts
{
    /**
     * These string values act as storage keys, so renaming them would make previously stored
     * values unreachable.
     */
    public static final String GAUGE_FRAGMENT_TYPE = "gaugeFragmentType";
    public static final String WATTS_USED_RESET_VALUE = "wattsUsedResetValue";
    public static final String ODOMETER_RESET_VALUE = "odometerResetValue";
    public static final String TOTAL_SPEED = "totalSpeed";
    public static final String SPEED_COUNTS_NUM = "speedCountsNum";
    public static final String GAUGE_TYPE = "gaugeType";
    public static final String IS_DEMO_MODE = "isDemoMode";

    /**
     * Each MIN/MAX pair bounds one user-entered setting, for example cost per gallon from 0.01 to
     * 99.99.
     */
    public static final int MIN_MILES_PER_GALLON = 1;
    public static final int MAX_MILES_PER_GALLON = 500;
    public static final float MIN_COST_PER_GALLON = (float) 0.01;
    public static final float MAX_COST_PER_GALLON = (float) 99.99;
    public static final float MIN_COST_PER_KWATT_HOUR = (float) 0.01;
    public static final float MAX_COST_PER_KWATT_HOUR = (float) 99.99;
    public static final int SEND_ATTEMPT_INTERVAL = 800;
    public static final int TIMER_RATE = 100;

    public static final long DELAY_RETRY_TO_CONNECT = 5000;

    public static final int CHOOSE_DEVICE_ACTION = 0;

    public static final int SPLASH_NEXT_ACTIVITY_TIMEOUT = 1500;

    /**
     * The tab indexes run 0 to 4 without gaps; reordering them changes which tab each index
     * selects.
     */
    public static final int HOME_TAB_INDEX = 0;
    public static final int BATTERY_TAB_INDEX = 1;
    public static final int PERFORMANCE_TAB_INDEX = 2;
    public static final int SETTINGS_TAB_INDEX = 3;
    public static final int SUPPORT_TAB_INDEX = 4;

    public static final String PREF_FIRMWARE_UPDATE_LAST_CHECK = "PREF_FIRMWARE_UPDATE_LAST_CHECK";
    public static final String PREF_FIRMWARE_UPDATE_RUNNING_OLD_ROOT = "PREF_FIRMWARE_UPDATE_RUNNING_OLD_ROOT";
    /**
     * The stored key "PREF_CONNECTED_DEVICE_ADDRESS" differs from the constant name; changing the
     * string would lose the saved device address.
     */
    public static final String PREF_LAST_CONNECTED_DEVICE_ADDRESS = "PREF_CONNECTED_DEVICE_ADDRESS";

    public static final int ZERO_PACK_COUNT_TEMP = 8;
    public static final int ZERO_BATTERY_CELL_COUNT = 28;
    public static final int NOTIFICATION_ID_FIRMWARE_AVAILABLE = 0;

}
