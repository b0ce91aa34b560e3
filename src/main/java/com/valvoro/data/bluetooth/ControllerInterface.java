/*
 * Declares what a Bluetooth controller exposes: connecting and disconnecting, sending a raw packet
 * or one of several specific request packets, reporting whether it is connected, and handing each
 * parsed message body to a registered MessageListener.
 */
package com.valvoro.data.bluetooth;

import com.valvoro.data.bluetooth.bodytypes.BaseBody;

public interface ControllerInterface {

    void disconnect();
    void connect();

    void sendMessage(BTApiWrapper.ZeroBtPacketBytes packet);

    void setMessageListener(MessageListener listener);

    void SendNullPacket();
    void SendProtocolVersionPacket(int version);

    void SendBMSDiagRestartPacket();
    void SendBMS1DiagRestartPacket();
    void SendDashStatus3Packet();

    void SendReSendPacket();
    void SendResetEEPROMPointerPacket(int eepromAddress);

    void SendDashStatus1Packet();
    void SendDashStatus2Packet();

    void SendVersionPacket();

    void SendEcusPacket();

    boolean isConnected();

    interface MessageListener {
        void onMessageRead(BaseBody message);
    }
}
