package com.valvoro.data.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * The Bluetooth link to the chosen motorcycle. connect() opens the device's RFCOMM socket on a
 * background thread, which then reads the replies through BTController until the link ends.
 */
public class BTSession {
    private static final String TAG = BTSession.class.getSimpleName();
    /**
     * The serial port profile the motorcycle offers.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BTSession mInstance;

    private BluetoothAdapter mAdapter;
    private BluetoothDevice mDevice;
    private BluetoothSocket mSocket;
    /**
     * The thread of the open or opening link; null when there is none.
     */
    private Thread mThread;
    private volatile boolean mConnected;

    private BTSession() {
    }

    /**
     * Created on the first call. Every later call returns that same object.
     */
    public static BTSession getInstance() {
        if (mInstance == null) {
            mInstance = new BTSession();
        }
        return mInstance;
    }

    /**
     * Closes any link and drops the shared instance.
     */
    public static void clearSession() {
        if (mInstance != null) {
            mInstance.stop();
        }
        mInstance = null;
    }

    public void setDevice(BluetoothAdapter adapter, BluetoothDevice device) {
        mAdapter = adapter;
        mDevice = device;
    }

    /**
     * Does nothing while a link is opening; an open link is reported again. The outcome reaches
     * BTController.ConnectionListener.
     */
    public synchronized void connect() {
        if (mConnected && BTController.getInstance() != null) {
            BTController.getInstance().notifyConnectionState(true, false);
        }
        if (mDevice == null || mThread != null) {
            return;
        }
        final BluetoothDevice device = mDevice;
        mThread = new Thread(() -> run(device), TAG);
        mThread.start();
    }

    /**
     * Closes the link. It is then reported as closed, not as lost.
     */
    public synchronized void stop() {
        Thread thread = mThread;
        mThread = null;
        mConnected = false;
        closeSocket();
        if (thread != null) {
            thread.interrupt();
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    private void run(BluetoothDevice device) {
        BTController controller = BTController.getInstance();
        boolean opened = false;
        try {
            if (mAdapter != null) {
                mAdapter.cancelDiscovery();
            }
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            synchronized (this) {
                if (mThread != Thread.currentThread()) {
                    socket.close();
                    return;
                }
                mSocket = socket;
            }
            socket.connect();
            opened = true;
            mConnected = true;
            if (controller != null) {
                controller.onSessionOpened(device.getAddress(), socket.getOutputStream());
                controller.read(socket.getInputStream());
            }
        } catch (IOException e) {
            Log.d(TAG, "Link ended: " + e.getMessage());
        } finally {
            boolean current;
            synchronized (this) {
                current = mThread == Thread.currentThread();
                if (current) {
                    mThread = null;
                    mConnected = false;
                    closeSocket();
                }
            }
            if (controller != null) {
                controller.onSessionClosed(opened && current);
            }
        }
    }

    private void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.d(TAG, "Close failed: " + e.getMessage());
            }
            mSocket = null;
        }
    }
}
