/*
 * Plain holder for a trip distance, a motor RPM and an error code, set once by the constructor
 * without checks.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

public class DashStatus1 extends BaseBody {

    public int trip_1_km_x100;
    public short motor_rpm;
    public short error_code;

    public DashStatus1(int trip_1_km_x100, short motor_rpm, short error_code) {
        this.trip_1_km_x100 = trip_1_km_x100;
        this.motor_rpm = motor_rpm;
        this.error_code = error_code;
    }
}
