/*
 * Holds one battery and drivetrain snapshot: pack and cell voltages, charge state, capacities,
 * temperatures, currents and charge cycles. A static factory has BTApiWrapper fill a request
 * packet, and toString renders the fields as lines. getMinutesUntilCharge estimates charge time
 * from a filtered current kept in a static field, which all instances share across calls.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;

public class PowerPack extends BaseBody
{
	public int pack_voltage_mv;
	public short[] cell_volatage_mv;
	public byte state_of_charge_pct;
	public short pack_capacity_ah;
	public short pack_capacity_remaining_ah;
	public short[] pack_temp_c;
	public short max_pack_temp_c;
	public short min_pack_temp_c;
	public short motor_temp_c;
	public short max_motor_temp_c;
	public short controller_temp_c;
	public short battery_current_a;
	public short motor_current_a;
	public int num_charge_cycles;

	public PowerPack()
	{

	}

	private PowerPack(int pack_voltage,
				  short[] cell_volatage,
				  byte state_of_charge,
				  short pack_capacity,
				  short pack_capacity_remaining,
				  short[] pack_temp,
				  short max_pack_temp,
				  short min_pack_temp,
				  short motor_temp,
				  short max_motor_temp,
				  short controller_temp,
				  short battery_current,
				  short motor_current,
				  int num_charge_cycles)
	{
		this.pack_voltage_mv = pack_voltage;
		this.cell_volatage_mv = cell_volatage;
		this.state_of_charge_pct = state_of_charge;
		this.pack_capacity_ah = pack_capacity;
		this.pack_capacity_remaining_ah = pack_capacity_remaining;
		this.pack_temp_c = pack_temp;
		this.max_pack_temp_c = max_pack_temp;
		this.min_pack_temp_c = min_pack_temp;
		this.motor_temp_c = motor_temp;
		this.max_motor_temp_c = max_motor_temp;
		this.controller_temp_c = controller_temp;
		this.battery_current_a = battery_current;
		this.motor_current_a = motor_current;
		this.num_charge_cycles = num_charge_cycles;
	}

	/**
	 * Filter state for getMinutesUntilCharge, shared by all instances; zero means no history, so
	 * the next call starts from the raw current.
	 */
	private static double bike_last_battery_current = 0;

	/**
	 * Divides the missing capacity (pack minus remaining) by the previous filtered current, or by
	 * the absolute raw current when there is no history, then multiplies by 60; the filter update
	 * only affects the next call. Example: capacity 14, remaining 4, no history and current -20
	 * give 10/20*60 = 30, and 20 is stored. With zero current and no history the division gives
	 * infinity and Math.round returns Long.MAX_VALUE.
	 */
	public long getMinutesUntilCharge()
	{
		double bike_battery_current = bike_last_battery_current > 0 ? bike_last_battery_current : Math.abs(this.battery_current_a);
		double filter_const = .02;
		double abs_battery_current = Math.abs(this.battery_current_a);
		// low-pass filtered current, kept for the next call
		double filtered_battery_current = bike_battery_current + filter_const * (abs_battery_current - bike_battery_current);

		// A filtered value under 0.1 clears the history, so a near-zero value is not kept as the
		// next divisor.
		if (filtered_battery_current < .1) bike_last_battery_current = 0;
		else bike_last_battery_current = filtered_battery_current;

		return Math.round((this.pack_capacity_ah - this.pack_capacity_remaining_ah) / bike_battery_current * 60);
	}

	public static BTApiWrapper.ZeroBtPacketBytes createPowerPackPacket()
	{
		BTApiWrapper btapiwrapper = BTApiWrapper.getInstance(); // get reference to BluetoothApiWrapper
		BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();

		btapiwrapper.GetPowerPackPacket(packet);

		return packet;
	}
	
	/**
	 * Both arrays must be set, since the no-arg constructor leaves them null and the loops would
	 * throw; cells are numbered from 1 and pack temperatures from 0.
	 */
	@Override
	public String toString()
	{
		StringBuilder strReturn = new StringBuilder();
		strReturn.append( String.format("Pack: %d mV\n", pack_voltage_mv) );
		for(int i = 0; i < cell_volatage_mv.length; ++i)
		{
			strReturn.append(String.format("Cell %d: %d mV\n", i+1, cell_volatage_mv[i]));
		}
		strReturn.append( String.format("State of Charge: %d %%\n", state_of_charge_pct) );
		strReturn.append( String.format("Capacity: %d Ah\n", pack_capacity_ah) );
		strReturn.append( String.format("Capacity Remaining: %d Ah\n", pack_capacity_remaining_ah) );
		for(int i = 0; i < pack_temp_c.length; ++i)
		{
			strReturn.append(String.format("Pack %d Temp: %d C\n", i, pack_temp_c[i]));
		}
		strReturn.append( String.format("Max Temp: %d C\n", max_pack_temp_c) );
		strReturn.append( String.format("Min Temp: %d C\n", min_pack_temp_c) );
		strReturn.append( String.format("Motor Temp: %d C\n", motor_temp_c) );
		strReturn.append( String.format("Max Motor Temp: %d C\n", max_motor_temp_c) );
		strReturn.append( String.format("Controller Temp: %d C\n", controller_temp_c) );
		strReturn.append( String.format("Battery Current: %d A\n", battery_current_a) );
		strReturn.append( String.format("Motor Current: %d A\n", motor_current_a) );
		
		return strReturn.toString();
	}
}
