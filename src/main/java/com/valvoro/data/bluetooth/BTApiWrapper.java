package com.valvoro.data.bluetooth;

import com.valvoro.data.bluetooth.bodytypes.BaseBody;

/// This Class handles all JNI functions for the ZeroBT API
public class BTApiWrapper {
    /**
     * Passed without the lib prefix or .so suffix. System.loadLibrary adds the platform naming, so
     * this resolves to libZeroBtApi.so.
     */
    private static final String ZERO_BT_API_LIBRARY_NAME = "ZeroBtApi";

    /**
     * Holds the single shared wrapper. The native methods are instance methods, so callers need
     * this object to reach them.
     */
    private static BTApiWrapper sInstance = null;

    /**
     * Get access to the functions in the underlying ZeroBt API
     * @return an instance of the BTApiWrapper class
     */
    public static BTApiWrapper getInstance()
    {
        // Created on the first call. Every later call returns that same object.
        if (sInstance == null)
        {
            sInstance = new BTApiWrapper();
        }
        return sInstance;
    }

    /**
     * Runs once when the class is initialized, before any native method can be invoked. If the
     * library cannot be found, initialization fails with UnsatisfiedLinkError and none of the
     * native calls here can be used.
     */
    static
    {
        //Load libZeroBtApi.so
        System.loadLibrary(ZERO_BT_API_LIBRARY_NAME);
    }

    /**
     * Output holder for the Get...Packet calls. They return only a short, so the packet bytes they
     * build have to come back through info. No Java code here assigns info.
     */
    public static class ZeroBtPacketBytes {
        byte[] info;
    }
    
    /**
     * Receives the result of ParsePacket. Its fields are package-private, and no Java code here
     * writes them except SetInfo.
     */
    public static class ZeroBtPacket {
        byte[] head;
        int len_words;
        byte[] tag;
        BaseBody body;
        byte[] tail;
        int crc32;

        /**
         * Private and not called from Java in this class. It overwrites every header field and
         * sets body to null, so a packet object reused across parses never keeps a body from an
         * earlier one.
         */
        private void SetInfo(byte[] head, int len_words, byte[] tag, byte[] tail, int crc32) {
            this.head = head;
            this.len_words = len_words;
            this.tag = tag;
            body = null;
            this.tail = tail;
            this.crc32 = crc32;
        }
    }
    
    // User App Specific Packet Calls
    
    /**
        Protocol version command
            ProtType - Version of protocol wanted to be used by the app
    **/
    public native short GetProtocolVersionPacket(ZeroBtPacketBytes packet, int ProtType);
    
    /**
        Resend Packet
    **/
    public native short GetResendPacket(ZeroBtPacketBytes packet);
    /**
        Reset EEPROM Pointer
            Ptr - Pointer index value to begin reading from
    **/
    public native short GetResetEEPROMPointerPacket(ZeroBtPacketBytes packet, int Ptr);

    /**
        Get BMS Index Command
            Index - Index of BMS packet wanted
    **/
    public native short GetCmdChBmsIndexPacket(ZeroBtPacketBytes packet, int Index);
    /**
        Get ECU Index Command
    **/
    public native short GetCmdChEcuIndexPacket(ZeroBtPacketBytes packet, byte EcuType, int Index);
    /**
        Get Drive Parameters Command
            RegBank - Register bank of drive param packet wanted
            PktInd - Packet Index of drive parameters packet wanted
    **/
    public native short GetCmdChDriveParamPacket(ZeroBtPacketBytes packet, int RegBank, int PktInd);
    /**
        Get Memory Address to read command
            MemAddrByteIdx - Part of memory to Read
    **/
    public native short GetCmdChMemReadAddrPacket(ZeroBtPacketBytes packet, byte MemAddrByteIdx);
    /**
        Send Memory section size to read
    **/
    public native short GetCmdChMemReadSizePacket(ZeroBtPacketBytes packet);

