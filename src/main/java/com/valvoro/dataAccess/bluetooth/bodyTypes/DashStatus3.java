/*
 * Holds a charging-time value and three watt-hour figures; the no-arg constructor keeps all four
 * at zero, while the other constructor sets each one from its arguments unchanged.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

public class DashStatus3 extends BaseBody {

    public short minutes_until_charged = 0;
    public int watthours_per_km_instant_x100 = 0;
    public short watthours_per_km_avg_x100 = 0;
    public short watthours_per_km_lifetime_x100 = 0;

    public DashStatus3() {

    }

    public DashStatus3(short minutes_until_charged, int watthours_per_km_instant_x100, short watthours_per_km_avg_x100, short watthours_per_km_lifetime_x100) {
        this.minutes_until_charged = minutes_until_charged;
        this.watthours_per_km_instant_x100 = watthours_per_km_instant_x100;
        this.watthours_per_km_avg_x100 = watthours_per_km_avg_x100;
        this.watthours_per_km_lifetime_x100 = watthours_per_km_lifetime_x100;
    }
}
