/*
 * Holds an MBB diagnostics body, decoded by the shared flag logic of its base class. The
 * constructor is private, so only this class creates instances; the static method builds the
 * outgoing request through the BTApiWrapper singleton.
 */
package com.valvoro.data.bluetooth.bodytypes;

import com.valvoro.data.bluetooth.BTApiWrapper;
import com.valvoro.data.bluetooth.BTApiWrapper.ZeroBtPacketBytes;

/**
 * MBB Diagnostics packet.
 */
public class MbbDiagnostics extends DiagnosticsBaseBody {

  private MbbDiagnostics(int flags, byte[] payload) {
    super(flags, payload);
  }

  public static ZeroBtPacketBytes createMbbDiagnosticsPacket() {
    BTApiWrapper btcomm = BTApiWrapper.getInstance();

    ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
    btcomm.GetMbbDiagPacket(packet);
    return packet;
  }

  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.MBB_DIAGNOSTICS;
  }
}
