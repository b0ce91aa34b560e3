package com.valvoro.data.bluetooth.bodytypes;

/**
 * Dash Status Packet 2
 */

public class DashStatus2 extends BaseBody {

  /**
   * Hundredths of a kilometre, like the range below: 5000 means 50.00 km.
   */
  public int trip_2_km_x100;
  public short estimated_range_km_x100;    // distance the Motorcycle can travel with current power
  public short motor_temp_c;

  public DashStatus2(int tripKmX100, short rangeKmX100, short motorTempC) {
    trip_2_km_x100 = tripKmX100;
    estimated_range_km_x100 = rangeKmX100;
    motor_temp_c = motorTempC;
  }

  /**
   * Every field stays zero.
   */
  public DashStatus2() {
  }

  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.DASH_STATUS_2;
  }
}
