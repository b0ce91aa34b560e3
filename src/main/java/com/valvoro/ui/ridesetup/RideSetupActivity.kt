/*
 * Edits the ride cost settings (energy cost, gas cost and miles per gallon) through the injected
 * view model that backs the bound layout. The unit system is reloaded in onCreate, before any
 * editing. Each text field hands its text to the view model only when it loses focus, so values
 * are committed one field at a time rather than on each keystroke. While resumed, the activity
 * receives BIKE_BOARD_READ and COMMAND_CHANNEL packets, forwards every one to the view model, and
 * opens the ride screen when a board read reports the bike as armed.
 */
package com.valvoro.ui.ridesetup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.databinding.ViewIds
import app.ui.binding.RideSetupBinding
import com.ValvoRo.R
import com.valvoro.data.bluetooth.ControllerInterface
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.data.bluetooth.bodytypes.BaseBody
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType
import com.valvoro.ui.base.BaseActivity
import com.valvoro.views.ZeroEditText

class RideSetupActivity : BaseActivity(), RideSetupDelegate, ControllerInterface.MessageListener {

    lateinit var rideSetupViewModel: RideSetupViewModel

    val titleText: String?
        get() = null

    private lateinit var binding: RideSetupBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ride_setup)
        binding.viewModel = this.rideSetupViewModel
        rideSetupViewModel.delegate = this
        // Runs after the delegate is set, so any callback it triggers reaches this activity.
        this.rideSetupViewModel.reloadUnitSystem()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result code 9005 closes the page whatever the request code.
        if (resultCode == 9005) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()

        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this)
        // Drops both packet types, matching the two subscriptions in onResume.
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.COMMAND_CHANNEL, this)
    }

    override fun onResume() {
        super.onResume()

        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this)
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.COMMAND_CHANNEL, this)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, but setOnFocusChangeListener replaces the earlier listener, so
        // repeated starts never stack listeners.
        this.setupListeners()
    }

    private fun setupListeners() {
        val toolbar = this.findCachedView(ViewIds.tb_ride_setup) as Toolbar?
        this.setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)
        // This cast is non-null, so the layout must contain the view or the cast throws; the same
        // holds for the two fields below.
        val costKwattHour = this.findCachedView(ViewIds.et_cost_kwatt_hour) as ZeroEditText
        costKwattHour.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Focus changes from a view that is not an EditText are ignored.
                val editText = v as? EditText ?: return
                if (!hasFocus) {
                    // The text goes over exactly as typed, empty text included; no parsing happens
                    // here.
                    rideSetupViewModel.onEnergyCostValueChanged(editText.text.toString())
                }
            }
        })
        val costOfGas = this.findCachedView(ViewIds.et_cost_of_gas) as ZeroEditText
        costOfGas.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                val editText = v as? EditText ?: return
                if (!hasFocus) {
                    rideSetupViewModel.onCostValueChanged(editText.text.toString())
                }
            }
        })
        val milesPerGallon = this.findCachedView(ViewIds.et_miles_per_gallon) as ZeroEditText
        milesPerGallon.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                val editText = v as? EditText ?: return
                if (!hasFocus) {
                    rideSetupViewModel.onMpgValueChanged(editText.text.toString())
                }
            }
        })
    }

    override fun onMessageRead(messageBaseBody: BaseBody) {
        // Every message, COMMAND_CHANNEL ones included, reaches the view model before the armed
        // check.
        rideSetupViewModel.onMessageRead(messageBaseBody)
        val bodyRead = messageBaseBody as? BikeBoardRead
        // Only a BikeBoardRead with bike_armed true opens the ride screen; other body types cast
        // to null and do nothing.
        when (bodyRead?.bike_armed) {
            true -> routerService.openRideScreen(this, false)
            else -> {}
        }
    }

    private var viewCache: java.util.HashMap<Int, View>? = null

    /**
     * Creates the map on first use and caches found views; a null lookup is not stored, so a
     * missing id is searched again each time.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = java.util.HashMap<Int, View>()
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById<View>(id)
            if (v != null) viewCache!![id] = v
        }
        return v
    }

    /**
     * Returns the activity itself as the context for callers of the delegate.
     */
    override fun getViewContext(): Context {
        return this
    }
}
