/*
 * Plain holder for a second trip distance, an estimated range and a motor temperature, all stored
 * by the constructor as given.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

public class DashStatus2 extends BaseBody {

    public int trip_2_km_x100;
    public short estimated_range_km_x100;
    public short motor_temp_c;

    public DashStatus2(int trip_2_km_x100, short estimated_range_km_x100, short motor_temp_c) {
        this.trip_2_km_x100 = trip_2_km_x100;
        this.estimated_range_km_x100 = estimated_range_km_x100;
        this.motor_temp_c = motor_temp_c;
    }
}
