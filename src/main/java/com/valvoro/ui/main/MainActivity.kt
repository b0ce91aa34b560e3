/*
 * Main shell screen: a drawer, a toolbar and a bottom tab bar around one fragment container. Tab
 * clicks from BottomNavController's subject and navigation requests emitted by each shown fragment
 * both end in fragment replacement. Tab switches replace without a back stack, while
 * fragment-driven navigation adds a back-stack entry and reselects the tab. Every Rx subscription
 * is added to the inherited disposables. While resumed, the activity listens for BIKE_BOARD_READ
 * packets from ZeroDataHolder and forwards temp_warning to the drawer view model. Connection state
 * changes refresh the menu icons.
 */
package com.valvoro.ui.main

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.databinding.DataBindingUtil
import app.ui.navigation.TabNavigationContext
import app.ui.binding.MainBinding
import e.c.h.battery.BatteryFragment
import ui.dashboard.header.DashboardFragment
import app.delegate.DrawerView
import app.delegate.DrawerViewModel
import app.performance.PerformanceFragment
import app.ui.screen.settings.SettingsFragment
import app.shell.BottomNavController
import com.ValvoRo.R
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.data.bluetooth.bodytypes.BaseBody
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType
import com.valvoro.ui.base.BaseBluetoothActivity
import com.valvoro.ui.base.BaseFragment
import com.valvoro.ui.base.BaseMessageListenerActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

class MainActivity : BaseMessageListenerActivity(), DrawerView {
    companion object {
        init {
            // Runs when MainActivity's companion is initialized, before any instance exists; a
            // missing native library throws UnsatisfiedLinkError there.
            System.loadLibrary("ZeroBtApi")
        }
    }

    /**
     * Tabs are passed around as these ordinals, so reordering the constants changes which integer
     * maps to which fragment and which index is restored from saved state.
     */
    enum class TabType {
        Dashboard,
        Battery,
        Performance,
        Settings
    }

    val snackbarAnchor: String?
        get() = null

    override fun getViewContext(): Context = this

    private lateinit var binding: MainBinding
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Restored from the bundle in onCreate and reset to Dashboard on back navigation; the back
     * handling decides using mBottomNavigationService.currentTab, not this field.
     */
    private var currentTab: Int = TabType.Dashboard.ordinal
    private var optionsMenu: Menu? = null
    lateinit var drawerViewModel: DrawerViewModel
    lateinit var mBottomNavigationService: BottomNavController

    // region Fragments

    private fun replaceFragment(fragment: Fragment) {
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    /**
     * Any index outside the four ordinals falls back to the dashboard, e.g. 7 gives a
     * DashboardFragment.
     */
    private fun createTabFragment(tab: Int): BaseFragment =
        when (tab) {
            TabType.Dashboard.ordinal -> DashboardFragment()
            TabType.Battery.ordinal -> BatteryFragment()
            TabType.Performance.ordinal -> PerformanceFragment()
            TabType.Settings.ordinal -> SettingsFragment()
            else -> DashboardFragment()
        }

    // endregion

    // region Simple Actions

    private fun setupDrawer() {
        val toggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.toolbar,
            R.string.global_open, R.string.global_close
        )
        // Syncs the indicator before the toggle starts listening for drawer slides; drawerToggle
        // is null until this method has run.
        toggle.syncState()
        binding.drawerLayout.addDrawerListener(toggle)
        binding.drawerLayout.setScrimColor(resources.getColor(R.color.zero_yellow_deselected, null))
        drawerToggle = toggle
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = null
        supportActionBar?.show()
        drawerViewModel.onCreateDelegate()
    }

    fun enableHomeUp() {
        drawerToggle?.isDrawerIndicatorEnabled = true
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun setTitleText(title: String) {
        supportActionBar?.title = title
    }

    fun refreshMenu() {
        updateMenuItems()
    }
    // endregion

    // region Navigation Actions
    private fun setupBottomNavigation() {
        mBottomNavigationService.setup(this)
        // Each emission is a pair of tab index and flag. A new fragment is built only when the
        // flag is false; otherwise the click is ignored.
        val disposable = mBottomNavigationService.tabSelectedSubject
            .subscribe(
                { tabSelectedClick ->
                    if (!tabSelectedClick.second) {
                        mBottomNavigationService.selectTab(tabSelectedClick.first)
                        val title = getString(R.string.global_empty)
                        val fragment = createTabFragment(tabSelectedClick.first)

                        // Listen for any navigation intents that the fragment creates
                        subscribeFragment(fragment)

                        replaceFragment(fragment)
                        supportActionBar?.title = title
                    }
                },
                Timber::e
            )
        // Tied to the activity's disposables, so the tab subscription ends with them.
        disposable.addTo(disposables)
    }

    // endregion

    private fun showDashboard() {
        val dashboard = DashboardFragment()
        subscribeFragment(dashboard)
        replaceFragment(fragment = dashboard)
    }

    private fun showSettings() {
        mBottomNavigationService.selectTab(TabType.Settings.ordinal)
        val demoMode = SettingsFragment()
        subscribeFragment(demoMode)
        replaceFragment(demoMode)
    }

    private fun subscribeFragment(fragment: BaseFragment) {
        // Every fragment placed in the container must pass through here, or its navigation
        // requests go unheard. Results are observed on the main thread because they lead to
        // fragment transactions. Errors are only logged.
        val disposable = fragment.navigationObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { fragmentIntent ->
                    handleFragmentIntent(fragmentIntent)
                },
                Timber::e
            )
        disposable.addTo(disposables)
    }

