/*
 * Wraps the protocol version number reported by the motorcycle, with constants for known
 * model-year versions.
 */
package com.valvoro.data.bluetooth.bodytypes;

/**
 * Protocol version reported by the motorcycle.
 */

public class PacketVersion extends BaseBody {

  // Protocol versions by model year.
  public static final int MY13_PRVR = 1080;
  public static final int MY14_PRVR = 5120;
  /**
   * Several years share a value, MY15 and MY16 both 5432 and MY17 through MY20 all 5888, so a
   * version alone cannot identify those years.
   */
  public static final int MY15_PRVR = 5432;
  public static final int MY16_PRVR = 5432;
  public static final int MY17_PRVR = 5888;
  public static final int MY18_PRVR = 5888;
  public static final int MY19_PRVR = 5888;
  public static final int MY20_PRVR = 5888;
  public int version;

  public PacketVersion(int protocolVersion) {
    version = protocolVersion;
  }

  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.PACKET_VERSION;
  }

  @Override
  public String toString() {
    return String.format("Protocol Version: %d", version);
  }
}
