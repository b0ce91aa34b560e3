/*
 * Builds the settings tab: it inflates a layout of buttons, and each button opens another screen,
 * except the demo button, which switches the app between the demo controller and the Bluetooth
 * controller. updateBikeUI runs on every resume, and on connection changes once the view exists.
 * It reads the demo flag from the ZeroDataHolder singleton and the static connection status of
 * BaseSearchDeviceActivity, then sets the demo toggle icon and the Bluetooth button label. A
 * global layout listener also works out the device's dp-to-pixel ratio into Globals the first time
 * the logo has been measured. Button fields are set in onCreateView, so the UI update methods
 * depend on that having run first.
 */
package com.ValvoRo.UI.main.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ValvoRo.R;
import com.ValvoRo.UI.BaseSearchDeviceActivity;
import com.ValvoRo.UI.bluetooth.BluetoothListActivity;
import com.ValvoRo.UI.camera.CameraListActivity;
import com.ValvoRo.UI.riding.RidingModeFragmentActivity;
import com.ValvoRo.UI.riding.RidingScreenSetupActivity;
import com.ValvoRo.common.Globals;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.DemoStatisticsManager;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.BTController;
import com.ValvoRo.dataAccess.bluetooth.BTSession;
import com.ValvoRo.dataAccess.demoMode.DemoController;
import com.flurry.android.FlurryAgent;

public class SettingsTabFragment extends Fragment {

    /**
     * All button fields stay null until onCreateView assigns them from the inflated layout.
     */
    private Button btnRidingScreen;
    private Button btnBluetoothList;
    private Button btnCameraList;
    private Button btnTestRidingScreen;
    private Button btnDemoMode;
    private Button btnPreferences;

    /** The main layout of the fragment */
    private LinearLayout settingsLayout;

