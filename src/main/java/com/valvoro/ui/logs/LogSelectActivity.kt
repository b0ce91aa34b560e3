/*
 * Hosts a log-selection screen whose view model calls back into the activity to start a log
 * download. onCreate inflates the data-bound layout, hands the already assigned viewModel to the
 * binding and registers the activity as its delegate. The toolbar is set up again on every
 * onStart. Both delegate actions first check the shared ZeroDataHolder singleton: demo mode or a
 * missing connection shows a long toast instead of navigating.
 */
package com.valvoro.ui.logs

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.ui.binding.LogSelectBinding
import com.ValvoRo.R
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.ui.base.BaseActivity

class LogSelectActivity : BaseActivity(), LogSelectDelegate {
    val snackbarAnchor: String?
        get() = null

    override fun getViewContext(): Context = this

    private lateinit var binding: LogSelectBinding

    /**
     * Must be assigned before onCreate runs, since onCreate reads it; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: LogSelectViewModel

    // region Simple Actions

    private fun setupToolbar() {
        setSupportActionBar(binding.tbMotorcycleLogs)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun downloadLogs() {
        // Demo mode is tested before the connection, so in demo mode the demo message is shown
        // even while connected.
        if (ZeroDataHolder.getInstance().isDemoMode) {
            val message = String.format(getString(R.string.FetchLogsOnDemoModeErrorMessage))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else if (!ZeroDataHolder.getInstance().isConnected) {
            val message = String.format(getString(R.string.FetchLogsOnWithoutBluetoothConnectionErrorMessage))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else {
            routerService.openLogDownload(this, true)
        }
    }

    // Same checks as downloadLogs; only includeBattery differs, false here instead of true, so
    // only the motorcycle's own log is fetched.
    override fun cancelSelection() {
        if (ZeroDataHolder.getInstance().isDemoMode) {
            val message = String.format(getString(R.string.FetchLogsOnDemoModeErrorMessage))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else if (!ZeroDataHolder.getInstance().isConnected) {
            val message = String.format(getString(R.string.FetchLogsOnWithoutBluetoothConnectionErrorMessage))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else {
            routerService.openLogDownload(this, false)
        }
    }

    // endregion

    // region Activity Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_log_select)
        binding.viewModel = this.viewModel

        // The delegate is set before updateVisibility, so the view model has its callback target
        // from that call onward.
        viewModel.delegate = this
        viewModel.updateVisibility()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every onStart, so the support action bar is re-registered each time the screen
        // becomes visible again.
        setupToolbar()
    }

    // endregion

}
