/*
 * Holds one battery status reading. The private constructor copies the numeric fields and splits a
 * 32-bit statusFlags word into nine booleans. createBatteryStatusPacket builds request bytes
 * through the BTApiWrapper singleton, and toString renders the values and any set flags as lines
 * of text. The public constructor leaves every field at its default so callers such as
 * DemoController can fill them directly.
 */
package com.valvoro.data.bluetooth.bodytypes;

import com.valvoro.data.bluetooth.BTApiWrapper;

public class BatteryStatus extends BaseBody {
	
    public int pack_voltage_mv;
    public short pack_capacity_ah;
    public short pack_capacity_remaining_ah;
    public byte state_of_charge_pct;
    public short[] pack_temp_c;
    public int distance_traveled_miles;
    public int total_power_used_kw;
    public short avg_pwr_over_dist_kw_mile;
    
    public boolean charger_0_attached;
    public boolean charger_1_attached;
    public boolean bike_on;
    public boolean battery_temp_high;
    public boolean battery_temp_critical_high;
    public boolean battery_temp_cold;
    public boolean battery_charge_low;
    public boolean battery_charge_critical_low;
    public boolean battery_out_of_balance;

    public BatteryStatus() {
    }

    /**
     * Parameter order differs from field order: statusFlags comes sixth, and
     * avg_pwr_over_dist_kw_mile precedes total_power_used_kw, so callers must follow this list.
     * The pack_temp_c array is stored by reference.
     */
    private BatteryStatus(final int pack_voltage_mv, 
					    final short pack_capacity_ah, 
					    final short pack_capacity_remaining_ah, 
					    final byte state_of_charge_pct, 
					    final short[] pack_temp_c, 
					    final int statusFlags,
					    final int distance_traveled_miles,
					    final short avg_pwr_over_dist_kw_mile,
					    final int total_power_used_kw)
	{
        this.pack_voltage_mv = pack_voltage_mv;
        this.pack_capacity_ah = pack_capacity_ah;
        this.pack_capacity_remaining_ah = pack_capacity_remaining_ah;
        this.state_of_charge_pct = state_of_charge_pct;
        this.pack_temp_c = pack_temp_c;

        // Each mask picks one bit, from 0x10000000 down to 0x00100000. All masks lie below the
        // sign bit, so a set bit gives a positive AND and "> 0" means set. For example, 0x14000000
        // makes charger_0_attached and bike_on true and leaves the rest false.
        this.charger_0_attached  		   = ( statusFlags & 0x10000000 ) > 0;
        this.charger_1_attached  		   = ( statusFlags & 0x08000000 ) > 0;
        this.bike_on     				   = ( statusFlags & 0x04000000 ) > 0;
        this.battery_temp_high			   = ( statusFlags & 0x02000000 ) > 0;
        this.battery_temp_critical_high    = ( statusFlags & 0x01000000 ) > 0;
        this.battery_temp_cold 		   	   = ( statusFlags & 0x00800000 ) > 0;
        this.battery_charge_low		   	   = ( statusFlags & 0x00400000 ) > 0;
        this.battery_charge_critical_low   = ( statusFlags & 0x00200000 ) > 0;
        this.battery_out_of_balance        = ( statusFlags & 0x00100000 ) > 0;
        
        this.distance_traveled_miles 	   = distance_traveled_miles;
        this.avg_pwr_over_dist_kw_mile 	   = avg_pwr_over_dist_kw_mile;
        this.total_power_used_kw       	   = total_power_used_kw;
    }
	
    /**
     * GetBatteryPacket fills a fresh ZeroBtPacketBytes, the same type that
     * ControllerInterface.sendMessage accepts.
     */
    public static BTApiWrapper.ZeroBtPacketBytes createBatteryStatusPacket() {
		BTApiWrapper api = BTApiWrapper.getInstance();

        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        api.GetBatteryPacket(packet);

        return packet;
    }

    @Override
    public PacketBodyType getPacketBodyType() {
        return PacketBodyType.BATTERY_STATUS;
    }

    @Override
    public String toString() {
        StringBuilder body = new StringBuilder();

        body.append(String.format("Pack: %d mV\n", pack_voltage_mv));
        body.append(String.format("Capacity: %d Ah\n", pack_capacity_ah));
        body.append(String.format("Capacity Remaining: %d Ah\n", pack_capacity_remaining_ah));
        body.append(String.format("State of Charge: %d %%\n", state_of_charge_pct));

        // The array is null when the public constructor was used and nothing set it, as in
        // DemoController, so the temperature lines are skipped instead of throwing.
        if(this.pack_temp_c != null)
        {
        	for (int i = 0; i < this.pack_temp_c.length; i++) {
        		body.append(String.format("Pack %d Temp: %d C\n", i, this.pack_temp_c[i]));
        	}
	    }

        // Only true flags add a line, listed in decoding bit order. Distance and power totals are
        // not printed.
        if (this.charger_0_attached) {
        	body.append("Charger 0 Attached\n");
        }
        if (this.charger_1_attached) {
        	body.append("Charger 1 Attached\n");
        }
        if (this.bike_on) {
        	body.append("Bike On\n");
        }
        if (this.battery_temp_high) {
        	body.append("Battery Temp High\n");
        }
        if (this.battery_temp_critical_high) {
        	body.append("Battery Temp Critical High\n");
        }
        if (this.battery_temp_cold) {
        	body.append("Battery Temp Cold\n");
        }
        if (this.battery_charge_low) {
        	body.append("Battery Charge Low\n");
        }
        if (this.battery_charge_critical_low ) {
        	body.append("Battery Charge Critical Low\n");
        }
        if (this.battery_out_of_balance ) {
        	body.append("Battery Out of Balance\n");
        }
        
        return body.toString();
    }
    
}
