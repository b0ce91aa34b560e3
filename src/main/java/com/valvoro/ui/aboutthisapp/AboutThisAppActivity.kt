/*
 * Shows an about screen that binds its presenter to the layout, offers a sign-in button and
 * answers sign-in and demo-mode callbacks with snackbars. onCreate binds the layout, makes the
 * activity the presenter's delegate and fills in version info before any callback can arrive.
 * onStart then sets up the toolbar and asks the presenter for the last signed-in account. While
 * resumed, the activity subscribes to bike board packets and opens the ride screen when one
 * reports the bike armed.
 */
package com.valvoro.ui.aboutthisapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.databinding.ViewIds
import app.ui.binding.AbstractAboutThisAppBinding
import com.ValvoRo.R
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.snackbar.Snackbar
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.data.bluetooth.bodytypes.BaseBody
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType
import com.valvoro.ui.base.BaseMessageListenerActivity

class AboutThisAppActivity : BaseMessageListenerActivity(), AboutThisAppView {

    /**
     * Must be assigned before onCreate runs, because onCreate hands it to the binding and
     * registers the activity as its delegate.
     */
    lateinit var aboutThisAppViewModel: AboutThisAppPresenter
    private lateinit var binding: AbstractAboutThisAppBinding

    /**
     * Always null for this screen.
     */
    val subtitle: String?
        get() = null

    override fun getViewContext(): Context = this

    private fun initToolbar() {

        val toolbar = findViewById<Toolbar>(ViewIds.tb_about_this_app)

        setSupportActionBar(toolbar)

        supportActionBar?.run {

            setDisplayHomeAsUpEnabled(true)

            setDisplayShowTitleEnabled(false)
        }

        // Runs on every onStart, not only the first, so the account check repeats each time the
        // screen becomes visible again.
        aboutThisAppViewModel.checkLastSignedInAccount()
    }

    private fun setupCloseButton() {

        // Despite the method name, this wires the sign-in button, and a tap starts the presenter's
        // sign-in flow.
        binding.signInButton.setOnClickListener {

            aboutThisAppViewModel.startSignIn()
        }
    }

    override fun onDemoModeChanged(demoModeEnabled: Boolean) {

        Snackbar.make(binding.root,
                      if (demoModeEnabled) "Developer Mode Enabled" else "Developer Mode Disabled",
                      Snackbar.LENGTH_LONG).show()
    }

    override fun onSignInStarted() {
    }

    override fun onSignedIn(account: GoogleSignInAccount) {
    }

    override fun onSignedOut() {

        Snackbar.make(binding.root,
                      "Expired Firmware Check Windows",
                      Snackbar.LENGTH_LONG).show()
    }

    override fun onSignInError(error: Throwable) {

        Snackbar.make(binding.root,
                      error.localizedMessage,
                      Snackbar.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode,
                               resultCode,
                               data)

        // A result code of 9005 closes the screen and the result is not passed on. Every other
        // result, whatever its request code, goes to the presenter's sign-in handling.
        if (resultCode == 9005) {

            finish()
        }
        else {

            aboutThisAppViewModel.onSignInResult(requestCode,
                                                 resultCode,
                                                 data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this,
                                                 R.layout.activity_about_this_app)

        binding.setViewModel(aboutThisAppViewModel)

        aboutThisAppViewModel.setDelegate(this)

        aboutThisAppViewModel.populateVersionInfo()

        setupCloseButton()
    }

    override fun onMessageRead(messageBaseBody: BaseBody) {

        val bikeBoardRead = messageBaseBody as? BikeBoardRead

        bikeBoardRead?.let {

            // Both the isBikeArmedListening flag and the packet's armed bit must be true. Packets
            // of any other body type become null in the safe cast above and are dropped.
            if (isBikeArmedListening && it.bike_armed) {

                routerService.openRideScreen(this,
                                             false)
            }
        }
    }

    override fun onPause() {

        super.onPause()

        // Unsubscribing here and subscribing in onResume means packets are delivered only while
        // the screen is in the foreground.
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ,
                                                 this)
    }

    override fun onResume() {

        super.onResume()

        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ,
                                               this)
    }

    override fun onStart() {

        super.onStart()

        initToolbar()
    }
}
