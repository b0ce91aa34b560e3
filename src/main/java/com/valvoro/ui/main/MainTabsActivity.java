/*
 * Hosts the app's five main tabs and watches bike board packets to switch into riding mode.
 * onCreate builds the tabs and loads the unit setting, and tab changes pop the back stack for some
 * tabs. While the activity is resumed it subscribes to BIKE_BOARD_READ messages, and an armed bike
 * opens the riding screen. A CLOSE_APP result from that screen finishes this activity. onDestroy
 * shuts down the shared controller, data and Bluetooth singletons and saves statistics.
 */
package com.ValvoRo.UI.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.TabHost;

import com.ValvoRo.R;
import com.ValvoRo.UI.BaseSearchDeviceActivity;
import com.ValvoRo.UI.main.battery.BatteryTabFragment;
import com.ValvoRo.UI.main.home.HomeTabFragment;
import com.ValvoRo.UI.main.performance.PerformanceTabFragment;
import com.ValvoRo.UI.main.settings.SettingsTabFragment;
import com.ValvoRo.UI.main.support.SupportTabFragment;
import com.ValvoRo.UI.riding.RidingModeFragmentActivity;
import com.ValvoRo.common.Localization;
import com.ValvoRo.common.TabsActivity;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.ControllerInterface;
import com.ValvoRo.dataAccess.StatisticsManager;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.BTSession;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.flurry.android.FlurryAgent;

public class MainTabsActivity extends TabsActivity implements
		TabHost.OnTabChangeListener, ControllerInterface.MessageListener {

	/**
	 * Used both as the request code for the riding screen and as the result code that makes this
	 * activity finish.
	 */
	public static final int CLOSE_APP = 999;
	/**
	 * Set true in onResume and false once the riding screen is launched, so repeated armed packets
	 * launch it only once per resume.
	 */
	boolean isFocused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs_layout);
		initialiseTabHost(savedInstanceState);

		StatisticsManager.getInstance(this);

		initInfo();

	}

	private void initInfo() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The stored preference must be a decimal index into Units, defaulting to "0"; for example
		// "1" selects Units.values()[1].
		Localization.currUnit = Localization.Units.values()[Integer
				.valueOf(sharedPref.getString(getString(R.string.units), "0"))];
	}

	public void onTabChanged(String tabID) {

		if (mLastTab != null) {

			// Leaving the settings, home or support tab pops the back stack before the superclass
			// switches tabs; the battery and performance tabs skip this step.
			if (mLastTab.tag.equals(getString(R.string.settings_tag))
					|| mLastTab.tag.equals(getString(R.string.home_tag))
					|| mLastTab.tag.equals(getString(R.string.support_tag))) {
				popBackStack();
			}
		}

		super.onTabChanged(tabID);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setVersionName("1.6.50");
		FlurryAgent.onStartSession(this, getString(R.string.flurryKey));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFocused = true;
		ZeroDataHolder.getInstance().subscribe(
				PacketBodyType.BIKE_BOARD_READ, this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ,
				this);
	}

	protected void initialiseTabHost(Bundle args) {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.setOnTabChangedListener(this);
		// Tabs are added in the order home, battery, performance, settings, support, at positions
		// 0 to 4.
		int position = 0;
		TabInfo tabInfo = null;

		tabInfo = new TabInfo(getString(R.string.home_tag),
				HomeTabFragment.class, args);
		addIconedTab(tabInfo, R.drawable.icon_home_tab, position++);

		tabInfo = new TabInfo(getString(R.string.battery_tag),
				BatteryTabFragment.class, args);
		addIconedTab(tabInfo, R.drawable.icon_battery_tab, position++);

		tabInfo = new TabInfo(getString(R.string.performance_tag),
				PerformanceTabFragment.class, args);
		addIconedTab(tabInfo, R.drawable.icon_performance_tab, position++);

		tabInfo = new TabInfo(getString(R.string.settings_tag),
				SettingsTabFragment.class, args);
		addIconedTab(tabInfo, R.drawable.icon_settings_tab, position++);

		tabInfo = new TabInfo(getString(R.string.support_tag),
				SupportTabFragment.class, args);
		addIconedTab(tabInfo, R.drawable.icon_support_tab, position++);
		int id = R.string.home_tag;
		// A launching intent with this boolean extra set opens the settings tab instead of the
		// default home tab.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean("TesterActivity.FLAG_GO_TO_SETTINGS"))
			id = R.string.settings_tag;

		// TabHost does not notify its listener when the requested tab is already current, as home
		// is after the first tab is added, so the switch is run directly here.
		onTabChanged(getString(id));
		mTabHost.setCurrentTabByTag(getString(id));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A throw in any step is caught and printed, and the steps after it are skipped.
		try {
			Log.e(TAG, "Inside onDestroy");
			ControllerHolder.getInstance().finalize();
			ZeroDataHolder.getInstance().finalize();
			BTSession.getInstance().stop();
			StatisticsManager.getInstance(this).saveToSharedPreferences(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnMessageRead(BaseBody messageBaseBody) {
		if (messageBaseBody instanceof BikeBoardRead) {
			BikeBoardRead bikeBoardRead = (BikeBoardRead) messageBaseBody;
			// Both conditions are needed: the bike must report armed and this activity must still
			// be flagged as focused.
			if (bikeBoardRead.bike_armed && isFocused) {
				isFocused = false;
				Intent i = new Intent(this, RidingModeFragmentActivity.class);
				// false marks a live session rather than a demo.
				i.putExtra("isDemoMode", false);
				FlurryAgent.logEvent(this.getString(R.string.useOfRidingScreen));
				startActivityForResult(i, CLOSE_APP);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The check uses resultCode, not requestCode, so any child activity that returns 999
		// closes this one.
		if (resultCode == CLOSE_APP)
			finish();
	}

	@Override
	public boolean equals(Object aThat) {
		// Compares class names only, so every instance of this class equals every other.
		return aThat != null
				&& this.getClass().getName() == aThat.getClass().getName();
	}

	@Override
	public int hashCode() {
		// Consistent with equals: every instance gets the class hash plus 527.
		return this.getClass().hashCode() + 17 * 31;
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onConnectionChanged(BaseSearchDeviceActivity.ConnectionStatusEnum status) {
        super.onConnectionChanged(status);

        // Refresh visible fragments so they reflect the new connection state
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.settings_tag));
        // Only a fragment that has created its view is refreshed, by calling its onResume
        // directly.
        if(settingsFragment != null && settingsFragment.getView()!=null )
            settingsFragment.onResume();

        // The home tab is refreshed the same way; the battery, performance and support tabs are
        // not refreshed here.
        Fragment homeFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.home_tag));
        if(homeFragment != null && homeFragment.getView()!=null )
            homeFragment.onResume();
    }
}
