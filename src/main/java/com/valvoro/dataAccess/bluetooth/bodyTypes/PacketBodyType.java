/*
 * Names each packet body kind used by the Bluetooth code, from BATTERY_STATUS through CRC_ERROR.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

public enum PacketBodyType
{
	// DO NOT CHANGE THE ORDER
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
	CRC_ERROR
}
