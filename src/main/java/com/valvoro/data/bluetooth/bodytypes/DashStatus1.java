/*
 * Holds three values from the first dash status message in public fields, set once by the
 * constructor, and reports DASH_STATUS_1 as its body type.
 */
package com.valvoro.data.bluetooth.bodytypes;

/**
 * Dash Status Packet 1
 */

public class DashStatus1 extends BaseBody {
  public int trip_1_km_x100;
  public short motor_rpm;
  public short error_code;

  public DashStatus1(int tripKmX100, short motorRPPM, short errorCode) {
    trip_1_km_x100 = tripKmX100;
    motor_rpm = motorRPPM;
    error_code = errorCode;
  }


  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.DASH_STATUS_1;
  }
}
