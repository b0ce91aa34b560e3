/*
 * Shows the ride-screen orientation picker: the injected view model is bound to the layout and
 * calls back through this activity as its delegate. When a choice is reported, the picker closes
 * and, for one stored orientation value, opens the system screen for writing settings.
 * BIKE_BOARD_READ packets are received only between onResume and onPause.
 */
package com.valvoro.ui.ridescreenorientationpicker

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.databinding.ViewIds
import app.ui.binding.RideOrientationBinding
import app.shell.AppPreferences
import com.ValvoRo.R
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType
import com.valvoro.ui.base.BaseMessageListenerActivity

class RideScreenOrientationPickerActivity : BaseMessageListenerActivity(), RideScreenOrientationPickerDelegate {

    /**
     * Must be assigned before onCreate runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rideScreenOrientationPickerViewModel: RideScreenOrientationPickerViewModel

    private lateinit var binding: RideOrientationBinding

    val titleText: String?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ride_screen_orientation_picker)
        binding.viewModel = rideScreenOrientationPickerViewModel
        // Set before loadOrientation, so a delegate call made while loading reaches this activity.
        rideScreenOrientationPickerViewModel.delegate = this

        rideScreenOrientationPickerViewModel.loadOrientation()
    }

    override fun onPause() {
        super.onPause()
        // Matches the subscribe in onResume, so the activity is never registered for packets while
        // in the background.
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
        // The found view must be a Toolbar or absent, because any other view type makes the cast
        // throw.
        setSupportActionBar(findCachedView(ViewIds.tb_ride_screen_layout_picker) as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onOrientationChanged() {
        // finish only marks the activity to close, so the code below still runs and can start the
        // settings screen.
        finish()
        val ridingModeOrientation = AppPreferences.INSTANCE.ridingModeOrientation
        // Only the stored value 2 leads to the permission request; any other value just closes the
        // picker.
        if (ridingModeOrientation == 2) {
            // Ask for permission to change system settings if it isn't granted yet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = Uri.parse("package:" + packageName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any launched activity returning 9005 closes this one, whatever the request code.
        if (resultCode == 9005) {
            finish()
        }
    }

    private var viewCache: java.util.HashMap<Int, View>? = null

    /**
     * Creates the map on first use and caches found views by id; a null lookup is not stored, so a
     * missing id is searched again on every call.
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
