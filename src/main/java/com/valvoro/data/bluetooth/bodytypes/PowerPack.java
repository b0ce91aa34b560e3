/*
 * Holds a power pack status body: pack and cell voltages, charge state, capacities, temperatures
 * and currents. Callers build the outgoing request with createPowerPackPacket; the fields are set
 * by the private constructor or left at defaults by the public one. getMinutesUntilCharge
 * estimates charge time from the missing capacity and a battery current smoothed across calls in a
 * static field, so every instance shares and updates the same history.
 */
package com.valvoro.data.bluetooth.bodytypes;

import com.valvoro.data.bluetooth.BTApiWrapper;
import com.valvoro.data.bluetooth.BTApiWrapper.ZeroBtPacketBytes;

/**
 * Payload data from the motorcycle representing power pack status
 */
public class PowerPack extends BaseBody {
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

  // smoothed battery current used for minutes until full
  static private double bike_last_battery_current = 0;

  private PowerPack(int packVoltage, short[] cellVoltages, byte stateOfCharge,
      short packCapacity, short packCapacityRemaining, short[] packTemp, short maxPackTempC,
      short minPackTempC, short motorTempC, short maxMotorTempC, short controllerTemperatureC,
      short batteryCurrent, short motorCurrent, int chargeCycles) {
    pack_voltage_mv = packVoltage;
    cell_volatage_mv = cellVoltages;
    state_of_charge_pct = stateOfCharge;
    pack_capacity_ah = packCapacity;
    pack_capacity_remaining_ah = packCapacityRemaining;
    pack_temp_c = packTemp;
    max_pack_temp_c = maxPackTempC;
    min_pack_temp_c = minPackTempC;
    motor_temp_c = motorTempC;
    max_motor_temp_c = maxMotorTempC;
    controller_temp_c = controllerTemperatureC;
    battery_current_a = batteryCurrent;
    motor_current_a = motorCurrent;
    num_charge_cycles = chargeCycles;
  }

  /**
   * Leaves both arrays null; toString reads their lengths, so it needs them set first.
   */
  public PowerPack() {

  }

  public static ZeroBtPacketBytes createPowerPackPacket() {
    BTApiWrapper btcomm = BTApiWrapper.getInstance();

    ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
    btcomm.GetPowerPackPacket(packet);
    return packet;
  }

  /**
   * The returned estimate divides by the history value from before this reading, not by the newly
   * smoothed one. Example: a first call with battery_current_a -20, capacity 100 and remaining 60
   * uses 20, stores 20 and returns round(40 / 20 * 60) = 120; a following reading of -10 still
   * divides by 20 but stores 19.8.
   */
  public long getMinutesUntilCharge() {
    double bike_battery_current = bike_last_battery_current > 0 ? bike_last_battery_current
        : Math.abs(battery_current_a);
    double currentReading = Math.abs(battery_current_a);
    // exponential smoothing of the battery current for the next call
    double smoothedCurrent = (currentReading - bike_battery_current) * 0.02 + bike_battery_current;
    // A smoothed value under 0.1 resets the history to 0 instead of letting it decay toward zero.
    if (smoothedCurrent < .100) {
      bike_last_battery_current = 0;
    } else {
      bike_last_battery_current = smoothedCurrent;
    }

    // With zero history and zero current the divisor is 0, giving Infinity, which rounds to
    // Long.MAX_VALUE, or NaN and 0 when capacity equals remaining.
    return Math.round(
        (tofloat(pack_capacity_ah) - tofloat(pack_capacity_remaining_ah)) / bike_battery_current
            * 60);
  }

  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.POWER_PACK;
  }

  @Override
  public String toString() {
    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append(String.format("Pack: %d mV\n",
        pack_voltage_mv));
    for (int i = 0; i < cell_volatage_mv.length; i++) {
      strBuilder.append(String.format("Cell %d: %d mV\n",
          (i + 1), cell_volatage_mv[i]));
    }
    strBuilder.append(String.format("State of Charge: %d %%\n",
        state_of_charge_pct));
    strBuilder.append(String.format("Capacity: %d Ah\n",
        pack_capacity_ah));
    strBuilder.append(String.format("Capacity Remaining: %d Ah\n",
        pack_capacity_remaining_ah));
    for (int i = 0; i < pack_temp_c.length; i++) {
      strBuilder.append(String.format("Pack %d Temp: %d C\n", i, pack_temp_c[i]));
    }
    strBuilder.append(String.format("Max Temp: %d C\n", max_pack_temp_c));
    strBuilder.append(String.format("Min Temp: %d C\n", min_pack_temp_c));
    strBuilder.append(String.format("Motor Temp: %d C\n", motor_temp_c));
    strBuilder.append(String.format("Max Motor Temp: %d C\n", max_motor_temp_c));
    strBuilder.append(String.format("Controller Temp: %d C\n", controller_temp_c));
    strBuilder.append(String.format("Battery Current: %d A\n", battery_current_a));
    strBuilder.append(String.format("Motor Current: %d A\n", motor_current_a));
    return strBuilder.toString();
  }

  /**
   * Widens a signed short to double, so 100 becomes 100.0 and negatives stay negative.
   */
  private static double tofloat(short value) {
    return new Short(value).doubleValue();
  }
}
