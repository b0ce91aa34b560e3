/*
 * Works out the Bluetooth connection state and reports it to one listener. start() reads a saved
 * device address from default shared preferences and checks the adapter. It then either reports a
 * state at once or hands the matching bonded device to the shared BTSession to connect. Connect
 * results arrive later through a listener on the BTController singleton. Every change goes through
 * setState, which stores the state before notifying.
 */
package com.valvoro.utility;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valvoro.data.bluetooth.BTController;
import com.valvoro.data.bluetooth.BTSession;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.ui.base.BaseBluetoothActivity;

public final class BluetoothConnectionManager {
    private ConnectionState state;
    private final Context context;
    private final StateListener listener;
    private String tag;
    private final BTController.ConnectionListener connectionListener;
    private SharedPreferences prefs;
    private final BTSession session;
    private final BluetoothAdapter bluetoothAdapter;

    public BluetoothConnectionManager(Context context, StateListener listener) {
        this.context = context;
        this.listener = listener;
        tag = BluetoothConnectionManager.class.getSimpleName();
        // Maps the connection result to CONNECTED or BOUND_NOT_CONNECTED, notifies, then stores
        // BTController.getInstance(context) in ControllerHolder.
        connectionListener = new BTController.ConnectionListener() {
            @Override
            public void onConnectionStateChange(boolean isConnected) {
                Log.d(BluetoothConnectionManager.this.getTag(),
                        getClass().getSimpleName() + ".onConnectionStateChange() - isConnected = " + isConnected);
                if (isConnected) {
                    BluetoothConnectionManager.this.setState(ConnectionState.CONNECTED);
                } else {
                    BluetoothConnectionManager.this.setState(ConnectionState.BOUND_NOT_CONNECTED);
                }
                ControllerHolder.getInstance()
                        .setController(BTController.getInstance(BluetoothConnectionManager.this.context));
            }
        };
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        session = BTSession.getInstance();
        // Null on hardware without a Bluetooth adapter, which isBluetoothEnabled checks before
        // reading isEnabled.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BTController.getInstance(context).setConnectionListener(connectionListener);
    }

    /**
     * Compares each bonded device's address exactly with the saved one and returns null when none
     * matches.
     */
    private BluetoothDevice findBondedDevice(String address) {
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            if (device.getAddress().equals(address)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Null when no device address has been saved.
     */
    private String getSavedDeviceAddress() {
        return prefs.getString("PREF_CONNECTED_DEVICE_ADDRESS", null);
    }

    private boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    private void setState(ConnectionState state) {
        this.state = state;
        listener.onStateChanged(state);
    }

    /**
     * A bonded match starts a connect whose result comes later through connectionListener. With no
     * match the saved address is removed with a blocking commit before NOT_BOUND is reported, so
     * later start() calls act as if nothing was saved.
     */
    private void tryConnectToSavedDevice2(String address) {
        Log.d(tag, BluetoothConnectionManager.class.getSimpleName() + ".tryConnectToSavedDevice() - start of method");
        BluetoothDevice device = findBondedDevice(address);
        if (device != null) {
            session.setDevice(bluetoothAdapter, device);
            session.connect();
        } else {
            prefs.edit().remove("PREF_CONNECTED_DEVICE_ADDRESS").commit();
            setState(ConnectionState.NOT_BOUND);
        }
    }

    protected final String getTag() {
        return tag;
    }

    /**
     * Bluetooth being off wins over a saved address; with no saved address it wins unless
     * enableRequested is set. A connect attempt reports its outcome later, not from here.
     */
    public final void start() {
        String address = getSavedDeviceAddress();
        // Example: with Bluetooth off, enableRequested true and no saved address, this test is
        // false and address is null, so NOT_BOUND is reported; with an address saved, the result
        // is BT_NOT_ENABLED.
        if (!isBluetoothEnabled() && (!BaseBluetoothActivity.enableRequested || address != null)) {
            setState(ConnectionState.BT_NOT_ENABLED);
        } else if (address != null) {
            tryConnectToSavedDevice2(address);
        } else {
            setState(ConnectionState.NOT_BOUND);
        }
    }

    /**
     * NOT_BOUND and BT_NOT_ENABLED come only from start(); CONNECTED and BOUND_NOT_CONNECTED come
     * only from connectionListener.
     */
    public enum ConnectionState {
        NOT_BOUND,
        BT_NOT_ENABLED,
        BOUND_NOT_CONNECTED,
        CONNECTED
    }

    public interface StateListener {
        void onStateChanged(ConnectionState state);
    }
}
