/*
 * Splash screen that clears the shared connection state and then waits for the base class to
 * report a connection status. When connected it moves to the main tabs after 1.5 s. It moves to
 * the welcome screen after 1.5 s when the device is unbound or bound but not connected, and asks
 * to enable Bluetooth when Bluetooth is off.
 */
package com.ValvoRo.UI.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ValvoRo.R;
import com.ValvoRo.UI.BaseMessageListenerActivity;
import com.ValvoRo.UI.BaseSearchDeviceActivity;
import com.ValvoRo.UI.main.MainTabsCoordinatorActivity;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.bluetooth.BTController;
import com.ValvoRo.dataAccess.bluetooth.BTSession;

public class SplashActivity extends BaseSearchDeviceActivity {

	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Reset the shared connection state before starting over
		BaseMessageListenerActivity.mConnectionStatus = null;
		// Done before super.onCreate, so the base class starts from a cleared status, holders,
		// controller and session.
		hasBtPermissionRequestedOnce = false;
		
		ControllerHolder.clearInstance();
		BTController.clearBTController();
		BTSession.clearSession();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		mHandler = new Handler();
	}

	/**
	 * This handler takes 1.5 sec wait on the splash screen
	 * and move to the next screen
	 */
	@Override
	public void onConnectionChanged(ConnectionStatusEnum status) {
		
		switch(status) {
		case CONNECTED:
			// Each destination runnable calls finish(), so Back does not return to the splash
			// screen.
			mHandler.postDelayed(mMoveToMainActivityRun, 1500);
			break;
		case BT_NOT_ENABLED:
			enableBluetooth();
			break;
		case NOT_BOUND:
			mHandler.postDelayed(mMoveToWelcomeActivityRun, 1500);
			break;
		case BOUND_NOT_CONNECTED:
			mHandler.postDelayed(mMoveToWelcomeActivityRun, 1500);
			break;
		}
	}

	Runnable mMoveToWelcomeActivityRun = new Runnable() {
		@Override
		public void run() {
			final Intent nextActivity = new Intent(SplashActivity.this, WelcomeActivity.class);
			startActivity(nextActivity);
			finish();
		}
	};
	
	Runnable mMoveToMainActivityRun = new Runnable() {
		@Override
		public void run() {
			final Intent nextActivity = new Intent(SplashActivity.this, MainTabsCoordinatorActivity.class);
			startActivity(nextActivity);
			finish();
		}
	};

}
