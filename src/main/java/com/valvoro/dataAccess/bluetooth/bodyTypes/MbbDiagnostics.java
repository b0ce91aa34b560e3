/*
 * Callers use the static method, which has the singleton BTApiWrapper fill a fresh
 * ZeroBtPacketBytes with an MBB diagnostics request and returns it; the constructor is private.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;

public class MbbDiagnostics extends DiagnosticsBaseBody
{
	private MbbDiagnostics(int diag_flags, byte[] mbb_diag_buffer)
	{
		super(diag_flags, mbb_diag_buffer);
	}
	
	public static BTApiWrapper.ZeroBtPacketBytes createMbbDiagnosticsPacket()
	{
		BTApiWrapper btapiwrapper = BTApiWrapper.getInstance(); // get reference to BluetoothApiWrapper
		BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
		
		btapiwrapper.GetMbbDiagPacket(packet);
		
		return packet;
	}
}