    private fun replaceFragmentWithBackStack(fragment: Fragment) {
        fragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun handleFragmentIntent(navigationContext: TabNavigationContext) {
        // The target fragment is subscribed before it is shown, so it can navigate further in
        // turn. It then goes on the back stack and its tab is highlighted.
        subscribeFragment(navigationContext.fragment)
        replaceFragmentWithBackStack(fragment = navigationContext.fragment)
        mBottomNavigationService.selectTab(navigationContext.tab.ordinal)
    }

    // region Activity Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null bundle keeps the Dashboard default.
        currentTab = savedInstanceState?.getInt("SAVE_STATE_CURRENT_TAB") ?: currentTab

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.view = drawerViewModel
        // The delegate is set before setupToolbar, which calls drawerViewModel.onCreateDelegate.
        drawerViewModel.setDelegate(this)

        setupToolbar()
        // Runs after the binding exists, because both setup methods read views from it;
        // drawerViewModel and mBottomNavigationService must already be assigned.
        setupDrawer()
        setupBottomNavigation()
        showDashboard()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Re-syncs the drawer indicator after state restoration, so it matches whether the drawer
        // is open.
        drawerToggle?.syncState()
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
        // Paired with the unsubscribe in onPause, so board packets reach this activity only while
        // it is in the foreground.
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this@MainActivity)
    }

    override fun onPause() {
        super.onPause()
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this@MainActivity)
    }

    override fun onBackPressed() {
        // An open drawer is closed first. With an empty back stack, Back on Dashboard exits, while
        // Back on any other tab switches to Dashboard. If the nav controller reports no current
        // tab, Back does nothing. Otherwise the last fragment-driven navigation is popped.
        when {
            binding.drawerLayout.isDrawerOpen(Gravity.START) -> binding.drawerLayout.closeDrawer(Gravity.START)
            fragmentManager.backStackEntryCount == 0 -> {
                val currentTab = mBottomNavigationService.currentTab
                if (currentTab != null) {
                    if (currentTab == TabType.Dashboard.ordinal) {
                        super.onBackPressed()
                    } else {
                        mBottomNavigationService.selectTab(TabType.Dashboard.ordinal)
                        this.currentTab = TabType.Dashboard.ordinal
                        showDashboard()
                    }
                }
            }
            else -> super.onBackPressed()
        }
    }
    // endregion

    // region DrawerView

    override fun openSettings() {
        // Each drawer action closes the drawer before opening the next screen.
        binding.drawerLayout.closeDrawer(Gravity.START)
        routerService.openFirmwareManager(this)
    }

    override fun openAbout() {
        binding.drawerLayout.closeDrawer(Gravity.START)
        routerService.openAboutThisApp(this)
    }

    override fun showBluetoothHelp() {
        binding.drawerLayout.closeDrawer(Gravity.START)
        routerService.openWebViewHtml(this, getString(R.string.bluetooth_help_content))
    }

    override fun openDemoMode() {
        binding.drawerLayout.closeDrawer(Gravity.START)
        routerService.openLogSelect(this)
    }

    override fun openConnect() {
        binding.drawerLayout.closeDrawer(Gravity.START)
        routerService.openWarnings(this)
    }
    // endregion

    // region Menus

    private fun updateMenuItems() {
        // A no-op until onCreateOptionsMenu has stored the menu. The demo and connect items are
        // shown in a mutually exclusive way, and the connect icon follows the shared
        // connectionState.
        optionsMenu?.let {
            val demoModeButton = it.findItem(R.id.demo_mode)
            demoModeButton.setVisible(ZeroDataHolder.getInstance().isDemoMode)

            val connectButton = it.findItem(R.id.bluetooth_connect)
            connectButton.setVisible(!ZeroDataHolder.getInstance().isDemoMode)
            if (BaseBluetoothActivity.connectionState == BaseBluetoothActivity.ConnectionState.CONNECTED) {
                connectButton.setIcon(R.drawable.ic_tablerowdecorator_bluetooth_connected)
            } else {
                connectButton.setIcon(R.drawable.ic_tablerowdecorator_bluetooth_notconnected)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        this.optionsMenu = menu
        updateMenuItems()
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean =
        when (menuItem.itemId) {
            // Parsed as (toggle result ?: false) || super. A null toggle, or a toggle that does
            // not consume the click, falls through to the default handling.
            android.R.id.home -> drawerToggle?.onOptionsItemSelected(menuItem) ?: false || super.onOptionsItemSelected(menuItem)
            R.id.bluetooth_connect -> {
                routerService.openConnect(this)
                true
            }
            R.id.demo_mode -> {
                // The demo-mode item switches to the Settings tab without adding a back-stack
                // entry.
                showSettings()
                true
            }
            else -> super.onOptionsItemSelected(menuItem)
        }

    override fun onMessageRead(messageBaseBody: BaseBody) {
        super.onMessageRead(messageBaseBody)

        // Only BikeBoardRead packets are handled; their temp_warning value is written into
        // drawerViewModel.delegateState, and all other bodies are ignored.
        when (messageBaseBody) {
            is BikeBoardRead -> drawerViewModel.delegateState.set(messageBaseBody.temp_warning)
            else -> {
            }
        }
    }

    override fun onStateChanged(status: BaseBluetoothActivity.ConnectionState) {
        super.onStateChanged(status)
        // Refreshes the menu after every connection change, so the connect icon and visibility
        // stay current.
        updateMenuItems()
    }
    // endregion
}
