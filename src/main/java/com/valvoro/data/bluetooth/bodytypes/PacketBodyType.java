/*
 * Body classes return one of these from getPacketBodyType, so a receiver can tell bodies apart
 * without type checks.
 */
package com.valvoro.data.bluetooth.bodytypes;

/**
 * Possible packet bodies received from motorcycle.
 */
public enum PacketBodyType {
  BATTERY_STATUS,
  BIKE_BOARD_READ,
  BIKE_INFO,
  BMS_DIAGNOSTICS,
  COMMAND_CHANNEL,
  MBB_DIAGNOSTICS,
  PACKET_VERSION,
  POWER_PACK,
  ECUS,
  UPLOAD_DATA,
  RESEND,
  UPLOAD_HASH,
  DASH_STATUS_1,
  DASH_STATUS_2,
  DASH_STATUS_3,
  CRC_ERROR,
}