    /** The height of the top image in dp (used to calculate the dp to pixel ratio of the device screen) */
    private final float IMAGE_HEIGHT = 46;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the icon and label each time the tab comes back to the foreground, since the
        // demo flag and the connection status live outside this fragment and can change while
        // other screens are open.
        updateBikeUI();
    }

    /**
     * Called when the bike connection status changes
     *
     * @param status the new connection status
     */
    public void onBikeConnectionChange(BaseSearchDeviceActivity.ConnectionStatusEnum status) {
        Log.d("BIKE CONNECT", "onBikeConnectionChange");
        // Skips the update while the view is not created or has been destroyed, because
        // updateBikeUI works on the button fields.
        if (this.getView() != null) {
            updateBikeUI();
        }
    }

    /**
     * Update the bike UI in the settings fragment
     * such as Button text
     */
    public void updateBikeUI() {
        // The demo flag is read from the same singleton that DemoButtonListener flips.
        ZeroDataHolder zeroDataHolder = ZeroDataHolder.getInstance();
        //Update demo mode button label
        updateAccordingToDemoMode(zeroDataHolder.isDemoMode);
        // NOT_BOUND and BT_NOT_ENABLED share the plain list label, and any status not listed in
        // the switch leaves the current text unchanged.
        if (btnBluetoothList != null && BaseSearchDeviceActivity.mConnectionStatus != null) {
            switch (BaseSearchDeviceActivity.mConnectionStatus) {
                case NOT_BOUND:
                    btnBluetoothList.setText(R.string.settingsBluetoothList);
                    break;
                case BT_NOT_ENABLED:
                    btnBluetoothList.setText(R.string.settingsBluetoothList);
                    break;
                case CONNECTED:
                    btnBluetoothList.setText(R.string.settingsBluetoothConnected);
                    break;
                case BOUND_NOT_CONNECTED:
                    btnBluetoothList.setText(R.string.settingsBluetoothTryingToConnect);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        settingsLayout = (LinearLayout) inflater.inflate(R.layout.tab_settings, container, false);

        btnRidingScreen = (Button) settingsLayout.findViewById(R.id.btnRidingScreen);
        btnRidingScreen.setOnClickListener(new RidingScreenButtonListener());

        btnBluetoothList = (Button) settingsLayout.findViewById(R.id.btnBluetoothList);
        btnBluetoothList.setOnClickListener(new BluetoothButtonListener());

        btnCameraList = (Button) settingsLayout.findViewById(R.id.btnCameraList);
        btnCameraList.setOnClickListener(new CameraButtonListener());

        // The camera button keeps its listener but is removed from the layout, so it takes no
        // space and cannot be tapped.
        btnCameraList.setVisibility(View.GONE);

        btnTestRidingScreen = (Button) settingsLayout.findViewById(R.id.btnTestRidingScreen);
        btnTestRidingScreen.setOnClickListener(new TestRidingScreenButtonListener());

        btnDemoMode = (Button) settingsLayout.findViewById(R.id.btnDemoMode);
        btnDemoMode.setOnClickListener(new DemoButtonListener());

        // Starts with the "on" icon; onResume then calls updateBikeUI, which replaces it with the
        // icon that matches the real demo flag.
        btnDemoMode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_demo_toggle_on, 0);

        btnPreferences = (Button) settingsLayout.findViewById(R.id.btnPreferences);
        btnPreferences.setOnClickListener(new PreferencesButtonListener());

        // Set global define variables according to device pixel ratio
        settingsLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Only if not set yet
                    if (Globals.gDpToPixelRatio == 0) {
                        // The listener stays registered and fires on every layout pass, but the
                        // zero check limits the work to once per process; if the logo still
                        // measures 0 px, the ratio stays 0 and the next pass tries again.
                        ImageView imgTopLogo =
                                (ImageView) settingsLayout.findViewById(R.id.imgTopLogo);

                        // get image height in pixels according to current device resolution
                        // divide by image height in dp
                        float ratio = imgTopLogo.getHeight() / IMAGE_HEIGHT;
                        // Example: a logo drawn 138 px high gives 138 / 46 = 3.0 pixels per dp.
                        Globals.gDpToPixelRatio = ratio;
                    }
                }

            });

        return settingsLayout;
    }

    /**
     * Update demo button state according to demo mode
     *
     * @param isDemoMode whether demo mode is on
     */
    private void updateAccordingToDemoMode(boolean isDemoMode) {
        // Picks the toggle icon for the given flag; btnDemoMode must already be inflated when this
        // runs.
        if (isDemoMode == false) {
            btnDemoMode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_demo_toggle_off, 0);
        } else {
            btnDemoMode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_demo_toggle_on, 0);
        }
    }

    /** Demo mode button listener */
    private class DemoButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ZeroDataHolder dataHolder = ZeroDataHolder.getInstance();
            // The flag is flipped first, so the branch below acts on the new mode.
            dataHolder.isDemoMode = !dataHolder.isDemoMode;

            if (dataHolder.isDemoMode) {
                //set the controller to demo controller
                FlurryAgent.logEvent(getString(R.string.useofDemoMode));
                // Turning demo mode on swaps the shared controller to the demo singleton and
                // clears earlier demo statistics, so each demo session starts from empty data.
                ControllerHolder.getInstance().setController(DemoController.getInstance());

                //clear old demo statistics data
                DemoStatisticsManager.clearDemoStateManager();

            } else {
                //set the controller to Bluetooth controller
                FlurryAgent.logEvent(getString(R.string.unuseofDemoMode));
                // Turning demo mode off puts back the Bluetooth controller, which is obtained with
                // the default shared preferences.
                SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
                ControllerHolder.getInstance().setController(BTController.getInstance(prefs));
            }

            //update demo button ui
            updateAccordingToDemoMode(dataHolder.isDemoMode);
        }
    }

    /** Preferences button listener */
    private class PreferencesButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the preferences screen from this package as an ordinary activity, with no
            // result expected.
            Intent prefsIntent = new Intent(getActivity(), PrefsActivity.class);
            startActivity(prefsIntent);
        }
    }

    /** Camera List button listener */
    private class CameraButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Intent cameraList = new Intent(getActivity(), CameraListActivity.class);
            startActivity(cameraList);
        }
    }

    /** Bluetooth List button listener */
    private class BluetoothButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Intent bluetoothList = new Intent(getActivity(), BluetoothListActivity.class);
            BTController btController = BTController.getInstance(prefs);
            // Points the session's handler at the Bluetooth controller's handler before the device
            // list opens; the list is then started for a result with request code 0.
            BTSession.getInstance().setHandler(btController.getHandler());
            startActivityForResult(bluetoothList, 0);
        }
    }

    /** Test Riding Screen button listener */
    private class TestRidingScreenButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent testRidingScreenIntent = new Intent(getActivity(),
                    RidingModeFragmentActivity.class);
            // The riding screen launched here always gets isDemoMode set to true, whatever the
            // current demo flag is.
            testRidingScreenIntent.putExtra("isDemoMode", true);
            startActivity(testRidingScreenIntent);
        }
    }

    /** Riding Screen button listener */
    private class RidingScreenButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the riding screen setup activity rather than the riding screen itself.
            Intent ridingScreenSetupIntent = new Intent(getActivity(), RidingScreenSetupActivity.class);
            startActivity(ridingScreenSetupIntent);
        }
    }

}
