/*
 * Binds Java declarations to a native library that builds and parses packets. The static
 * initializer loads the library when the class is initialized, before any instance exists. Each
 * Get...Packet method has native code fill a ZeroBtPacketBytes with the bytes of one request or
 * command built from its arguments, and ParsePacket fills a ZeroBtPacket from received bytes. All
 * of them return a short status whose meaning the native side defines.
 */
package com.ValvoRo.dataAccess.bluetooth;

import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;

public class BTApiWrapper {
    private static BTApiWrapper sInstance = null;

    public static BTApiWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new BTApiWrapper();
        }

        return sInstance;
    }

    static final private String ZERO_BT_API_LIBRARY_NAME = "ZeroBtApi";

    static {
        // System.loadLibrary maps the name to the platform file, libZeroBtApi.so on Android, and
        // throws UnsatisfiedLinkError if it cannot be loaded; that fails class initialization, so
        // no method here can be used.
        System.loadLibrary(ZERO_BT_API_LIBRARY_NAME);
    }

    native public short ZeroBtPacketStartup();

    native public short ZeroBtPacketShutdown();

    native public short GetDashStatus1Packet(ZeroBtPacketBytes packet);

    native public short GetDashStatus2Packet(ZeroBtPacketBytes packet);

    native public short GetDashStatus3Packet(ZeroBtPacketBytes packet);

    native public short GetMainBoardReadPacket(ZeroBtPacketBytes packet);

    native public short GetMbbDiagPacket(ZeroBtPacketBytes packet);

    native public short GetBmsDiagPacket(ZeroBtPacketBytes packet);

    native public short GetBatteryPacket(ZeroBtPacketBytes packet);

    native public short GetEcusPacket(ZeroBtPacketBytes packet);

    native public short GetVersionPacket(ZeroBtPacketBytes packet);

    native public short GetResendPacket(ZeroBtPacketBytes packet);

    native public short GetNullPacket(ZeroBtPacketBytes packet);

    native public short GetBikeInfoPacket(ZeroBtPacketBytes packet);

    native public short GetPowerPackPacket(ZeroBtPacketBytes packet);

    native public short GetCmdChDriveParamPacket(ZeroBtPacketBytes packet, int timestamp, int value);

    native public short GetCmdChBmsIndexPacket(ZeroBtPacketBytes packet, int bmsIndex);

    native public short GetCmdChActiveBootBankPacket(ZeroBtPacketBytes packet);

    native public short GetCmdChEcuIndexPacket(ZeroBtPacketBytes packet, byte ecuType, int ecuIndex);

    native public short GetCmdChMemReadAddrPacket(ZeroBtPacketBytes packet, byte address);

    native public short GetCmdChMemReadSizePacket(ZeroBtPacketBytes packet);

    native public short GetCmdChPerformUpdatePacket(ZeroBtPacketBytes packet);

    native public short GetCmdChTestModePacket(ZeroBtPacketBytes packet, byte state, int timestamp);

    native public short GetCmdChUpdateImageInfoPacket(ZeroBtPacketBytes packet, byte slot,
                                                      byte imageId, byte numParts, int totalSize);

    native public short GetCmdChUpdateStatusPacket(ZeroBtPacketBytes packet);

    native public short GetUploadDataPacket(ZeroBtPacketBytes packet, int sequence, int[] words);

    native public short GetUploadHashPacket(ZeroBtPacketBytes packet, int sequence, int[] words);

    native public short GetResetEEPROMPointerPacket(ZeroBtPacketBytes packet, int pointer);

    native public short GetProtocolVersionPacket(ZeroBtPacketBytes rawBytes, int version);

    /**
     * Parses raw bytes into the given packet.
     *
     * @param bytes  Raw packet bytes
     * @param length Length of packet
     * @param packet Destination packet
     */
    native public short ParsePacket(byte[] bytes, int length, ZeroBtPacket packet);

    /**
     * The fields are package-private, and the only Java writer is SetInfo, which is private and
     * not called from Java here; JNI code can call private methods, so native code can fill the
     * packet through it.
     */
    public static class ZeroBtPacket {
        byte[] head;
        int len_words;

        byte[] tag;
        BaseBody body;

        byte[] tail;
        int crc32;

        /**
         * Body is reset to null on each call, so a body from an earlier parse does not carry over
         * and must be set separately.
         */
        private void SetInfo(byte[] head, int len_words, byte[] tag, byte[] tail, int crc32) {
            this.head = head;
            this.len_words = len_words;

            this.tag = tag;
            this.body = null;

            this.tail = tail;
            this.crc32 = crc32;
        }
    }

    public static class ZeroBtPacketBytes {
        /**
         * Starts null, as nothing in Java assigns it.
         */
        byte[] info;
    }
}
