/*
 * Shows a list for choosing the gauge at a position passed by the launching intent and closes once
 * the view model reports a change through GaugeChangeListener. onCreate relies on
 * gaugePickerViewModel being assigned beforehand. The activity listens for BIKE_BOARD_READ packets
 * only between onResume and onPause.
 */
package com.valvoro.ui.gaugepicker

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.ValvoRo.R
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType
import com.valvoro.ui.base.BaseMessageListenerActivity
import app.ui.binding.GaugePickerBinding2

/**
 * The type Gauge picker activity.
 */
public class GaugePickerActivity : BaseMessageListenerActivity(), GaugeChangeListener {

    private lateinit var binding: GaugePickerBinding2

    /**
     * The Gauge picker view model.
     */
    lateinit public var gaugePickerViewModel: GaugePickerViewModel

    val screenTitle: String?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gauge_picker)
        // Without extras the activity finishes at once and skips building rows; a missing position
        // key makes getInt return 0.
        val bundle = intent.extras?:run { finish();return }
        val gaugePosition = bundle.getInt("EXTRA_GAUGE_POSITION")
        binding.gaugePicker = gaugePickerViewModel
        // The delegate is set before buildRows so any change reported while rows are built reaches
        // this activity.
        gaugePickerViewModel.setDelegate(this)
        gaugePickerViewModel.buildRows(this, gaugePosition)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this)
    }

    override fun onPause() {
        super.onPause()
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this)
    }

    override fun onStart() {
        super.onStart()
        // The toolbar is set up in onStart, after onCreate has created the binding it uses.
        setupToolbar()
    }

    /**
     * On gauges changed.
     */
    override fun onGaugesChanged() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A child result with code 9005 closes this picker as well; any other code leaves it open.
        if (resultCode == 9005) {
            finish()
        }
    }
}
