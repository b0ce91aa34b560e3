package com.valvoro.data.bluetooth.bodytypes;

import com.valvoro.data.bluetooth.BTApiWrapper;
import com.valvoro.data.bluetooth.BTApiWrapper.ZeroBtPacketBytes;

import java.nio.ByteBuffer;

public class UploadHash extends DiagnosticsBaseBody {

  private UploadHash(int flags, byte[] payload) {
    super(flags, payload);
  }

  /**
   * Create a packet parameterized for current data
   * @param uploadDataPayload byte buffer for upload the hash
   * @param packetNumber sequence number to specify packet order
   * @return custom packet for sending the upload hash
   */
  public static ZeroBtPacketBytes createUploadHashPacket(byte[] uploadDataPayload,
      int packetNumber) {
    ByteBuffer buf = ByteBuffer.wrap(uploadDataPayload); // Big-Endian by default.

    // Count of ints, not bytes. One to three trailing bytes are dropped, so 34 bytes give 8 ints.
    int byteLength = uploadDataPayload.length / 4;
    int[] intArray = new int[byteLength];
    for (int i = 0; i < byteLength; i++) {
      // Each view starts at position 0 and get(i) is absolute, so the words come out big-endian
      // and in payload order.
      intArray[i] =  buf.asIntBuffer().get(i);
    }

    BTApiWrapper btcomm = BTApiWrapper.getInstance();

    ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
    btcomm.GetUploadHashPacket(packet, packetNumber, intArray);
    return packet;
  }

  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.UPLOAD_HASH;
  }
}
