/*
 * Contract for a bike connection, real or demo, that ControllerHolder stores and hands out: it
 * connects and disconnects, sends raw packets or builds named request packets, and passes received
 * packets as BaseBody to a MessageListener.
 */
package com.ValvoRo.dataAccess;

import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;

public interface ControllerInterface {
    boolean isConnected();
    void connect();
    void disconnect();;
    void sendMessage(BTApiWrapper.ZeroBtPacketBytes packet);
    void setMessageListener(MessageListener newOne);
    // DASH1
    void SendDashStatus1Packet();
    // DASH2
    void SendDashStatus2Packet();
    // DASH3
    void SendDashStatus3Packet();
    // Reset EEPROM Pointer
    void SendResetEEPROMPointerPacket(int paramPointer);
    // SendEcusPacket
    void SendEcusPacket();
    // Protocol version
    void SendProtocolVersionPacket(int version);
    // Send Version
    void SendVersionPacket();
    // BMS Diag2
    void SendBMS1DiagRestartPacket();
    // BMS Diag1
    void SendBMSDiagRestartPacket();
    // Resend
    void SendReSendPacket();
    // Null
    void SendNullPacket();

    /**
     * Callback through which an implementation delivers received bodies.
     */
    public interface MessageListener {
        void OnMessageRead(BaseBody packet);
    }

}
