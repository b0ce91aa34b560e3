/*
 * Holds charge-time and energy-per-distance figures from the third dash status message in public
 * fields and reports DASH_STATUS_3 as its body type.
 */
package com.valvoro.data.bluetooth.bodytypes;

/**
 * Dash Status Packet3
 */

public class DashStatus3 extends BaseBody {
  public short minutes_until_charged = 0;
  public int watthours_per_km_instant_x100 = 0; // watthours_per_km * 100, instantaneous
  public short watthours_per_km_avg_x100 = 0;   // watthours_per_km * 100, average

  // watthours_per_km * 100 over the lifetime
  public short watthours_per_km_lifetime_x100 = 0;

  /**
   * Every field keeps its initializer value of 0, so a zero reading cannot be told apart from an
   * unset one.
   */
  public DashStatus3(){

  }

  public DashStatus3(short minutesUntilCharged, int whPerKmInstX100, short whPerKmAvgX100, short whPerKmLifeX100) {
    minutes_until_charged = minutesUntilCharged;
    watthours_per_km_instant_x100 = whPerKmInstX100;
    watthours_per_km_avg_x100 = whPerKmAvgX100;
    watthours_per_km_lifetime_x100 = whPerKmLifeX100;
  }
  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.DASH_STATUS_3;
  }
}
