/*
 * Shows a riding dashboard of five gauge fragments whose types and screen positions come from
 * stored preferences, and keeps the screen on while it is visible. Between onResume and onPause
 * the activity subscribes itself to the data holder for every body type its gauges need, plus
 * bike-board and battery messages. Those messages feed the statistics manager when the live
 * controller is not the demo one. The screen closes when the bike is disarmed or the Bluetooth
 * link drops. A camera path runs from discovery matched by display name, through a background
 * connection, to a shutter toggle that starts at once or waits for a camera-ready update.
 */
package com.ValvoRo.UI.riding;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ValvoRo.R;
import com.ValvoRo.UI.BaseMessageListenerActivity;
import com.ValvoRo.UI.gauges.general.GaugeFragmentType;
import com.ValvoRo.UI.gauges.general.NumericGaugeFragment;
import com.ValvoRo.UI.gauges.general.TempGaugeFrg;
import com.ValvoRo.UI.gauges.general.TorqueGaugeFrg;
import com.ValvoRo.UI.gauges.large.NumericGaugeFrgLarge;
import com.ValvoRo.UI.gauges.large.TempGaugeFrgLarge;
import com.ValvoRo.UI.gauges.large.TorqueGaugeFrgLarge;
import com.ValvoRo.UI.gauges.small.NumericGaugeFrgSmall;
import com.ValvoRo.UI.gauges.small.TempGaugeFrgSmall;
import com.ValvoRo.UI.gauges.small.TorqueGaugeFrgSmall;
import com.ValvoRo.UI.main.RefreshingFragment;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.ControllerInterface;
import com.ValvoRo.dataAccess.StatisticsManager;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.BTController;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BatteryStatus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.demoMode.DemoController;
import com.flurry.android.FlurryAgent;
import com.torterex.wsdk.domain.camera.CameraFacade;
import com.torterex.wsdk.domain.camera.CameraObserver;
import com.torterex.wsdk.domain.camera.GoProCamera;
import com.torterex.wsdk.domain.camera.GpNetworkType;
import com.torterex.wsdk.domain.camera.connect.GpCameraConnector;
import com.torterex.wsdk.domain.camera.connect.model.GpConnectionRequest;
import com.torterex.wsdk.domain.camera.connect.model.GpConnectionResponse;
import com.torterex.wsdk.domain.camera.constants.CameraFields;
import com.torterex.wsdk.domain.camera.discover.GpCameraDiscoverer;
import com.torterex.wsdk.domain.camera.discover.GpScanRecord;
import com.torterex.wsdk.domain.camera.discover.contract.IConnectionListener;
import com.torterex.wsdk.domain.camera.discover.contract.IDiscoveryListener;
import com.torterex.wsdk.domain.camera.discover.contract.IWifiPairingHelper;
import com.torterex.wsdk.service.C2Service;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Acts as the listener for bike data messages, camera connection status and camera field changes.
 */
public class RidingModeFragmentActivity extends BaseMessageListenerActivity implements ControllerInterface.MessageListener, IConnectionListener, CameraObserver
{
	/**
	 * Slot 2 is the middle container and is the only one built from a large gauge class; the other
	 * four use small classes.
	 */
	private static final int NUM_OF_GAUGE_FRAGMENTS = 5;
	private static final int INDEX_OF_LARGE_FRG = 2;
	private boolean mIsDemoMode;
	private boolean mIsFocused = false;

	/**
	 * addGaugeFragment checks membership in this list first, then the temp list, then the torque
	 * list; any type in none of them is built by reflection from its gauge class.
	 */
	private static List<GaugeFragmentType> mArrNumericFragmentTypes =
			Arrays.asList( // the Numeric Fragment Types
					new GaugeFragmentType[]{
							GaugeFragmentType.SPEED,
							GaugeFragmentType.DST_TO_EMPTY,
							GaugeFragmentType.TIME_TO_EMPTY,
							GaugeFragmentType.TRIP_ODO,
							GaugeFragmentType.CLOCK
					});
	private static List<GaugeFragmentType> mArrTempFragmentTypes =
			Arrays.asList( // the Temp Fragment Types
					new GaugeFragmentType[]{
							GaugeFragmentType.TEMP_MOTOR,
							GaugeFragmentType.TEMP_CONTROLLER,
							GaugeFragmentType.TEMP_BATTERY_PACK
					});
	private static List<GaugeFragmentType> mArrTorqueFragmentTypes =
			Arrays.asList( // the Torque Fragment Types
					new GaugeFragmentType[]{
							GaugeFragmentType.TORQUE,
							GaugeFragmentType.WATTS,
							GaugeFragmentType.AMPS
					});


