/*
 * View model for one row in a device list. It holds the device and its name for binding, plus a
 * loading flag, and hands the device to its delegate when the row is chosen.
 */
package com.valvoro.ui.connect;

import android.bluetooth.BluetoothDevice;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.valvoro.ui.base.BaseViewModel;

public final class MotorcycleRowViewModel extends BaseViewModel {

    private BluetoothDevice device;

    public ConnectDelegate2 delegate;

    private final ObservableField<String> deviceName = new ObservableField<>();
    private final ObservableBoolean loading = new ObservableBoolean(false);

    public final BluetoothDevice getDevice() {
        return this.device;
    }

    public final ObservableField<String> getDeviceName() {
        return this.deviceName;
    }

    public final ObservableBoolean getLoading() {
        return this.loading;
    }

    public final void connect() {
        BluetoothDevice device = this.device;
        // Does nothing until setDevice has run, and the delegate must already be set or this call
        // throws.
        if (device != null)
            delegate.onDeviceConnected(device);
    }

    public final void showLoading() {
        loading.set(true);
    }

    public final void setDevice(BluetoothDevice device) {
        this.device = device;

        // The device must be non-null, since its name is read at once.
        String name = device.getName();
        deviceName.set(name);
    }

    public final void setDelegate(ConnectDelegate2 delegate) {
        this.delegate = delegate;
    }
}
