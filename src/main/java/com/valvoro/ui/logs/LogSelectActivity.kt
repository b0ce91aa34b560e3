package com.valvoro.ui.logs

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.ui.binding.LogSelectBinding
import com.ValvoRo.R
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_log_select.*

class LogSelectActivity : BaseActivity(), LogSelectDelegate {
    override val snackbarAnchor: String?
        get() = null

    override val context: Context
        get() = this

    private lateinit var binding: LogSelectBinding

    lateinit var viewModel: LogSelectViewModel

    // region Simple Actions

    private fun setupToolbar() {
        setSupportActionBar(tb_motorcycle_logs)

        X()?.s(true)
        X()?.u(false)
    }

    // Demo mode is checked before the connection, so a connected bike in demo mode still gets the
    // demo-mode message and no download screen opens.
    override fun downloadLogs() {
        if (ZeroDataHolder.getInstance().isDemoMode) {
            val message = String.format(getString(R.string.FetchLogsOnDemoModeErrorMessage))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else if (!ZeroDataHolder.getInstance().isConnected) {
            val message = String.format(getString(R.string.FetchLogsOnWithoutBluetoothConnectionErrorMessage))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else {
            routerService.openLogDownload(this, connectedWhenOpenedEarlier = true)
        }
    }

    // Same checks as downloadLogs; only connectedWhenOpenedEarlier differs, false here instead of
    // true.
    override fun cancelSelection() {
        if (ZeroDataHolder.getInstance().isDemoMode) {
            val message = String.format(getString(R.string.FetchLogsOnDemoModeErrorMessage))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else if (!ZeroDataHolder.getInstance().isConnected) {
            val message = String.format(getString(R.string.FetchLogsOnWithoutBluetoothConnectionErrorMessage))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else {
            routerService.openLogDownload(this, connectedWhenOpenedEarlier = false)
        }
    }

    // endregion

    // region Activity Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_log_select)
        // viewModel is lateinit and has to be assigned before onCreate reaches this line, or the
        // read throws.
        binding.view = this.viewModel

        viewModel.delegate = this
        viewModel.updateVisibility()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the toolbar is set up again each time the activity comes back
        // into view.
        setupToolbar()
    }

    // endregion

}
