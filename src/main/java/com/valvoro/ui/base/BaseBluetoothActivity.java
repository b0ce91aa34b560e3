/*
 * Base activity that tracks the Bluetooth connection state for its subclasses and tries to
 * reconnect to the device address saved in preferences. On each resume outside demo mode, it
 * registers a listener on the shared BTController. It then either re-reports an existing
 * connection or runs connectIfPossible, which picks a state from the adapter, the saved address
 * and the bonded devices. Every state change goes through setState, which writes the static
 * connectionState shared by all instances and then calls the subclass hook onStateChanged.
 */
package com.valvoro.ui.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valvoro.data.bluetooth.BTController;
import com.valvoro.data.bluetooth.BTSession;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.ZeroDataHolder;

import app.shell.AppPreferences;

import java.util.Objects;
import java.util.Set;

public abstract class BaseBluetoothActivity extends BaseActivity {
    /**
     * Static, so a state reached in one activity is still seen by the next one; it starts at
     * NOT_BOUND.
     */
    public static ConnectionState connectionState = ConnectionState.NOT_BOUND;
    /**
     * Once requestEnableBluetooth has set this, connectIfPossible stops reporting BT_NOT_ENABLED
     * while the adapter is off and moves on to the saved address instead.
     */
    public static boolean enableRequested;


    private BTSession session;
    /**
     * Null on hardware without Bluetooth; the private helpers treat a null adapter as disabled and
     * as having no bonded devices.
     */
    private BluetoothAdapter bluetoothAdapter;
    private boolean resumed;


    public enum ConnectionState {
        NOT_BOUND,
        BT_NOT_ENABLED,
        BOUND_NOT_CONNECTED,
        CONNECTED,
        DEMO_MODE
    }

    /**
     * Scans the bonded set for an exact address match; returns null when there is no adapter, no
     * bonded set or no match.
     */
    private BluetoothDevice findBondedDevice(String deviceAddress) {
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices != null) {
                for (BluetoothDevice device : pairedDevices) {
                    if (Objects.equals(device.getAddress(), deviceAddress)) {
                        return device;
                    }
                }
            }
        }
        return null;
    }

    private boolean isBluetoothEnabled() { return bluetoothAdapter != null && bluetoothAdapter.isEnabled(); }

    /**
     * The static field is written before the hook runs, so an onStateChanged that reads
     * connectionState sees the new value.
     */
    private void setState(ConnectionState connectionState) {
        BaseBluetoothActivity.connectionState = connectionState;
        onStateChanged(connectionState);
    }

    /**
     * If the adapter is on and the saved address is no longer bonded, it is cleared from
     * preferences so later calls go straight to NOT_BOUND.
     */
    private void connectToSavedDevice(String deviceAddress) {
        timber.log.Timber.d("tryConnectToSavedDevice");
        BluetoothDevice device = findBondedDevice(deviceAddress);
        // A bonded match only starts the connect; the CONNECTED or BOUND_NOT_CONNECTED state
        // arrives later through the listener set in startConnectionListening.
        if (device != null) {
            if (session != null){
                session.setDevice(bluetoothAdapter, device);
            }
            if (session != null){
                session.connect();
            }
        } else if (!isBluetoothEnabled()) {
            setState(ConnectionState.BOUND_NOT_CONNECTED);
        } else {
            AppPreferences.INSTANCE.setConnectedDeviceAddress(null);
            setState(ConnectionState.NOT_BOUND);
        }
    }



    protected final void requestEnableBluetooth() {
        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBTIntent, 9003);
        // Set as soon as the prompt is launched, whatever the user answers.
        enableRequested = true;
    }

    protected final boolean isActive() { return resumed; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumed = true;
        PreferenceManager.getDefaultSharedPreferences(this);
        session = BTSession.getInstance();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // No connection attempts in demo mode.
        if (!ZeroDataHolder.getInstance().isDemoMode) {
            startConnectionListening();
        }
    }

    protected final void connectIfPossible() {
        String deviceAddress = AppPreferences.INSTANCE.getConnectedDeviceAddress();

        // Checks run in this order: for example, with the adapter off, no earlier enable request
        // and a saved address, the result is BT_NOT_ENABLED and no connect is tried.
        if (!isBluetoothEnabled() && !enableRequested) {
            setState(ConnectionState.BT_NOT_ENABLED);
        } else if (deviceAddress != null) {
            connectToSavedDevice(deviceAddress);
        } else {
            setState(ConnectionState.NOT_BOUND);
        }
    }

    /**
     * Set up a listener for bluetooth connection state
     */
    public final void startConnectionListening() {
        BTController btController = BTController.getInstance(this);
        btController.setConnectionListener(new BTController.ConnectionListener() {
            @Override
            public final void onConnectionStateChange(boolean connected) {

                // Packet requests are stopped on every change, connect and disconnect alike,
                // before the new state is set.
                ZeroDataHolder.getInstance().stopPacketRequests();

                timber.log.Timber.d("Connection State Change: " + connected);
                if (connected) {
                    setState(ConnectionState.CONNECTED);
                } else {
                    setState(ConnectionState.BOUND_NOT_CONNECTED);
                }

                //Update static controller instance
                ControllerHolder.getInstance().setController(BTController.getInstance(BaseBluetoothActivity.this));
            }
        });

        // When a connection already exists, the state is sent again so this subclass gets
        // onStateChanged without a new connect.
        if (connectionState != ConnectionState.CONNECTED) {
            connectIfPossible();
        } else {
            setState(ConnectionState.CONNECTED);
        }
    }

    public abstract void onStateChanged(ConnectionState connectionState);
}