	// needed to subscribe to the controller
	RefreshingFragment marrGauges[] = new RefreshingFragment[NUM_OF_GAUGE_FRAGMENTS];

	/**
	 * Reads the orientation preference, which defaults to 1 and so to landscape, before inflating
	 * the layout. For example, a stored 2 maps to reverse portrait, which first turns system
	 * auto-rotate on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initFragments();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		Integer setOrientationIdx = sharedPref.getInt(getString(R.string.preference_riding_mode_orientation), 1);
		int rotation = orientationIdxToRotation(setOrientationIdx);
		if (rotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
		{
			enableAutoRotate(true);
		}
		setRequestedOrientation(rotation);
		setContentView(R.layout.riding_mode_screen);
	}

	/**
	 * Set only when this activity switched system auto-rotate on, so onStop switches off only what
	 * it changed itself.
	 */
	private boolean mEnabledAutoRotate = false;

	/**
	 * Writes the system setting only when it differs from the requested value, with a missing
	 * value read as enabled. A failed write is caught and printed, and the setting is then re-read
	 * so the return value reflects the real state rather than the request.
	 */
	private boolean enableAutoRotate(boolean enabled)
	{
		boolean currentlyEnabled = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
		if (enabled != currentlyEnabled)
		{
			try
			{
				Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
				if (enabled)
					mEnabledAutoRotate = true;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
	}

	/**
	 * Maps 0 to portrait, 2 to reverse portrait, 3 to reverse landscape, and every other index,
	 * including the default 1, to landscape.
	 */
	private int orientationIdxToRotation(int orientationIdx)
	{
		int rotation;
		switch (orientationIdx)
		{
			case 0:
				rotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case 2:
				rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case 3:
				rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				rotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return rotation;
	}

	@Override
	public void onBackPressed()
	{
		// The caller receives this result code when the user leaves with Back.
		setResult(999);
		super.onBackPressed();
	}

	/**
	 * Runs on every resume, so the subscriptions added here must be removed in onPause to avoid
	 * duplicate delivery.
	 */
	@Override
	public void onResume()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mIsFocused = true;
		// With no extras at all the screen runs as demo; extras without the key read false and
		// count as live.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			mIsDemoMode = extras.getBoolean("isDemoMode");
		}
		else
		{
			mIsDemoMode = true;
		}
		addDataListeners();
		// if the bike connection is lost, exit.
		BTController.getInstance(mPrefs).setConnectionConnectivityListener(new BTController.ConnectionConnectivityListener()
		{
			@Override
			public void onConnectionLost()
			{
				finish();
			}
		});

		super.onResume();
	}

	private GoProCamera mCamera;
	private String mRequesterGuid;
	private String mCameraName;
	private CameraFacade mCameraFacade;
	private Snackbar mCameraSnackbarProgress;
	/**
	 * Acts only when a non-empty camera name has been set, and picks the first record whose
	 * display name equals it exactly. Each change without a match shows the not-found text and
	 * schedules the snackbar dismissal.
	 */
	private GpCameraDiscoverer mGpCameraDiscoverer = new GpCameraDiscoverer(this, GpNetworkType.WIFI, new IDiscoveryListener<GpScanRecord>()
	{
		@Override
		public void onDiscoveredRecordsChanged(List<GpScanRecord> records)
		{
			GpScanRecord desiredCamera = null;

			if (!mCameraName.isEmpty())
			{
				for (GpScanRecord spanRecord : records)
				{
					Log.d("RidingModeActivity", "Camera: " + spanRecord.getDisplayName());
					if (spanRecord.getDisplayName().equals(mCameraName))
					{

						Log.d("RidingModeActivity", "Found Camera: " + mCameraName);
						desiredCamera = spanRecord;
						break;
					}
				}

                /* do connection */
				if (desiredCamera != null)
				{
					connectToCamera(desiredCamera);
				}
				else
				{
					mCameraSnackbarProgress.setText(mCameraName + " not found");
					dismissSnackbar();
				}
			}

		}
	});
	private GpCameraConnector mGpConnector;

	/**
	 * Finishing discovery yields the connection request. The blocking connect then runs on a
	 * background thread, and its result is handled back on the UI thread.
	 */
	private void connectToCamera(GpScanRecord cameraScanRecord)
	{
		mCameraSnackbarProgress.setText("Connecting to: " + mCameraName);
		GpConnectionRequest connectionRequest = mGpCameraDiscoverer.finish(cameraScanRecord);
		//Build the connection request
		final GpConnectionRequest request = connectionRequest;

		// attempt to connect to the GPCamera with a connectionRequest
		AsyncTask<Void, Void, GpConnectionResponse> connectionTask = new AsyncTask<Void, Void, GpConnectionResponse>()
		{
			@Override
			protected GpConnectionResponse doInBackground(Void... params)
			{
				GpConnectionResponse result;
				try
				{
					// An interruption becomes a failed response, so onPostExecute handles it in
					// the same way as any other connection error.
					result = mGpConnector.connect(request, RidingModeFragmentActivity.this);
				} catch (InterruptedException e)
				{
					Log.w(TAG, e);
					result = new GpConnectionResponse(false, 0, e.toString() + e.getMessage(), request);
				}
				return result;
			}

			@Override
			protected void onPostExecute(GpConnectionResponse gpConnectionResponse)
			{
				if (gpConnectionResponse.isSuccess())
				{
					// mCameraFacade is kept so stopRecording can check the shutter state, and the
					// token from startStatusUpdating is kept in mRequesterGuid.
					mCamera = gpConnectionResponse.getCamera();    // Camera is connected and instance is ready to use.
					mCameraFacade = new CameraFacade(RidingModeFragmentActivity.this, mCamera);

					// Begin status updates from the camera and keep the requester token
					mRequesterGuid = mCamera.startStatusUpdating();

					CameraFacade cameraFacade = new CameraFacade(RidingModeFragmentActivity.this, mCamera);
					// When the shutter is not yet available, this activity registers as an
					// observer, and onDataChanged starts recording once CameraReady arrives.
					if (cameraFacade.isShutterAvailable())
					{
						Log.d(TAG, "SHUTTER IS AVAILABLE");
						startRecording();
					}
					else
					{
						mCamera.registerObserver(RidingModeFragmentActivity.this); // wait for camera shutter to be avail, call startRecording
					}

				}
				else
				{
					Log.d(TAG, "connect error: " + gpConnectionResponse.getErrorMessage());
					mCameraSnackbarProgress.setText("Couldn't connect to: " + mCameraName);
					dismissSnackbar();
				}
			}

		};
		connectionTask.execute();
	}

	/**
	 * Each CameraReady entry in the set posts startRecording to the UI thread, because that method
	 * updates the snackbar.
	 */
	@Override
	public void onDataChanged(EnumSet<CameraFields> fields)
	{
		Log.d("RidingModeActivity", "onDataChanged");
		for (CameraFields field : fields)
		{
			Log.d("RidingModeActivity", field.name());
			if (field == CameraFields.CameraReady)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Log.d("RidingModeActivity", "CAMERA READY!");
						startRecording();
					}
				});
			}

		}
	}

	/**
	 * Sends a toggle-shutter command to the camera service and then schedules the snackbar
	 * dismissal. It does nothing before a camera has connected.
	 */
	private void startRecording()
	{
		if (mCamera != null)
		{
			mCameraSnackbarProgress.setText("Connected. Starting recording...");
			Log.d("RidingModeActivity", "starting Recording on: " + mCamera.getGuid());
			startService(C2Service.newToggleShutterCommand(RidingModeFragmentActivity.this, mCamera.getGuid()));
			dismissSnackbar();

		}
	}

	/**
	 * Toggles only while the facade reports the shutter on, so the command can only end a
	 * recording and never start one.
	 */
	private void stopRecording()
	{
		Log.d("RidingModeActivity", "stopRecording");
		if (mCamera != null && mCameraFacade != null)
		{
			if (mCameraFacade.isShutterOn())
			{
				startService(C2Service.newToggleShutterCommand(RidingModeFragmentActivity.this, mCamera.getGuid()));
			}
		}
	}

	/**
	 * The Handler is bound to the calling thread's looper, and the snackbar stays visible for 4000
	 * ms before it is dismissed.
	 */
	private void dismissSnackbar()
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mCameraSnackbarProgress.dismiss();
			}
		}, 4000);

	}

	@Override
	public void onConnectionStatusChanged(int status)
	{
		Log.d(TAG, toString(status));
		// Code 3, which toString labels as disconnected, is the only status the user is told
		// about.
		if (status == 3)
		{
			Toast.makeText(this, "Disconnected from: " + mCameraName, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Codes 1, 2, 3 and 5 have fixed labels; any other code, for example 4, yields "-- Error - 4".
	 */
	private static String toString(int status)
	{
		String s;
		switch (status)
		{
			case 1:
				s = "-- Connecting...";
				break;
			case 2:
				s = "-- Connected!";
				break;
			case 3:
				s = "-- Disconnected";
				break;
			case 5:
				s = "-- Timeout";
				break;
			default:
				s = "-- Error - " + status;
				break;
		}

		return s;
	}

	@Override
	public void onWifiPairingNeeded(IWifiPairingHelper wifiPairingHelper, int attempt)
	{
		// The pairing helper is not used, so no pairing is attempted and the user is only told
		// that recording is skipped.
		Toast.makeText(this, "Wifi Pairing Needed. Will not record with: " + mCameraName, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The name must be stored before discovery starts, because the discovery callback matches
	 * records against it.
	 */
	private void findAndConnectToCamera(String cameraName)
	{
		mCameraName = cameraName;
		mGpCameraDiscoverer.startDiscovery();
	}

	@Override
	protected void onStart()
	{
		// The analytics session opened here is closed in onStop.
		super.onStart();
		FlurryAgent.setVersionName("1.6.50");
		FlurryAgent.onStartSession(this, getString(R.string.flurryKey));
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Restores auto-rotate only if enableAutoRotate had turned it on during this activity's
		// life.
		if (mEnabledAutoRotate)
		{
			enableAutoRotate(false);
		}
	}

	/**
	 * Demo mode here is judged from the current controller's type, while the disarm exit uses
	 * mIsDemoMode from the intent. Speed is the motor rpm times the model's drive ratio, rounded;
	 * for example, 3000 rpm with a ratio of 0.02 records 60.
	 */
	@Override
	public void OnMessageRead(BaseBody messageBaseBody)
	{
		boolean isDemoMode = ControllerHolder.getInstance().getController() instanceof DemoController;
		if (messageBaseBody instanceof BikeBoardRead)
		{
			BikeBoardRead bbr = (BikeBoardRead) messageBaseBody;
			if (!isDemoMode && bbr.bike_armed)
			{
				// bike is armed: record the current speed
				StatisticsManager.getInstance(this).recordCurrSpeed(Math.round(bbr.motor_speed_rpm * ZeroDataHolder.getInstance().getBikeModel().driveRatio));
			}

			// Leaves riding mode on a disarmed bike only while the screen is focused and the
			// intent did not ask for demo mode.
			if (!bbr.bike_armed && mIsFocused && !mIsDemoMode)
			{
				finish();
			}
		}
		else if (messageBaseBody instanceof BatteryStatus)
		{
			BatteryStatus batteryStatus = (BatteryStatus) messageBaseBody;
			if (!isDemoMode)
				StatisticsManager.getInstance(this).recordCurrBatteryStatus(batteryStatus);
		}
	}

	/**
	 * Reverses onResume: it drops the connection-lost listener and every data subscription before
	 * the activity pauses.
	 */
	@Override
	public void onPause()
	{
		mIsFocused = false;
		//stop connection lost listener
		BTController.getInstance(mPrefs).removeConnectionConnectivityListener();
		// unsubscribe from NeededBodyTypes
		removeDataListeners();
		super.onPause();
	}

	/**
	 * Must unsubscribe exactly the body types that addDataListeners subscribed, including the two
	 * fixed types.
	 */
	private void removeDataListeners()
	{
		ZeroDataHolder dataHolder = ZeroDataHolder.getInstance();
		for (RefreshingFragment frag : marrGauges)
		{
			dataHolder.unsubscribe(frag.getNeededBodyTypes(), this);
		}
		dataHolder.unsubscribe(PacketBodyType.BIKE_BOARD_READ, this);
		dataHolder.unsubscribe(PacketBodyType.BATTERY_STATUS, this);
	}

	/**
	 * Iterates marrGauges, so initFragments must have filled every slot before the first resume.
	 */
	private void addDataListeners()
	{
		ZeroDataHolder dataHolder = ZeroDataHolder.getInstance();
		for (RefreshingFragment frag : marrGauges)
		{
			dataHolder.subscribe(frag.getNeededBodyTypes(), this);
		}
		dataHolder.subscribe(PacketBodyType.BIKE_BOARD_READ, this); // to finish the riding mode when the bike is disarmed
		// for Statistics Manager
		dataHolder.subscribe(PacketBodyType.BATTERY_STATUS, this);
	}

	/**
	 * Builds slots 0, 1, 3 and 4 as small gauges and slot 2 as the large one, then places them by
	 * orientation. In landscape slot 1 moves to the bottom-left container and slot 3 to the
	 * top-right one, while portrait uses the reading order.
	 */
	private void initFragments()
	{
		for (int i = 0; i < NUM_OF_GAUGE_FRAGMENTS; i++)
		{
			if (i != INDEX_OF_LARGE_FRG)
			{
				GaugeFragmentType currGaugeFragmentType = RidingModeFrgHolder.getInstance(this).getGaugeFragment(i);
				addGaugeFragment(currGaugeFragmentType, i, false);
			}
		}

		GaugeFragmentType currGaugeFragmentType = RidingModeFrgHolder.getInstance(this).getGaugeFragment(INDEX_OF_LARGE_FRG);
		addGaugeFragment(currGaugeFragmentType, INDEX_OF_LARGE_FRG, true);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		Integer orientationIdx = sharedPref.getInt(getString(R.string.preference_riding_mode_orientation), 1);
		switch (orientationIdx)
		{
			case 0:
			case 2: // portrait
				getSupportFragmentManager().beginTransaction().replace(R.id.frgRidingModeTopLeft, marrGauges[0])//Fragment1
						.replace(R.id.frgRidingModeTopRight, marrGauges[1])//Fragment2
						.replace(R.id.frgRidingModeMiddle, marrGauges[2])//Fragment3
						.replace(R.id.frgRidingModeBottomLeft, marrGauges[3])//Fragment4
						.replace(R.id.frgRidingModeBottomRight, marrGauges[4])//Fragment5
						.commit();
				break;
			default: // landscape
				getSupportFragmentManager().beginTransaction().replace(R.id.frgRidingModeTopLeft, marrGauges[0])//Fragment1
						.replace(R.id.frgRidingModeBottomLeft, marrGauges[1])//Fragment2
						.replace(R.id.frgRidingModeMiddle, marrGauges[2])//Fragment3
						.replace(R.id.frgRidingModeTopRight, marrGauges[3])//Fragment4
						.replace(R.id.frgRidingModeBottomRight, marrGauges[4])//Fragment5
						.commit();
				break;
		}
	}

	/**
	 * Uses the typed factories for numeric, temp and torque gauges, and otherwise instantiates the
	 * size-specific class by reflection. An exception is logged and leaves the slot as it was.
	 */
	private void addGaugeFragment(GaugeFragmentType gaugeFragmentType, int index, boolean isLargeFragment)
	{
		try
		{
			Class currClass;

			if (isLargeFragment)
				currClass = gaugeFragmentType.getLargeGaugeClass();
			else
				currClass = gaugeFragmentType.getSmallGaugeClass();

			if (mArrNumericFragmentTypes.contains(gaugeFragmentType))
			{
				NumericGaugeFragment numericFragment;
				if (isLargeFragment)
					numericFragment = NumericGaugeFrgLarge.newInstance(gaugeFragmentType);
				else
					numericFragment = NumericGaugeFrgSmall.newInstance(gaugeFragmentType);

				marrGauges[index] = numericFragment;
			}
			else if (mArrTempFragmentTypes.contains(gaugeFragmentType))
			{
				TempGaugeFrg tempFragment;
				if (isLargeFragment)
					tempFragment = TempGaugeFrgLarge.newInstance(gaugeFragmentType);
				else
					tempFragment = TempGaugeFrgSmall.newInstance(gaugeFragmentType);

				marrGauges[index] = tempFragment;
			}
			else if (mArrTorqueFragmentTypes.contains(gaugeFragmentType))
			{
				TorqueGaugeFrg torqueGaugeFrg;
				if (isLargeFragment)
					torqueGaugeFrg = TorqueGaugeFrgLarge.newInstance(gaugeFragmentType);
				else
					torqueGaugeFrg = TorqueGaugeFrgSmall.newInstance(gaugeFragmentType);

				marrGauges[index] = torqueGaugeFrg;
			}
			else
				marrGauges[index] = (RefreshingFragment) currClass.newInstance();

		} catch (Exception e)
		{
			Log.wtf(TAG, "Exception: " + e.getMessage());
		}
	}

	/**
	 * Any two instances of this activity class compare equal; hashCode also depends only on the
	 * class, so the two stay consistent.
	 */
	@Override
	public boolean equals(Object aThat)
	{
		return aThat != null
				&& (this.getClass().getName() == aThat.getClass().getName());
	}

	@Override
	public int hashCode()
	{
		return this.getClass().hashCode() + 17 * 31;
	}

}
