/*
 * Offers two ways out of the welcome screen: demo mode, or connecting to a real device. A
 * connection-state change from BaseBluetoothActivity can also leave it. onCreate binds the
 * WelcomeDemoPresenter, clears the demo flag and registers this activity as delegate, and the
 * presenter later calls enterDemoMode or openMainScreen. Demo mode puts DemoController in place as
 * the shared controller, resets EnergyTracker and detaches the Bluetooth connectivity listener
 * before opening the main screen.
 */
package com.valvoro.ui.welcome

import android.content.Context
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.ValvoRo.R
import com.valvoro.data.bluetooth.BTController
import com.valvoro.data.bluetooth.ControllerHolder
import com.valvoro.data.bluetooth.DemoController
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.ui.base.BaseBluetoothActivity
import com.valvoro.ui.base.BaseBluetoothActivity.ConnectionState
import com.valvoro.utility.EnergyTracker
import app.ui.binding.WelcomeContentBinding
import timber.log.Timber

class WelcomeActivity : BaseBluetoothActivity(),
    WelcomeDemoView {
    private lateinit var binding: WelcomeContentBinding
    private var presenter = WelcomeDemoPresenter()

    // MARK: Control flow
    override fun onStateChanged(status: ConnectionState) {
        // Only CONNECTED opens the main screen; every state, including that one, is logged
        // afterwards.
        if (status === ConnectionState.CONNECTED) {
            routerService.openMain(this)
        }
        Timber.d(
            "onConnectionChanged: %s",
            status.toString()
        )
    }

    override fun enterDemoMode() {
        ControllerHolder.getInstance().setController(DemoController.getInstance())
        EnergyTracker.clearInstance()
        ZeroDataHolder.getInstance().isDemoMode = true
        // The !! throws a NullPointerException if getInstance returns null.
        val btController = BTController.getInstance(this@WelcomeActivity)!!
        // This happens before the main screen opens, so the demo session starts with no
        // connectivity listener attached.
        btController.removeConnectionConnectivityListener()
        routerService.openMain(viewContext)
        finish()
    }

    override fun openMainScreen() {
        // Clears any demo flag left by an earlier demo session, then goes to the connect screen
        // instead of the main screen.
        ZeroDataHolder.getInstance().isDemoMode = false
        routerService.openConnect(viewContext)
        finish()
    }


    // MARK: Helpers
    override fun getViewContext(): Context {
        return this
    }

    fun getTitleText(): String? {
        return null
    }

    // MARK: Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_welcome)
        binding.setViewModel(presenter)

        // Cleared on each creation, so this screen always starts outside demo mode.
        ZeroDataHolder.getInstance().isDemoMode = false
        presenter.setDelegate(this)

    }
}
