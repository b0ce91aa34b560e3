/*
 * Collects four preconditions for a firmware update (phone battery, power pack charge, charger and
 * bike arming) and exposes them as observables for data binding. After subscribeAll, each received
 * packet reaches onMessageRead, which stores the raw input, derives the ok flags in
 * updateReadiness and then pushes text and flags, including the combined all-ready flag, in
 * updateObservables. delegate must be assigned before refresh runs or any packet arrives, because
 * the phone battery reading and every string lookup go through its viewContext. requestUpdate
 * stops the packet flow before handing control to the delegate.
 */
package com.valvoro.ui.firmware

import android.content.Context
import android.content.SharedPreferences
import android.os.BatteryManager
import android.util.Log
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.ValvoRo.R
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.data.bluetooth.bodytypes.BaseBody
import com.valvoro.data.bluetooth.bodytypes.BatteryStatus
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType
import com.valvoro.data.bluetooth.bodytypes.PowerPack
import com.valvoro.ui.base.BaseViewModel

public class FirmwareViewModel(mPrefs: SharedPreferences) : BaseViewModel() {

    /**
     * Provides the Context for the battery service and string resources and receives
     * onUpdateRequested; being lateinit, any use before assignment throws.
     */
    lateinit var delegate: FirmwareUpdateListener

    // Background vars
    private var phoneBatteryOk = false
    /**
     * Derived pass flags, rebuilt from the raw inputs below by updateReadiness.
     */
    private var packBatteryOk = false
    private var chargerDetached = false
    private var bikeDisarmed = false

    /**
     * Raw inputs filled from the phone battery and received packets; the percentages stay 0 until
     * read, so both battery checks fail at first.
     */
    private var phoneBatteryPercent = 0
    private var packBatteryPercent = 0
    private var chargerAttached = false
    private var bikeArmed = false

    // State objects
    private val allReadyState = ObservableBoolean(false)
    private val phoneBatteryOkState = ObservableBoolean(false)
    private val phoneBatteryTextState = ObservableField<String>("N/A")
    private val packBatteryOkState = ObservableBoolean(false)
    private val packBatteryTextState = ObservableField<String>("N/A")
    private val chargerOkState = ObservableBoolean(false)
    private val chargerTextState = ObservableField<String>("N/A")
    private val bikeDisarmedState = ObservableBoolean(false)
    private val bikeTextState = ObservableField<String>("N/A")

    /**
     * Updates the background status
     */
    private fun updateReadiness() {
        // Every flag is reset to passing first, so each one reflects only the current inputs and
        // never a failure left over from an earlier packet.
        phoneBatteryOk = true
        packBatteryOk = true
        chargerDetached = true
        bikeDisarmed = true

        // Thresholds are strict less-than: a phone at 39% fails and one at 40% passes, while the
        // pack passes from 20% up.
        if (phoneBatteryPercent < 40) { phoneBatteryOk = false }
        if (packBatteryPercent < 20) { packBatteryOk = false }
        if (chargerAttached) { chargerDetached = false }
        if (bikeArmed) { bikeDisarmed = false }
    }

    private fun readPhoneBattery() {
        // Get battery percentage
        val bm = delegate.viewContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // The capacity property gives the remaining charge as a whole percentage, stored as it is.
        val level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        phoneBatteryPercent = level
    }

    /**
     * Updates the observables based on status
     */
    private fun updateObservables() {
        // Until the first packet arrives these fields keep their initial N/A text.
        phoneBatteryTextState.set("$phoneBatteryPercent%")
        packBatteryTextState.set("$packBatteryPercent%")
        if (chargerAttached) {
            chargerTextState.set(delegate.viewContext.getString(R.string.firmware_charger_attached))
        } else {
            chargerTextState.set(delegate.viewContext.getString(R.string.firmware_charger_not_attached))
        }
        if (bikeArmed) {
            bikeTextState.set(delegate.viewContext.getString(R.string.firmware_bike_armed))
        } else {
            bikeTextState.set(delegate.viewContext.getString(R.string.firmware_bike_not_armed))
        }

        phoneBatteryOkState.set(phoneBatteryOk)
        packBatteryOkState.set(packBatteryOk)
        // The charger check passes when the charger is detached, so this ok state is the inverse
        // of chargerAttached.
        chargerOkState.set(chargerDetached)
        bikeDisarmedState.set(bikeDisarmed)

        // Send the update flag if all are ready
        if (phoneBatteryOk && packBatteryOk && chargerDetached && bikeDisarmed) {
            allReadyState.set(true)
        } else {
            allReadyState.set(false)
        }
    }

    /**
     * Refreshes the view model and updates its status
     */
    fun refresh() {
        // Recomputes the flags with a fresh phone reading, but the bound observables change only
        // when onMessageRead next calls updateObservables.
        readPhoneBattery()
        updateReadiness()
    }

    /**
     * Subscribes to all needed
     */
    fun subscribeAll() {
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this)
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.POWER_PACK, this)
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BATTERY_STATUS, this)
        // A DASH_STATUS_3 body matches none of the casts in onMessageRead, yet it still triggers
        // the recompute and observable refresh.
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.DASH_STATUS_3, this)
    }

    /**
     * Unsubscribes to all needed
     */
    fun unsubscribeAll() {
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this)
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.POWER_PACK, this)
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BATTERY_STATUS, this)
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.DASH_STATUS_3, this)
    }

    /**
     * Unsubscribes and notifies the delegate
     */
    fun requestUpdate() {
        // Unsubscribing first means no later packet changes the displayed readiness once the
        // update has been requested.
        unsubscribeAll()
        delegate.onUpdateRequested()
    }

    override fun onMessageRead(messageBaseBody: BaseBody) {
        super.onMessageRead(messageBaseBody)
        Log.d(FirmwareViewModel::class.java.simpleName, "onMessageRead")
        (messageBaseBody as? BikeBoardRead)?.also {
            bikeArmed = it.bike_armed
        }
        (messageBaseBody as? PowerPack)?.also {
            packBatteryPercent = it.state_of_charge_pct.toInt()
        }
        (messageBaseBody as? BatteryStatus)?.also {
            // Either of the two charger inputs counts as attached.
            chargerAttached = it.charger_0_attached || it.charger_1_attached
        }
        // The flags must be derived before updateObservables copies them into the bound states.
        updateReadiness()
        updateObservables()
    }

    //
    // OBSERVABLE ACCESSORS
    //

    fun getPhoneBatteryText(): ObservableField<String> {
        return phoneBatteryTextState
    }

    fun getPhoneBatteryOk(): ObservableBoolean {
        return phoneBatteryOkState
    }

    fun getPackBatteryText(): ObservableField<String> {
        return packBatteryTextState
    }

    fun getPackBatteryOk(): ObservableBoolean {
        return packBatteryOkState
    }

    fun getChargerText(): ObservableField<String> {
        return chargerTextState
    }

    fun getChargerOk(): ObservableBoolean {
        return chargerOkState
    }

    fun getBikeText(): ObservableField<String> {
        return bikeTextState
    }

    fun getBikeDisarmed(): ObservableBoolean {
        return bikeDisarmedState
    }

    fun getAllReady(): ObservableBoolean {
        return allReadyState
    }
}