    /**
        Set up 'Test Mode' in the Control Module
            TestMode - The test mode to use
            ECOPct - The ECO percentage of test
    **/
    public native short GetCmdChTestModePacket(ZeroBtPacketBytes packet, byte TestMode, int ECOPct);
    /**
        Update ECU image Command
            DataLen - Length of data to be uploaded
            OverwriteFlash - Whether the flash should be overwritten
            StartBlkIdx - Starting block on flash to start uploading
            IsLastPkt - Whether the packet is the last one
    **/
    public native short GetCmdChUpdateImageInfoPacket(ZeroBtPacketBytes packet, byte DataLen, byte OverwriteFlash, byte StartBlkIdx, int IsLastPkt);
    /**
        Get Update Status
    **/
    public native short GetCmdChUpdateStatusPacket(ZeroBtPacketBytes packet);
    /**
        Get Perform Update command
    **/
    public native short GetCmdChPerformUpdatePacket(ZeroBtPacketBytes packet);
    /**
        Get currently Active Boot Bank
    **/
    public native short GetCmdChActiveBootBankPacket(ZeroBtPacketBytes packet);
    
    // Client Specific Packet Calls
    
    /**
        Get Dashboard Status 1 Packet
    **/
    public native short GetDashStatus1Packet(ZeroBtPacketBytes packet);
    /**
        Get Dashboard Status 2 Packet
    **/
    public native short GetDashStatus2Packet(ZeroBtPacketBytes packet);
    /**
        Get Dashboard Status 3 Packet
    **/
    public native short GetDashStatus3Packet(ZeroBtPacketBytes packet);
    /**
        Get Bike Info Packet
    **/
    public native short GetBikeInfoPacket(ZeroBtPacketBytes packet);
    /**
        Get Battery Info Packet
    **/
    public native short GetBatteryPacket(ZeroBtPacketBytes packet);
    /**
        Get BMS Diagnostic Info Packet
    **/
    public native short GetBmsDiagPacket(ZeroBtPacketBytes packet);
    /**
        Get Power Pack Info Packet
    **/
    public native short GetPowerPackPacket(ZeroBtPacketBytes packet);
    /**
        Get Motor and Battery Board (MBB) Diagnostic Info Packet
    **/
    public native short GetMbbDiagPacket(ZeroBtPacketBytes packet);
    /**
        Get ECU Info Packet
    **/
    public native short GetEcusPacket(ZeroBtPacketBytes packet);
    /**
        Get Null Packet
    **/
    public native short GetNullPacket(ZeroBtPacketBytes packet);
    /**
        Get version packet
    **/
    public native short GetVersionPacket(ZeroBtPacketBytes packet);
    /**
        Get Main Board Read Packet
    **/
    public native short GetMainBoardReadPacket(ZeroBtPacketBytes packet);
    
    
    // Firmware Specific Packet Calls
    
    /**
        Get Hash of data to be Uploaded
            PktNum - Number of hash packet wanted
            HashData - The data in an Int[] form to be hashed
    **/
    public native short GetUploadHashPacket(ZeroBtPacketBytes packet, int PktNum, int[] HashData);
    /**
        Get upload data Packet
            PktNum - Sequential Packet number of data being uploaded
            UploadData - The section of data being uploaded
    **/
    public native short GetUploadDataPacket(ZeroBtPacketBytes packet, int PktNum, int[] UploadData);


    // Main Functions of API
    
    /**
        Parse input packet
            Bytes - input packet as bytes
            BytesLen - The length of the Bytes input array
            packet - receives the parsed packet info
    **/
    public native short ParsePacket(byte[] Bytes, int BytesLen, ZeroBtPacket packet);
    
    /**
        Starts up the main packet API
    **/
    public native short ZeroBtPacketStartup();
    
    /**
        Shuts down the main packet API
    **/
    public native short ZeroBtPacketShutdown();

}
