/*
 * Full-screen ride display that hosts five gauge view models supplied by RideScreenViewModel and
 * closes itself when a live connection ends. onCreate applies the saved orientation, binds the
 * screen and inflates one gauge layout per container. onStart and onStop pair the gauge
 * subscription, the keep-screen-on flag and the activity's role as connection listener, while
 * onResume reads the demo flag from the intent. Demo mode and the connection state read in
 * onCreate together decide whether a lost connection or a disarmed bike finishes the screen, and
 * whether back navigation works.
 */
package com.valvoro.ui.ridescreen

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import app.shell.AppPreferences
import app.ui.binding.BaseRideScreenBinding
import app.ui.binding.NumericGaugeBinding
import app.ui.binding.IncludeGaugeStateOfChargeBinding
import app.ui.binding.TempGaugeBinding
import app.ui.binding.BaseTorqueGaugeBinding
import com.ValvoRo.R
import com.valvoro.data.bluetooth.BTController
import com.valvoro.ui.base.BaseActivity

class RideScreenActivity : BaseActivity(), RideScreenDelegate, BTController.ConnectionConnectivityListener {

    private lateinit var binding: BaseRideScreenBinding

    lateinit var rideScreenViewModel: RideScreenViewModel

    /**
     * Set only when this activity turned auto-rotation on, so onStop switches it back off only in
     * that case.
     */
    private var restoreAutoRotate = false
    /**
     * True between onStart and onStop; showBikeDisarmed ignores calls outside that window.
     */
    private var started = false
    lateinit var gauges: ArrayList<GaugeViewModel>
    /**
     * Snapshot of the controller state taken once in onCreate and not refreshed afterwards.
     */
    private var connected = false
    /**
     * Treated as demo until onResume reads the intent extra.
     */
    private var demoMode = true

    //region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reverse portrait also needs the system auto-rotation setting enabled, so that is
        // switched on before the orientation is requested.
        val orientation = mapOrientation(AppPreferences.INSTANCE.getRidingModeOrientation())
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            setAutoRotation(true)
        }
        requestedOrientation = orientation

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ride_screen)
        // rideScreenViewModel is lateinit and must already be assigned here, or this access throws
        // UninitializedPropertyAccessException.
        binding.viewModel = rideScreenViewModel

        rideScreenViewModel.delegate = this

        gauges = rideScreenViewModel.createGaugeViewModels()

        bindGauges(gauges)

        getViewContext()

        val btController = BTController.getInstance(this)!!
        connected = btController.isConnected
    }

    override fun onResume() {
        super.onResume()
        val bundle = intent.extras
        if (bundle != null) {
            // A missing extra reads as false, making the screen live; with no extras bundle at
            // all, demo mode is kept.
            demoMode = bundle.getBoolean("EXTRA_DEMO_MODE")
            rideScreenViewModel.onVisibilityChanged(demoMode)
        } else {
            demoMode = true
            rideScreenViewModel.onVisibilityChanged(true)
        }
        if (!demoMode && connected) {
            getViewContext()

            val controller = BTController.getInstance(this)
            // onStart runs before onResume, so for live, connected sessions this listener replaces
            // the activity itself as the connection listener.
            controller?.setConnectionConnectivityListener(object : BTController.ConnectionConnectivityListener {
                override fun onConnectionLost() {
                    finish()
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        started = true
        setupToolbar()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Subscribing here and unsubscribing in onStop confine gauge updates to the time the
        // activity is started.
        rideScreenViewModel.subscribe2()
        val btController = BTController.getInstance(this)!!
        btController.setConnectionConnectivityListener(this)
    }

    override fun onStop() {
        super.onStop()
        started = false
        val btController = BTController.getInstance(this)!!
        // Clearing the listener stops connection callbacks from reaching a stopped activity.
        btController.setConnectionConnectivityListener(null)

        rideScreenViewModel.unsubscribe2()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Undoes only a change this activity made; a setting the user already had on is left
        // alone.
        if (restoreAutoRotate) {
            setAutoRotation(false)
        }
    }

    //endregion

    //region RideScreenDelegate

    override fun getViewContext(): Context = this

    fun getScreenName(): String? = null

    override fun showBikeDisarmed() {
        if (started) {
            if (!demoMode && connected) {
                finish()
            }
        }
    }

    //endregion

    override fun onConnectionLost() {
        if (!demoMode && connected) {
            finish()
        }
    }

    private fun bindGauges(gvmList: ArrayList<GaugeViewModel>) {
        // Fewer than five view models leaves every container empty, and any past the fifth are
        // ignored.
        if (gvmList.size < 5) {
            return
        }
        for (i in 0..4) {
            val gvm: GaugeViewModel = gvmList[i]
            val frameLayout = getGaugeContainer(i)
            when (gvm) {
                is NumericGaugeViewModel -> {
                    val includeGaugeNumericBinding = NumericGaugeBinding.inflate(layoutInflater, frameLayout, true)
                    // Each integer is the data-binding variable id the matching layout uses for
                    // its view model; a view model of any other type gets no layout.
                    includeGaugeNumericBinding.setVariable(7, gvm)
                }
                is TempGaugeViewModel -> {
                    val includeGaugeTempBinding = TempGaugeBinding.inflate(layoutInflater, frameLayout, true)
                    includeGaugeTempBinding.setVariable(9, gvm)
                }
                is RideScreenGaugeViewModel -> {
                    val includeGaugeTorqueBinding = BaseTorqueGaugeBinding.inflate(layoutInflater, frameLayout, true)
                    includeGaugeTorqueBinding.setVariable(11, gvm)
                }
                is StateOfChargeGaugeViewModel -> {
                    val includeGaugeStateOfChargeBinding = IncludeGaugeStateOfChargeBinding.inflate(layoutInflater, frameLayout, true)
                    includeGaugeStateOfChargeBinding.setVariable(8, gvm)
                }
            }
        }
    }

    /**
     * Maps the stored preference: 0 to portrait, 2 to reverse portrait, 3 to reverse landscape,
     * and 1 or any other value to landscape.
     */
    private fun mapOrientation(orientation: Int): Int {
        return when (orientation) {
            0 -> {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            3 -> {
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
            2 -> {
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            }
            else -> {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    private fun setAutoRotation(enable: Boolean): Boolean {
        // A missing setting defaults to 1, so it counts as enabled.
        val currentlyEnabled = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1) == 1
        // Writes only when the state differs. Writing system settings needs the WRITE_SETTINGS
        // grant; a failure is caught and printed, and the re-read below then reports the unchanged
        // state.
        if (enable != currentlyEnabled) {
            try {
                Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, if (enable) 1 else 0)
                if (enable) {
                    restoreAutoRotate = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val nowEnabled = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1) == 1
        return nowEnabled
    }

    private fun getGaugeContainer(position: Int): ViewGroup {
        return when (position) {
            0 -> binding.clGauge1
            1 -> binding.clGauge2
            2 -> binding.clGauge3
            3 -> binding.clGauge4
            // Positions past 4 fall back to the first container.
            4 -> binding.clGauge5
            else -> binding.clGauge1
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Hides the status bar while riding.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    override fun onBackPressed() {
        // Back is ignored in live mode, so the screen closes only through finish on disconnection
        // or disarming.
        if (demoMode) {
            super.onBackPressed()
        }
    }
}
