/*
 * Shows a static HTML help page in a WebView and, while resumed, listens for bike board reads.
 * When a read reports the bike armed, it opens the riding screen for a result. If that screen
 * comes back with the CLOSE_APP result code, this activity finishes as well.
 */
package com.ValvoRo.UI.main.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.ValvoRo.R;
import com.ValvoRo.UI.BaseMessageListenerActivity;
import com.ValvoRo.UI.riding.RidingModeFragmentActivity;
import com.ValvoRo.dataAccess.ControllerInterface;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;

public class BluetoothHelpActivity extends BaseMessageListenerActivity implements ControllerInterface.MessageListener {

	public static final int CLOSE_APP = 999;
	
	private WebView webView;
	
	/**
	 * Set on every resume and cleared when the riding screen is launched, so each resume starts at
	 * most one launch.
	 */
	boolean isFocused=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bluetooth_help);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		webView = (WebView) findViewById(R.id.webview);
		webView.loadData(getString(R.string.bluetooth_help_content), "text/html; charset=utf-8", "utf-8");
		// Uses a hardware layer on API 19 and above and a software layer on older versions.
		webView.setLayerType(Build.VERSION.SDK_INT >= 19 ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isFocused = true;
		ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				finish();
				break;
		}
		// The home case is still passed on to the superclass after finish is called.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void OnMessageRead(BaseBody messageBaseBody) {
		// Watch for the bike to report that it is armed
		if (messageBaseBody instanceof BikeBoardRead) {
			BikeBoardRead bikeBoardRead = (BikeBoardRead)messageBaseBody;  
			if (bikeBoardRead.bike_armed && this.isFocused) {
				this.isFocused = false; // Ensure we only do this once
				
				Intent ridingScreenIntent = new Intent(this, RidingModeFragmentActivity.class);
				ridingScreenIntent.putExtra("isDemoMode", false);
				startActivityForResult(ridingScreenIntent, CLOSE_APP);
			} 
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The riding screen's result code is what gets compared with CLOSE_APP, not the request
		// code.
		if (resultCode == CLOSE_APP) 
			finish();
	}

}
