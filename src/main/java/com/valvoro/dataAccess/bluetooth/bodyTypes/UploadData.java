/*
 * Turns a byte buffer into big-endian 32-bit ints and has the singleton BTApiWrapper fill a new
 * upload data packet with them and the flags.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;

import java.nio.ByteBuffer;

public class UploadData extends DiagnosticsBaseBody
{
	public static final int PACKET_SIZE = 256;

	private UploadData(int diag_flags, byte[] upload_data_buffer)
	{
		super(diag_flags, upload_data_buffer);
	}

	public static BTApiWrapper.ZeroBtPacketBytes createUploadDataPacket(byte[] data_buffer, int flags)
	{
		// pack the bytes into big-endian 32-bit ints
		ByteBuffer bb = ByteBuffer.wrap(data_buffer);
		// Length/4 drops 1 to 3 trailing bytes; each new asIntBuffer view starts at position 0, so
		// bytes 00 00 01 02 give 258.
		int[] data_buffer_left_right_split = new int[data_buffer.length/4];
		for(int ii=0; ii < data_buffer_left_right_split.length; ++ii)
			data_buffer_left_right_split[ii] = bb.asIntBuffer().get(ii);

		BTApiWrapper btapiwrapper = BTApiWrapper.getInstance(); // get reference to BluetoothApiWrapper
		BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();

		btapiwrapper.GetUploadDataPacket(packet, flags, data_buffer_left_right_split);

		return packet;
	}
}
