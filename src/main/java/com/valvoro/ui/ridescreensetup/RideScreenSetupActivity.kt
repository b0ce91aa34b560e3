/*
 * Drives the ride-screen setup page: the injected view model fills the bound layout and calls back
 * through this activity, which turns each request into navigation through routerService. start
 * runs once in onCreate, while refresh runs on every onStart, so the page reloads when the user
 * returns from a picker. While resumed, the activity also receives BIKE_BOARD_READ packets and
 * leaves for the ride screen when the bike reports it is armed.
 */
package com.valvoro.ui.ridescreensetup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.databinding.ViewIds
import app.ui.binding.ActivityRideScreenSetupBinding
import com.ValvoRo.R
import com.valvoro.data.bluetooth.ControllerInterface
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.data.bluetooth.bodytypes.BaseBody
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType
import com.valvoro.ui.base.BaseMessageListenerActivity

class RideScreenSetupActivity : BaseMessageListenerActivity(), RideScreenSetupNavigator, ControllerInterface.MessageListener {

    lateinit var rideScreenSetupViewModel: RideScreenSetupViewModel

    private lateinit var binding: ActivityRideScreenSetupBinding

    val titleText: String?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ride_screen_setup)
        binding.viewModel = rideScreenSetupViewModel
        rideScreenSetupViewModel.delegate = this

        // Runs after the delegate is set, so navigation requests made during start reach this
        // activity.
        rideScreenSetupViewModel.start()
    }

    override fun onPause() {
        super.onPause()

        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this)
    }

    override fun onResume() {
        super.onResume()

        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this)
    }

    override fun onStart() {
        super.onStart()
        setupToolbar()
    }

    private fun setupToolbar() {
        setSupportActionBar(findCachedView(ViewIds.tb_ride_screen_setup) as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Sits in setupToolbar, so the refresh repeats on every onStart, not only once.
        rideScreenSetupViewModel.refresh()
    }

    override fun openGaugePicker(context: Context, widgetIndex: Int) {
        // The picker receives a value one higher than the widget index, so index 0 is passed as 1.
        routerService.openGaugePicker(context, widgetIndex + 1)
    }

    override fun openOrientationPicker(context: Context) {
        routerService.openRideScreenOrientationPicker(context)
    }

    override fun openHelp(context: Context) {
        // The context argument is ignored in favour of this activity, and the flag true differs
        // from the false used when the bike is armed.
        routerService.openRideScreen(this, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result code 9005 closes the page whatever the request code.
        if (resultCode == 9005) {
            finish()
        }
    }

    private var viewCache: java.util.HashMap<Int, View>? = null

    override fun onMessageRead(messageBaseBody: BaseBody) {
        val bodyRead = messageBaseBody as? BikeBoardRead
        // Any other body type casts to null, and null or false leaves the page as it is; only true
        // opens the ride screen.
        when (bodyRead?.bike_armed) {
            true -> routerService.openRideScreen(this, false)
            else -> {}
        }
    }

    /**
     * Caches found views by id; a missing id is not cached and is looked up again on each call.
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

    override fun getViewContext(): Context {
        return this
    }
}
