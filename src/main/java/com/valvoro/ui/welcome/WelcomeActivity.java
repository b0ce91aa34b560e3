/*
 * Welcome screen that installs the demo controller, sets the demo-mode flag and logs device and
 * app details. It offers two buttons that open the main tabs, either on settings or in demo mode.
 * Connection updates from the base class are handled only while the screen is in the foreground. A
 * connection opens the main tabs, and a bound but unconnected device shows the trying-to-connect
 * frame and schedules runRefresh to refresh the device status after 5 s. onPause removes that
 * pending refresh.
 */
package com.ValvoRo.UI.welcome;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.UI.BaseSearchDeviceActivity;
import com.ValvoRo.UI.main.MainTabsCoordinatorActivity;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.demoMode.DemoController;
import com.flurry.android.FlurryAgent;

import java.util.Locale;

public class WelcomeActivity extends BaseSearchDeviceActivity {
	
	private Handler mHandler;
	private TextView mText;
	
	private ViewGroup mTryingToConnectFrame;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		mHandler = new Handler();
		// Both buttons open the main tabs with this demo controller and the demo flag below still
		// in place.
		ControllerHolder.getInstance().setController(DemoController.getInstance());

		
		findViewById(R.id.btnWelcomeSettings).setOnClickListener(btnWelcomeSettings);
		findViewById(R.id.btnWelcomeDemo).setOnClickListener(btnWelcomeDemo);
		
		mText = (TextView)findViewById(R.id.welcomeText);
		mTryingToConnectFrame = (ViewGroup)findViewById(R.id.welcomeFrameTryingToConnect);

		ZeroDataHolder.getInstance().isDemoMode = true;

		// "NA" stays as the version if the package lookup throws; the exception is ignored.
		String versionName = "NA";
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    versionName = pInfo.versionName;
		} 
		catch (PackageManager.NameNotFoundException e1) {
		}
		
		// Builds one debug line with the app name, device, model, version, SDK level and language
		// code.
		String runInfo = this.getString(R.string.app_name) + ". " + 
							Build.DEVICE + " + " + Build.MODEL + ". " + 
							"App Version: " + versionName	+ ". " +
							"SDK number: " + Build.VERSION.SDK_INT + ". " +
							"Language: " + Locale.getDefault().getLanguage();
		
		Log.d(TAG, TAG + ".onCreate... Device info: " + runInfo);
	}
	
	@Override
	protected void onPause() {
		
		// Removes a pending status refresh so it does not run while the screen is paused.
		mHandler.removeCallbacks(runRefresh);
		super.onPause();
	}
	
	private View.OnClickListener btnWelcomeSettings = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openMainScreen(true);
		}
	};

	private View.OnClickListener btnWelcomeDemo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FlurryAgent.logEvent(getString(R.string.useofDemoMode));
			openMainScreen(false);
		}
	};
	
	
	private void openMainScreen(boolean bShouldGoToSettings) {
		
		final Intent nextActivity = new Intent(this, MainTabsCoordinatorActivity.class);
		// The main tabs read this extra to decide whether to open on settings; the demo button
		// leaves it out.
		if (bShouldGoToSettings)
			nextActivity.putExtra("TesterActivity.FLAG_GO_TO_SETTINGS", true);
		
		startActivity(nextActivity);
		finish();
	}
	
	@Override
	public void onConnectionChanged(ConnectionStatusEnum status) {
			
		// mIsActivityInForeground comes from the base class; updates that arrive in the background
		// are dropped.
		if (!mIsActivityInForeground)
			return;
		
		switch(status) {
		case CONNECTED:
			openMainScreen(false);
			break;
		case BT_NOT_ENABLED:
			enableBluetooth();
			break;
		case NOT_BOUND:
			mText.setText(R.string.welcome_not_bound);
			// An unbound device hides the trying-to-connect frame and schedules no refresh.
			mTryingToConnectFrame.setVisibility(View.GONE);
			break;
		case BOUND_NOT_CONNECTED:
			mText.setText(R.string.welcome_text_bound_not_connected);
			mTryingToConnectFrame.setVisibility(View.VISIBLE);
			// Schedules a single refresh in 5 s; onPause removes it if the screen leaves the
			// foreground first.
			mHandler.postDelayed(runRefresh, 5000);
			break;
		}
	}
	
	final Runnable runRefresh = new Runnable() {
		
		@Override
		public void run() {
			refreshBtDeviceStatus();
			Log.d(TAG, "onConnectionChanged: Refreshing BT Device status");
		}
	};	
}
