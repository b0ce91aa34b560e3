/*
 * Holds one battery status reading: pack voltage, capacity, charge, per-pack temperatures,
 * distance and power figures, plus nine alarm and state flags unpacked from a single int. The
 * private constructor stores the numbers as given and masks each flag out of the flag word, while
 * the public no-arg constructor leaves every field at its default. createBatteryStatusPacket
 * builds the request packet through the shared BTApiWrapper instance, and toString renders the
 * reading as one line per value.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;
import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper.ZeroBtPacketBytes;

public class BatteryStatus extends BaseBody {

    public int pack_voltage_mv;
    public short pack_capacity_ah;
    public short pack_capacity_remaining_ah;
    public byte state_of_charge_pct;
    public short[] pack_temp_c;
    public boolean charger_0_attached;
    public boolean charger_1_attached;
    public boolean bike_on;
    public boolean battery_temp_high;
    public boolean battery_temp_critical_high;
    public boolean battery_temp_cold;
    public boolean battery_charge_low;
    public boolean battery_charge_critical_low;
    public boolean battery_out_of_balance;
    public int distance_traveled_miles;
    public short avg_pwr_over_dist_kw_mile;
    public int total_power_used_kw;

    public BatteryStatus() {

    }

    /**
     * Each flag is true when its single bit is set in the upper part of the word; for example
     * 0x14000000 sets charger_0_attached and bike_on and leaves the other seven false. The
     * pack_temp_c array reference is stored exactly as passed.
     */
    private BatteryStatus(int pack_voltage_mv, short pack_capacity_ah, short pack_capacity_remaining_ah, byte state_of_charge_pct, short[] pack_temp_c, int battery_flags, int distance_traveled_miles, short avg_pwr_over_dist_kw_mile, int total_power_used_kw) {
        this.pack_voltage_mv = pack_voltage_mv;
        this.pack_capacity_ah = pack_capacity_ah;
        this.pack_capacity_remaining_ah = pack_capacity_remaining_ah;
        this.state_of_charge_pct = state_of_charge_pct;
        this.pack_temp_c = pack_temp_c;
        this.charger_0_attached = (battery_flags & 0x10000000) > 0;
        this.charger_1_attached = (battery_flags & 0x08000000) > 0;
        this.bike_on = (battery_flags & 0x04000000) > 0;
        this.battery_temp_high = (battery_flags & 0x02000000) > 0;
        this.battery_temp_critical_high = (battery_flags & 0x01000000) > 0;
        this.battery_temp_cold = (battery_flags & 0x00800000) > 0;
        this.battery_charge_low = (battery_flags & 0x00400000) > 0;
        this.battery_charge_critical_low = (battery_flags & 0x00200000) > 0;
        this.battery_out_of_balance = (battery_flags & 0x00100000) > 0;
        this.distance_traveled_miles = distance_traveled_miles;
        this.avg_pwr_over_dist_kw_mile = avg_pwr_over_dist_kw_mile;
        this.total_power_used_kw = total_power_used_kw;
    }
    /**
     * Creates an empty packet, lets the wrapper singleton fill it through GetBatteryPacket, and
     * returns that same object.
     */
    public static ZeroBtPacketBytes createBatteryStatusPacket() {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetBatteryPacket(packet);
        return packet;
    }

    @Override
    public String toString() {
        StringBuilder strReturn = new StringBuilder();

        strReturn.append(String.format("Pack: %d mV\n", pack_voltage_mv));
        strReturn.append(String.format("Capacity: %d Ah\n", pack_capacity_ah));
        strReturn.append(String.format("Capacity Remaining: %d Ah\n", pack_capacity_remaining_ah));
        strReturn.append(String.format("State of Charge: %d %%\n", state_of_charge_pct));
        // The temperature array is null after the no-arg constructor, and then no temperature
        // lines appear; otherwise each entry is listed with its zero-based index.
        if (pack_temp_c != null) {
            for (int i = 0; i < pack_temp_c.length; i++) {
                strReturn.append(String.format("Pack %d Temp: %d C\n", i, pack_temp_c[i]));
            }
        }

        // Only flags that are true produce a line, and the distance and power figures are not
        // printed at all.
        if (charger_0_attached) strReturn.append("Charger 0 Attached\n");
        if (charger_1_attached) strReturn.append("Charger 1 Attached\n");
        if (bike_on) strReturn.append("Bike On\n");
        if (battery_temp_high) strReturn.append("Battery Temp High\n");
        if (battery_temp_critical_high) strReturn.append("Battery Temp Critical High\n");
        if (battery_temp_cold) strReturn.append("Battery Temp Cold\n");
        if (battery_charge_low) strReturn.append("Battery Charge Low\n");
        if (battery_charge_critical_low) strReturn.append("Battery Charge Critical Low\n");
        if (battery_out_of_balance) strReturn.append("Battery Out of Balance\n");
        return strReturn.toString();
    }
}
