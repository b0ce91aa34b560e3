/*
 * Hosts the firmware screens as pages of a ViewPager and moves between steps by setting the
 * current page to a FirmwarePagerAdapter.Step ordinal. onCreate binds the layout, hands itself to
 * the view model as delegate, and sets up the toolbar and page listener. The pager adapter is
 * built later, in onResume, and only once. A known protocol version other than the supported one
 * closes the screen before any page exists, and while loading is shown the back button does
 * nothing.
 */
package com.valvoro.ui.firmware

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import app.databinding.ViewIds
import app.ui.binding.ActivityFirmwareManagerBinding
import app.shell.AppPreferences
import com.ValvoRo.R
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.ui.base.BaseBluetoothActivity
import com.valvoro.ui.base.BaseMessageListenerActivity
import com.valvoro.views.ScreenView
import timber.log.Timber

class FirmwareManagerActivity : BaseMessageListenerActivity(), FirmwareManagerView, FirmwareCheckView, FirmwareUpdateListener, FirmwareUpdateView, FirmwareHostView {

    lateinit var firmwareManagerViewModel: FirmwareManagerViewModel
    private lateinit var binding: ActivityFirmwareManagerBinding
    private var pagerAdapter: FirmwarePagerAdapter? = null
    /**
     * Set by showLoading; while true, back presses are ignored and the up arrow is hidden.
     */
    private var busy: Boolean = false

    private fun setupActionBar() {

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle("")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupViewPager() {
        val devModeEnabled: Boolean = AppPreferences.INSTANCE.isDevMode()
        // Dev mode is read once, when the adapter is built, so changing it later does not rebuild
        // the pages.
        pagerAdapter = FirmwarePagerAdapter(devModeEnabled, fragmentManager)
        val vp: ViewPager = binding.vpFirmware
        vp.adapter = pagerAdapter
    }

    /**
     * Closing happens inside onCreate, so onResume does not run and no pager is built for an
     * unsupported version; a missing version packet lets the screen continue.
     */
    private fun setupViews() {
        // This runs after setupActionBar, so this toolbar is the last one set as the support
        // action bar.
        setSupportActionBar(findViewById<Toolbar>(ViewIds.tb_firmware))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Firmware updates are only supported for this protocol version
        if (ZeroDataHolder.getInstance().protocolVersionPacket != null
            && ZeroDataHolder.getInstance().protocolVersionPacket.version != 0x1700
        ) {
            val message = getString(R.string.firmware_update_not_supported)
            Toast.makeText(this, String.format(message), Toast.LENGTH_LONG).show()
            finish()
            return
        }

        binding.vpFirmware.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Changing the page through navigateToStep also triggers this; the item for the new
            // position is fetched from the adapter and told it is shown if it is a ScreenView.
            // ViewPager does not call this for the first page shown.
            override fun onPageSelected(position: Int) {
                val screenView = pagerAdapter?.instantiateItem(binding.vpFirmware, position) as? ScreenView
                screenView?.onShown()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * onFinish and restartIntroduction both return to the introduction step rather than leaving
     * the screen.
     */
    override fun onFinish() {
        navigateToStep(FirmwarePagerAdapter.Step.INTRODUCTION.ordinal)
    }

    override fun navigateToStep(step: Int) {
        binding.vpFirmware.currentItem = step
    }

    override fun restartIntroduction() {
        navigateToStep(FirmwarePagerAdapter.Step.INTRODUCTION.ordinal)
    }

    override fun onUpdateRequested() {
        navigateToStep(FirmwarePagerAdapter.Step.UPDATE.ordinal)
    }

    /**
     * Home stays hidden in both states; only the up arrow toggles.
     */
    override fun showLoading(loading: Boolean) {
        busy = loading
        if (loading) {
            supportActionBar?.setDisplayShowHomeEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(false)
        }
    }

    override fun onPrerequisitesRequested() {
        navigateToStep(FirmwarePagerAdapter.Step.PREREQUISITES.ordinal)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        Timber.d("Got Google Signin")
    }

    override fun getViewContext(): Context {
        return this
    }

    override fun showCancelDialog() {
        // not supported
    }

    /**
     * Instead of the default back behaviour, this opens the main screen through routerService;
     * super.onBackPressed is never called.
     */
    override fun onBackPressed() {
        if (busy) return
        routerService.openMain(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSubscribed(false)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_firmware_manager)
        firmwareManagerViewModel.setDelegate(this)

        setupActionBar()
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume from FirmwareManagerActivity")

        // The adapter is created on the first resume only, so later resumes keep the same pages.
        if (pagerAdapter == null) {
            setupViewPager()
        }
    }

    override fun showFirmwareList() {
    }

    override fun refreshFirmwareList() {
    }

    /**
     * Retry leaves for the main screen, the same as back when not busy.
     */
    override fun onRetry() {
        routerService.openMain(this)
    }

    override fun onDismiss() {
        // Do Nothin

    }

    override fun onError(t: Throwable) {
        // Do Nothin
    }

    override fun onIntent(intent: Intent) {
        // Do Nothin
    }

    override fun onStateChanged(state: BaseBluetoothActivity.ConnectionState) {}

    override fun getScreenName(): String? {
        return null
    }
}
