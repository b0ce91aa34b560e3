package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

/**
 * A body split across packets. The flag word marks the first, last and failed packets.
 */
public class DiagnosticsBaseBody extends BaseBody {
    // Diagnostics flags
    public static final int FLAG_FIRST_PACKET = 0x40000000;

    public static final int FLAG_FAIL_PACKET = 0x20000000;
    /**
     * This is the sign bit, so the value is negative. The flags are tested with != 0, because > 0
     * would never match it.
     */
    public static final int FLAG_LAST_PACKET = 0x80000000;
    public static final int FLAG_NONE = 0x00000000;

    public boolean first_packet; // Set when this is the first packet of a multi-packet message
    public boolean last_packet; // Set when this is the last packet of the message
    public boolean fail;
    public byte[] payload;

    /**
     * Each bit is tested on its own, so first_packet and last_packet can both be true. The payload
     * array is kept as passed, not copied here.
     */
    protected DiagnosticsBaseBody(int diag_flags, byte[] payload) {
        this.last_packet = (diag_flags & FLAG_LAST_PACKET) != 0;
        this.first_packet = (diag_flags & FLAG_FIRST_PACKET) != 0;
        this.fail = (diag_flags & FLAG_FAIL_PACKET) != 0;
        this.payload = payload;

    }
}
