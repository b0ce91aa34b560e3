/*
 * Callback through which a device row reports the chosen device.
 */
package com.valvoro.ui.connect;

import android.bluetooth.BluetoothDevice;

import com.valvoro.ui.base.BaseView;

public interface ConnectDelegate2 extends BaseView {
    void onDeviceConnected(BluetoothDevice device);
}
