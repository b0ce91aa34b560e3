/*
 * Base for multi-packet bodies: the constructor splits three flag bits of one int into booleans
 * and keeps the payload bytes as given.
 */
package com.valvoro.data.bluetooth.bodytypes;

/**
 * Common elements for BMS and MBB diagnostics messages.
 */
public abstract class DiagnosticsBaseBody extends BaseBody {

  public static final int FLAG_NONE = 0;
  public static final int FLAG_FAIL_PACKET = 1 << 29;
  public static final int FLAG_FIRST_PACKET = 1 << 30;
  public static final int FLAG_LAST_PACKET = 1 << 31;

  public boolean last_packet;
  public boolean first_packet;
  public boolean fail;
  public byte[] payload;

  protected DiagnosticsBaseBody(int flags, byte[] payload) {
    // FLAG_LAST_PACKET is the sign bit, so any negative flags value sets last_packet; flags
    // 0x60000000 sets first_packet and fail only.
    last_packet = (flags & FLAG_LAST_PACKET) != 0;
    first_packet = (flags & FLAG_FIRST_PACKET) != 0;
    fail = (flags & FLAG_FAIL_PACKET) != 0;
    this.payload = payload;
  }
}
