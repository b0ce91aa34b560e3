package com.valvoro.data.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.shell.AppPreferences;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Controller for a live motorcycle over the BTSession link. It writes the request frames that
 * BTApiWrapper builds, splits the reply stream into frames, parses each with
 * BTApiWrapper.ParsePacket and hands the body to the message listener. Every listener is called
 * on the main thread.
 */
public class BTController implements ControllerInterface {
    private static final String TAG = BTController.class.getSimpleName();
    /**
     * ParsePacket results below zero. A bad start byte drops one byte; the other errors drop the
     * whole frame, whose size SetInfo reported.
     */
    private static final short PARSE_BAD_START = -1;
    private static final short PARSE_BAD_CRC = -2;

    private static BTController mInstance;

    private final BTApiWrapper mApi = BTApiWrapper.getInstance();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OutputStream mOutput;
    private MessageListener mMessageListener;
    private ConnectionListener mConnectionListener;
    private ConnectionConnectivityListener mConnectivityListener;

    private BTController(Context context) {
        mApi.ZeroBtPacketStartup();
    }

    /**
     * Created on the first call. Every later call returns that same object.
     */
    public static BTController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BTController(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * The controller BTSession reports to; null until getInstance(Context) has run.
     */
    static BTController getInstance() {
        return mInstance;
    }

    /**
     * Drops the shared instance so that the next getInstance call creates a new one.
     */
    public static void clearBTController() {
        if (mInstance != null) {
            mInstance.mApi.ZeroBtPacketShutdown();
        }
        mInstance = null;
    }

    public void setConnectionListener(ConnectionListener listener) {
        mConnectionListener = listener;
    }

    public void setConnectionConnectivityListener(ConnectionConnectivityListener listener) {
        mConnectivityListener = listener;
    }

    public void removeConnectionConnectivityListener() {
        mConnectivityListener = null;
    }

    @Override
    public void setMessageListener(MessageListener listener) {
        mMessageListener = listener;
    }

    @Override
    public void connect() {
        BTSession.getInstance().connect();
    }

    @Override
    public void disconnect() {
        BTSession.getInstance().stop();
    }

    @Override
    public boolean isConnected() {
        return BTSession.getInstance().isConnected();
    }

    /**
     * Requests are dropped while no link is open.
     */
    @Override
    public synchronized void sendMessage(BTApiWrapper.ZeroBtPacketBytes packet) {
        if (mOutput == null || packet.info == null) {
            Log.d(TAG, "Not connected, request dropped");
            return;
        }
        try {
            mOutput.write(packet.info);
            mOutput.flush();
        } catch (IOException e) {
            Log.e(TAG, "Write failed", e);
        }
    }

    @Override
    public void SendNullPacket() {
        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        mApi.GetNullPacket(packet);
        sendMessage(packet);
    }

    @Override
    public void SendProtocolVersionPacket(int version) {
        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        mApi.GetProtocolVersionPacket(packet, version);
        sendMessage(packet);
    }

    /**
     * Restarts the diagnostics read of BMS head 0.
     */
    @Override
    public void SendBMSDiagRestartPacket() {
        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        mApi.GetCmdChBmsIndexPacket(packet, 0);
        sendMessage(packet);
    }

    @Override
    public void SendBMS1DiagRestartPacket() {
        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        mApi.GetCmdChBmsIndexPacket(packet, 1);
        sendMessage(packet);
    }

    @Override
    public void SendDashStatus3Packet() {
        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        mApi.GetDashStatus3Packet(packet);
        sendMessage(packet);
    }

    @Override
    public void SendReSendPacket() {
        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        mApi.GetResendPacket(packet);
        sendMessage(packet);
    }

    @Override
    public void SendResetEEPROMPointerPacket(int eepromAddress) {
        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        mApi.GetResetEEPROMPointerPacket(packet, eepromAddress);
        sendMessage(packet);
    }

    @Override
    public void SendDashStatus1Packet() {
        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        mApi.GetDashStatus1Packet(packet);
        sendMessage(packet);
    }

    @Override
    public void SendDashStatus2Packet() {
        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        mApi.GetDashStatus2Packet(packet);
        sendMessage(packet);
    }

    @Override
    public void SendVersionPacket() {
        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        mApi.GetVersionPacket(packet);
        sendMessage(packet);
    }

    @Override
    public void SendEcusPacket() {
        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        mApi.GetEcusPacket(packet);
        sendMessage(packet);
    }

    /**
     * Called by BTSession on its thread once the socket is open. The address is saved, so the
     * base activities reconnect to this motorcycle later.
     */
    synchronized void onSessionOpened(String address, OutputStream output) {
        mOutput = output;
        AppPreferences.INSTANCE.setConnectedDeviceAddress(address);
        notifyConnectionState(true, false);
    }

    /**
     * Called by BTSession when the link ends or could not be opened. lost is set when an open link
     * ended without stop().
     */
    void onSessionClosed(boolean lost) {
        synchronized (this) {
            mOutput = null;
        }
        notifyConnectionState(false, lost);
    }

    void notifyConnectionState(final boolean connected, final boolean lost) {
        mMainHandler.post(() -> {
            if (mConnectionListener != null) {
                mConnectionListener.onConnectionStateChange(connected);
            }
            if (lost && mConnectivityListener != null) {
                mConnectivityListener.onConnectionLost();
            }
        });
    }

    /**
     * Runs on BTSession's thread until the stream ends. Bytes are kept until they form a whole
     * frame, so a frame split over several reads is parsed once complete.
     */
    void read(InputStream input) throws IOException {
        byte[] buffer = new byte[1024];
        int length = 0;
        BTApiWrapper.ZeroBtPacket packet = new BTApiWrapper.ZeroBtPacket();
        while (true) {
            if (length == buffer.length) {
                buffer = Arrays.copyOf(buffer, buffer.length * 2);
            }
            int count = input.read(buffer, length, buffer.length - length);
            if (count < 0) {
                return;
            }
            length += count;
            short result;
            while (length > 0 && (result = mApi.ParsePacket(buffer, length, packet)) != 0) {
                int used;
                if (result > 0) {
                    used = result;
                    deliver(packet.body);
                } else if (result == PARSE_BAD_START) {
                    used = 1;
                } else {
                    used = packet.head.length + packet.len_words * 4 + packet.tail.length;
                    Log.d(TAG, "Bad frame dropped: " + result);
                    if (result == PARSE_BAD_CRC) {
                        mMainHandler.post(this::SendReSendPacket);
                    }
                }
                length -= used;
                System.arraycopy(buffer, used, buffer, 0, length);
            }
        }
    }

    private void deliver(final BaseBody body) {
        mMainHandler.post(() -> {
            if (mMessageListener != null) {
                mMessageListener.onMessageRead(body);
            }
        });
    }

    /**
     * Told true once a link opens and false when it ends or fails to open.
     */
    public interface ConnectionListener {
        void onConnectionStateChange(boolean isConnected);
    }

    /**
     * Told when an open link drops without being stopped.
     */
    public interface ConnectionConnectivityListener {
        void onConnectionLost();
    }
}
