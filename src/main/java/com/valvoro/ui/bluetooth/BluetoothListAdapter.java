package com.ValvoRo.UI.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.UI.BaseSearchDeviceActivity;
import com.ValvoRo.dataAccess.bluetooth.BTSession;

import java.util.ArrayList;

/**
 * Adapter for the Bluetooth device list that also handles taps. Tapping the auto-connect device
 * disconnects and forgets it; tapping any other device starts a connection.
 */
public class BluetoothListAdapter extends ArrayAdapter<BluetoothListActivity.DeviceWrapper> implements AdapterView.OnItemClickListener
{
    private final String TAG = getClass().getSimpleName();

    BluetoothAdapter btAdapter;
    BTSession btSession;
    ArrayList<BluetoothListActivity.DeviceWrapper> devices;

    private OnShowConnectingListener listener;


    public BluetoothListAdapter(Context context, ArrayList<BluetoothListActivity.DeviceWrapper> objects, BluetoothAdapter btAdapter, OnShowConnectingListener listener)
    {
        super(context, R.layout.bluetooth_device_item, R.id.txtDeviceName, objects);

        // This is the same list the base adapter was given, so devices.get(position) and
        // getItem(position) return the same entry.
        this.devices = objects;
        this.btAdapter = btAdapter;
        this.btSession = BTSession.getInstance();
        this.listener = listener;
    }


    @Override
    public void add(BluetoothListActivity.DeviceWrapper object)
    {
        // Entries are matched by address, so a repeated scan result for a known device updates its
        // row in place instead of adding a duplicate.
        for (BluetoothListActivity.DeviceWrapper device : devices)
        {
            if (device.mBluetoothDeviceInfo.getAddress().equals(object.mBluetoothDeviceInfo.getAddress()))
            {
                device.setBluetoothDeviceInfo(object.getDevice());
                device.setState(object.getState());
                this.notifyDataSetChanged();
                return;
            }
        }

        super.add(object);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        //get list items
        View row = super.getView(position, convertView, parent);
        BluetoothListActivity.DeviceWrapper item = this.getItem(position);

        {
            //device name
            String deviceName = item.getDevice().getName();
            // A device with a null or empty name is shown by its address instead.
            if (TextUtils.isEmpty(item.getDevice().getName()))
                deviceName = item.getDevice().getAddress();

            TextView txtDeviceName = (TextView) row.findViewById(R.id.txtDeviceName);
            txtDeviceName.setText(deviceName);
        }

        {
            //device state
            TextView txtDeviceState = (TextView) row.findViewById(R.id.txtDeviceState);
            txtDeviceState.setText(devices.get(position).getState().getDisplayNameResource());
        }

        return row;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
    {
        Log.d(TAG, getClass().getSimpleName() + ".onItemClick() - device list item clicked");

        if (getItem(pos).getState() == BluetoothListActivity.DeviceWrapper.DeviceState.PairedAutoConnect)
        {
            // Clears the stored connected-device address before the session is stopped. commit()
            // writes synchronously, so the removal is saved before refreshDeviceList runs.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().remove("PREF_CONNECTED_DEVICE_ADDRESS").commit();

            // stop() is only called when the session reports a live connection.
            if (btSession.isConnected())
            {
                btSession.stop();
            }

            BaseSearchDeviceActivity.mConnectionStatus = BaseSearchDeviceActivity.ConnectionStatusEnum.NOT_BOUND;
            listener.refreshDeviceList();
            listener.setTryingToConnect(false);
        }
        else
        {
            // The connecting view is shown before connect() starts.
            listener.showConnecting();

            BluetoothDevice device = devices.get(pos).getDevice();
            btSession.setDevice(btAdapter, device);
            btSession.connect();

            listener.setTryingToConnect(true);
        }
    }


    public interface OnShowConnectingListener
    {
        void showConnecting();

        void refreshDeviceList();

        void setTryingToConnect(boolean value);
    }
}
