/*
 * Lists paired and newly discovered Bluetooth devices whose name contains "valvoro" as rows, and
 * connects to a chosen device. Discovery results arrive through a broadcast receiver. That
 * receiver adds rows and, when discovery ends, switches the two observable flags; the lifecycle
 * hooks unregister and re-register it around pauses. onDeviceConnected starts a BTSession
 * connection. onConnectionStateChange then points the shared ControllerHolder at the Bluetooth
 * controller on success, or at the demo controller otherwise. onViewCreated must run first so that
 * this object is the BTController's listener.
 */
package com.valvoro.ui.connect

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableList
import com.ValvoRo.R
import com.valvoro.data.bluetooth.BTController
import com.valvoro.data.bluetooth.BTSession
import com.valvoro.data.bluetooth.ControllerHolder
import com.valvoro.data.bluetooth.DemoController
import com.valvoro.ui.base.BaseViewModel
import me.tatarka.bindingcollectionadapter2.ItemBinding
import timber.log.Timber
import java.util.Locale

class

MotorcycleConnectViewModel(

    mPrefs: SharedPreferences

) : BaseViewModel(), ConnectDelegate2, BTController.ConnectionListener {

    lateinit var delegate: ConnectDelegate

    // True from startScanning until discovery finishes; the pause and create hooks use it to
    // decide whether the receiver should be registered.
    private var scanRequested = false
    private var receiverRegistered = false
    // True from the start of a connection attempt until a disconnected state arrives; it blocks a
    // second attempt and decides whether a disconnect counts as a failure.
    private var connecting = false
    private val scanningFlag: ObservableBoolean = ObservableBoolean(true)
    private val discoveryFinishedFlag: ObservableBoolean = ObservableBoolean(false)

    private val rows: ObservableList<MotorcycleRowViewModel> = ObservableArrayList()
    // 6 is the data binding variable id of a row
    private val rowAdapter: ItemBinding<MotorcycleRowViewModel> = ItemBinding.of(6, R.layout.row_connect_motorcycle)

    private val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    // Found devices that are already bonded are skipped, since loadPairedDevices lists those. The
    // finished broadcast unregisters this receiver and switches the flags from scanning to
    // finished.
    private val discoveryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    if (device == null) throw NullPointerException()

                    if (!isMotorcycleName(device)) return
                    if (device.bondState != BluetoothDevice.BOND_BONDED) {
                        addOrUpdateRow(device)
                    }
                }

                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    Timber.d("Bluetooth Action Discovery Finished")
                    if (receiverRegistered) unregisterReceivers()
                    scanRequested = false
                    scanningFlag.set(false)
                    discoveryFinishedFlag.set(true)
                }

                else -> {
                }
            }
        }
    }

    // Rows are keyed by address, so repeated found broadcasts for one device add a single row; an
    // existing row is left unchanged.
    private fun addOrUpdateRow(device: BluetoothDevice) {
        val matches = rows.filter { it.getDevice()?.address.equals(device.address) }
        if (matches.isEmpty()) {
            val row = MotorcycleRowViewModel()
            row.setDevice(device)
            row.setDelegate(this)
            rows.add(row)
        }
    }

    private fun connectToDevice(device: BluetoothDevice) {
        val session = BTSession.getInstance()
        session.setDevice(bluetoothAdapter, device)
        session.connect()
    }

    // Returns true only when an adapter exists and is on. If Bluetooth is off, it asks the hosting
    // activity to show the enable prompt under the given request code and returns false, so the
    // caller stops and must be called again.
    private fun ensureBluetoothEnabled(requestCode: Int): Boolean {
        val adapter = bluetoothAdapter ?: return false
        if (!adapter.isEnabled) {
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            (delegate.viewContext as? Activity)?.startActivityForResult(intent, requestCode)
            return false
        } else {
            return true
        }
    }

    // Case-insensitive: "ValvoRo X1" lowercases to "valvoro x1" and passes, while a null or empty
    // name fails.
    private fun isMotorcycleName(device: BluetoothDevice): Boolean {
        val name = device.name
        return !TextUtils.isEmpty(name) && name.lowercase(Locale.getDefault()).contains("valvoro")
    }

    private fun registerReceivers() {
        val foundFilter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        delegate.viewContext.registerReceiver(discoveryReceiver, foundFilter)
        val finishedFilter = IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        delegate.viewContext.registerReceiver(discoveryReceiver, finishedFilter)
        receiverRegistered = true
    }

    private fun unregisterReceivers() {
        delegate.viewContext.unregisterReceiver(discoveryReceiver)
        receiverRegistered = false
    }

    // Loading shows on every row with this device's address before the connect starts; connecting
    // is not cleared on success.
    override fun onDeviceConnected(device: BluetoothDevice) {
        // Ignore if already connected
        if (connecting) return
        connecting = true
        rows.filter {
            it.getDevice()?.address.equals(device.address)
        }.forEach {
            it.showLoading()
        }
        connectToDevice(device)
    }

    fun getRowAdapter(): ItemBinding<MotorcycleRowViewModel> {
        return rowAdapter
    }

    fun getRows(): ObservableList<MotorcycleRowViewModel> {
        return rows
    }

    // Bonded devices still need a matching name, and nothing is added if Bluetooth is off or
    // missing.
    fun loadPairedDevices() {
        if (!ensureBluetoothEnabled(9000)) return
        val adapter = bluetoothAdapter!!
        val devices = adapter.bondedDevices
        if (devices.size > 0) {
            devices.forEach {
                if (isMotorcycleName(it)) {
                    Timber.d("Paired Device: %s", it.name)
                    addOrUpdateRow(it)
                }
            }
        }
    }

    fun getDiscoveryFinishedFlag(): ObservableBoolean {
        return discoveryFinishedFlag
    }

    fun getScanningFlag(): ObservableBoolean {
        return scanningFlag
    }

    // A stop that is not finishing keeps the receiver registered.
    fun onActivityStopped() {
        val activity = delegate.viewContext as? Activity
        if (activity != null && activity.isFinishing && scanRequested && receiverRegistered)
            unregisterReceivers()
    }

    // While paused, the receiver misses found and finished broadcasts, so scanRequested stays true
    // and onViewCreated registers it again.
    fun onViewPaused() {
        if (scanRequested && receiverRegistered) {
            unregisterReceivers()
        }
        // A finishing screen detaches from the shared controller before the next screen attaches.
        val activity = delegate.viewContext as? Activity
        if (activity != null && activity.isFinishing) {
            BTController.getInstance(delegate.viewContext)?.setConnectionListener(null)
        }
    }

    // Needs delegate set, and throws if BTController.getInstance returns null.
    fun onViewCreated() {
        if (scanRequested) registerReceivers()
        BTController.getInstance(delegate.viewContext)!!.setConnectionListener(this)
    }

    // The failure message appears only if an attempt was under way; any disconnect falls back to
    // the demo controller and allows a new attempt.
    override fun onConnectionStateChange(connected: Boolean) {
        if (connected) {
            ControllerHolder.getInstance().setController(BTController.getInstance(delegate.viewContext))
            delegate.onConnectionComplete()
        } else {
            if (connecting) {
                delegate.showConnectionFailed()
            }
            ControllerHolder.getInstance().setController(DemoController.getInstance())
            connecting = false
        }
    }

    // Receivers are registered before discovery starts so no broadcast is missed, and a discovery
    // already running is cancelled so a fresh one begins.
    fun startScanning() {
        if (!ensureBluetoothEnabled(9001)) return

        scanRequested = true
        registerReceivers()
        val adapter = bluetoothAdapter!!
        if (adapter.isDiscovering) {
            adapter.cancelDiscovery()
        }
        adapter.startDiscovery()
    }

    override fun getViewContext(): Context {
        return delegate.viewContext
    }
}
