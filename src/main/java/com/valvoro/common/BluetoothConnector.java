/*
 * Tracks whether the app is linked to a previously saved Bluetooth device and reports each state
 * change to one listener supplied at construction. The constructor registers an internal callback
 * with the shared BTController. startConnector or refreshBtDeviceStatus then reads the saved
 * device address and either reports a state directly or asks the shared BTSession to connect. When
 * a connection attempt is made, the outcome is reported through that registered callback, which
 * sets CONNECTED or BOUND_NOT_CONNECTED and installs the controller in ControllerHolder.
 */
package com.ValvoRo.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ValvoRo.R;
import com.ValvoRo.UI.BaseSearchDeviceActivity;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.bluetooth.BTController;
import com.ValvoRo.dataAccess.bluetooth.BTSession;
import com.flurry.android.FlurryAgent;

import java.util.Iterator;
import java.util.Set;

public class BluetoothConnector
{
    protected String TAG = getClass().getSimpleName();

    public enum ConnectionStatusEnum {NOT_BOUND, BT_NOT_ENABLED, BOUND_NOT_CONNECTED, CONNECTED}

    private Context                     mContext;
    private BTSession                   mBtSession;
    /**
     * Starts as null, so the first startConnector call always runs refreshBtDeviceStatus.
     */
    private ConnectionStatusEnum        mConnectionStatus;
    private BluetoothAdapter            mBluetoothAdapter;
    private SharedPreferences           mPrefs;
    private ConnectionStatusChangeListener mListener;

    public BluetoothConnector(Context context, ConnectionStatusChangeListener listener)
    {
        mContext         = context;
        mListener        = listener;
        mPrefs           = PreferenceManager.getDefaultSharedPreferences(context);
        mBtSession       = BTSession.getInstance();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // mConnectionListener is already built here, because Java runs field initializers before
        // the constructor body.
        BTController.getInstance(mPrefs).setConnectionListener(mConnectionListener);
    }

    public interface ConnectionStatusChangeListener
    {
        public void onConnectionChanged(ConnectionStatusEnum connectionStatus);
    }

    /**
     * A connector that is already CONNECTED only re-announces that state to the listener instead
     * of reconnecting.
     */
    public void startConnector()
    {
        if (mConnectionStatus != ConnectionStatusEnum.CONNECTED)
            refreshBtDeviceStatus();
        else
            setConnectionStatus(ConnectionStatusEnum.CONNECTED);
    }

    /**
     * The listener is notified on every call, including repeats of the same status.
     */
    private void setConnectionStatus(ConnectionStatusEnum status)
    {
        mConnectionStatus = status;
        mListener.onConnectionChanged(mConnectionStatus);
    }

    private boolean isBluetoothEnabled()
    {
        return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled());
    }

    private String getPreviouslyConnectedDevice()
    {
        return mPrefs.getString(Consts.PREF_LAST_CONNECTED_DEVICE_ADDRESS, null);
    }

    /**
     * When a device is found, no status is set here; it changes only when the BTController
     * callback fires.
     */
    private void tryConnectToSavedDevice(String deviceAddress)
    {
        Log.d(TAG, getClass().getSimpleName() + ".tryConnectToSavedDevice() - start of method");
        BluetoothDevice deviceBound = getDeviceIfBound(deviceAddress);

        if (deviceBound != null)
        {
            mBtSession.setDevice(mBluetoothAdapter, deviceBound);
            mBtSession.connect();
        }
        else {
            // A saved address that is no longer bonded is erased, so later refreshes go straight
            // to NOT_BOUND without scanning again.
            mPrefs.edit().remove(Consts.PREF_LAST_CONNECTED_DEVICE_ADDRESS).commit();
            setConnectionStatus(ConnectionStatusEnum.NOT_BOUND);
        }
    }

    /**
     * Scans the bonded set linearly for an exact address string match and returns null when none
     * matches. It is only reached after isBluetoothEnabled has confirmed that the adapter is
     * non-null.
     */
    private BluetoothDevice getDeviceIfBound(String deviceAddress)
    {
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
        BluetoothDevice theDevice = null;

        while (iterator.hasNext())
        {
            BluetoothDevice device = iterator.next();
            if (device.getAddress().equals(deviceAddress))
            {
                theDevice = device;
                break;
            }
        }

        return theDevice;
    }

    private BTController.ConnectionListener mConnectionListener = new BTController.ConnectionListener()
    {
        public void onConnectionStateChange(boolean isConnected)
        {
            Log.d(TAG, this.getClass().getSimpleName() +
                       ".onConnectionStateChange() - isConnected = " +
                       isConnected);
            
            if (isConnected)
            {
                FlurryAgent.logEvent(mContext.getString(R.string.connectionsToMotorcycle));
                setConnectionStatus(ConnectionStatusEnum.CONNECTED);
            }
            else setConnectionStatus(ConnectionStatusEnum.BOUND_NOT_CONNECTED);

            // Runs after both connect and disconnect, so ControllerHolder holds the BTController
            // either way.
            ControllerHolder.getInstance().setController(BTController.getInstance(mPrefs));
        }
    };

    public void refreshBtDeviceStatus()
    {
        // A null result means no device was saved, or that it was removed in
        // tryConnectToSavedDevice.
        String deviceAddress = getPreviouslyConnectedDevice();

        // BT_NOT_ENABLED is reported only until the permission request has happened once; after
        // that a disabled adapter reports NOT_BOUND and keeps the saved device address.
        if (!isBluetoothEnabled() && !BaseSearchDeviceActivity.hasBtPermissionRequestedOnce)
            setConnectionStatus(ConnectionStatusEnum.BT_NOT_ENABLED);
        else if (deviceAddress != null && isBluetoothEnabled())
            tryConnectToSavedDevice(deviceAddress);
        else
            setConnectionStatus(ConnectionStatusEnum.NOT_BOUND);
    }
}
