package com.valvoro.data.bluetooth.bodytypes;

import com.valvoro.data.bluetooth.BTApiWrapper;
import com.valvoro.data.bluetooth.BTApiWrapper.ZeroBtPacketBytes;

import java.nio.ByteBuffer;

public class UploadData extends DiagnosticsBaseBody {

  /** The number of bytes in a packet. */
  public static final int PACKET_SIZE = 256;

  private UploadData(int flags, byte[] payload) {
    super(flags, payload);
  }

  /**
   * Create a packet parameterized for current data
   * @param uploadDataPayload byte buffer for upload the data
   * @param packetNumber sequence number to specify packet order
   * @return custom packet for sending upload data
   */
  public static ZeroBtPacketBytes createUploadDataPacket(byte[] uploadDataPayload,
      int packetNumber) {
    ByteBuffer buf = ByteBuffer.wrap(uploadDataPayload); // Big-Endian by default.
    // Count of ints, not bytes. Trailing bytes beyond a multiple of four are dropped, so a 10-byte
    // payload yields 2 ints.
    int byteLength = uploadDataPayload.length / 4;  // int = 4 bytes
    int[] intArray = new int[byteLength];
    // convert from byte buffer to int array
    for (int i = 0; i < byteLength; i++) {
      // Each view starts at position 0 and get(i) is absolute, so buf's position never moves.
      // Bytes 00 00 01 02 become 258.
      intArray[i] =  buf.asIntBuffer().get(i);
    }

    BTApiWrapper btcomm = BTApiWrapper.getInstance();

    ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
    btcomm.GetUploadDataPacket(packet, packetNumber,intArray);
    return packet;
  }

  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.UPLOAD_DATA;
  }
}
