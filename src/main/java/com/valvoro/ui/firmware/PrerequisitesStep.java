/*
 * Gates the firmware update on four conditions: phone battery at least 40%, bike state of charge
 * at least 20%, no charger attached, and bike not armed. The phone level is read from the sticky
 * battery broadcast when the step is shown, and then every 3 seconds by a Handler loop that runs
 * between onResume and onPause. Bike values come from BATTERY_STATUS, BIKE_BOARD_READ and
 * POWER_PACK packets delivered to OnMessageRead after onStepVisible subscribes; onNext, onPrevious
 * and onDestroy unsubscribe. Each update redraws the rows and rechecks, and the stepper is told
 * only when the outcome changes.
 */
package com.ValvoRo.UI.firmware;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValvoRo.BuildConfig;
import com.ValvoRo.R;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.ControllerInterface;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.BTController;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BatteryStatus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PowerPack;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import timber.log.Timber;

public class PrerequisitesStep extends AbstractStep implements ControllerInterface.MessageListener, StepNextPrevious {
    public static final String TAG = "PrerequisitesStep";
    private boolean mPrerequisitesMet = false;

    /**
     * The phone level is filled by setBatteryStatus. The bike fields start at 0%, charging and
     * armed, so a release build keeps Next hidden until packets report otherwise.
     */
    private float mPhoneBatteryPct = 0;
    private int mMotorcycleBatteryPct = 0;
    private boolean mBikeCharging = true;
    private boolean mBikeArmed = true;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.firmware_update_prerequisites, container, false);

        TextView phoneRequiredLevel = (TextView) v.findViewById(R.id.phone_soc_prequisite);
        phoneRequiredLevel.setText(String.format(getString(R.string.firmware_prerequisites_soc_required), sPhoneBatteryMinimum));

        TextView bikeRequiredLevel = (TextView) v.findViewById(R.id.bike_soc_prequisite);
        bikeRequiredLevel.setText(String.format(getString(R.string.firmware_prerequisites_soc_required), sMotorcycleBatteryMinumum));

        // The runnable reposts itself after each run, forming a 3 second loop. It is created here
        // and posted in onResume, so it relies on onCreateView running first.
        mBatteryRunnable = new Runnable() {
            @Override
            public void run() {
                setBatteryStatus();
                updateUI();
                mBatteryHandler.postDelayed(this, mBatteryHandlerDelay);
            }
        };

        return v;

    }

    /**
     * Thresholds in percent. They appear in the required-level labels and are used by both the
     * status icons and checkPrerequisites.
     */
    private static final int sPhoneBatteryMinimum = 40;
    private static final int sMotorcycleBatteryMinumum = 20;

    private Handler mBatteryHandler = new Handler();
    private Runnable mBatteryRunnable;
    private long mBatteryHandlerDelay = 3000;

    @Override
    public void onResume() {
        super.onResume();
        // The first tick comes after one full delay, not at once; onStepVisible covers the initial
        // read.
        mBatteryHandler.postDelayed(mBatteryRunnable, mBatteryHandlerDelay);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending callback ends the self-reposting loop while the fragment is paused.
        mBatteryHandler.removeCallbacks(mBatteryRunnable);
    }

    @Override
    public void onDestroy() {
        // Subscriptions are dropped here as well, for the case where the step is destroyed without
        // onNext or onPrevious having run.
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.POWER_PACK, this);
        super.onDestroy();
    }

    // Reads the phone battery level from the sticky battery broadcast
    private void setBatteryStatus() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent;
        // it does not subscribe to later changes.
        Intent batteryStatus = getActivity().registerReceiver(null, iFilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Level over scale gives a fraction, scaled to a percentage. For example, level 57 of
        // scale 100 gives 57.0. The float cast avoids integer division, which would give 0.
        mPhoneBatteryPct = (float)(level / (float)scale) * 100.0f;
    }

    private void updateUI() {
        View v = getView();
        if (v != null) {
            TextView batteryLevel = (TextView) v.findViewById(R.id.phone_soc_current);
            // Rounded to a whole percent for display, but the comparison below uses the unrounded
            // value. So 39.6 shows as 40 yet still gets the bad icon.
            batteryLevel.setText(String.format(getString(R.string.firmware_prerequisites_soc_current), String.format("%.0f", mPhoneBatteryPct)));

            ImageView batterySocIcon = (ImageView)v.findViewById(R.id.phone_soc_icon);
            if (mPhoneBatteryPct < sPhoneBatteryMinimum)
            {
                batterySocIcon.setImageResource(R.drawable.ic_firmware_prerequisites_bad);
            }
            else
            {
                batterySocIcon.setImageResource(R.drawable.ic_firmware_prerequisites_good);
            }

            TextView bikeBatteryLevel = (TextView) v.findViewById(R.id.bike_soc_current);
            bikeBatteryLevel.setText(String.format(getString(R.string.firmware_prerequisites_soc_current), Integer.toString(mMotorcycleBatteryPct)));

            ImageView bikeBatterySocIcon = (ImageView)v.findViewById(R.id.bike_soc_icon);
            if (mMotorcycleBatteryPct < sMotorcycleBatteryMinumum)
            {
                bikeBatterySocIcon.setImageResource(R.drawable.ic_firmware_prerequisites_bad);
            }
            else
            {
                bikeBatterySocIcon.setImageResource(R.drawable.ic_firmware_prerequisites_good);
            }

            TextView bikeCharging = (TextView) v.findViewById(R.id.bike_charging_current);
            ImageView bikeChargingIcon = (ImageView)v.findViewById(R.id.bike_charging_icon);
            // For charging and armed the icons are inverted: a true flag gets the bad icon, since
            // the bike must be unplugged and disarmed.
            if(mBikeCharging)
            {
                bikeCharging.setText(String.format(getString(R.string.firmware_update_charging_current), getString(R.string.firmware_update_charging_current_attached)));
                bikeChargingIcon.setImageResource(R.drawable.ic_firmware_prerequisites_bad);
            }
            else
            {
                bikeCharging.setText(String.format(getString(R.string.firmware_update_charging_current), getString(R.string.firmware_update_charging_current_not_attached)));
                bikeChargingIcon.setImageResource(R.drawable.ic_firmware_prerequisites_good);
            }

            TextView bikeArmed = (TextView) v.findViewById(R.id.bike_armed_current);
            ImageView bikeArmedIcon = (ImageView)v.findViewById(R.id.bike_armed_icon);
            if(mBikeArmed)
            {
                bikeArmed.setText(String.format(getString(R.string.firmware_update_armed_current), getString(R.string.firmware_update_armed_current_armed)));
                bikeArmedIcon.setImageResource(R.drawable.ic_firmware_prerequisites_bad);
            }
            else
            {
                bikeArmed.setText(String.format(getString(R.string.firmware_update_armed_current), getString(R.string.firmware_update_armed_current_not_armed)));
                bikeArmedIcon.setImageResource(R.drawable.ic_firmware_prerequisites_good);
            }
        }
    }

    @Override
    public void onStepVisible() {
        setBatteryStatus();

        Timber.d("ON STEP VISIBLE");

        // With a Bluetooth controller, incoming messages are routed to ZeroDataHolder, which is
        // where the subscriptions below are registered.
        ControllerInterface controller = ControllerHolder.getInstance().getController();
        if (controller instanceof BTController) {
            controller.setMessageListener(ZeroDataHolder.getInstance());
        }

        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.POWER_PACK, this);

        updateUI();
        // Checks immediately, using the fresh phone level and whatever bike values have been
        // received so far.
        checkPrerequisites();
    }

    @Override
    public void onNext() {
        Timber.d("ON NEXT");
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.POWER_PACK, this);
    }

    @Override
    public void onPrevious() {
        Timber.d("ON PREVIOUS");
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.POWER_PACK, this);
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public boolean showNext() {
        if (mPrerequisitesMet) {
            return true;
        }

        return false;
    }

    @Override
    public boolean showPrevious() {
        return true;
    }

    public void checkPrerequisites()
    {
        boolean prerequisitesMet = true;

        // Only release builds enforce the checks. In any other build type prerequisitesMet stays
        // true, and Next is offered as soon as this runs.
        if (BuildConfig.BUILD_TYPE.equals("release")) {
            // Requirement: Phone battery should be at a minimum of 40%
            // Requirement: BMS State of Charge should be at a minimum of 20%
            // Requirement: Bike should not be connected to a charger
            // Requirement: Bike should not be armed
            if (mPhoneBatteryPct < sPhoneBatteryMinimum) {
                prerequisitesMet = false;
            }
            if (!(mMotorcycleBatteryPct >= sMotorcycleBatteryMinumum)) {
                prerequisitesMet = false;
            }
            if (mBikeCharging) {
                prerequisitesMet = false;
            }
            if (mBikeArmed) {
                prerequisitesMet = false;
            }
        }

        // Notifies the stepper only on a change, so repeated packets with the same outcome cause
        // no redraw of the buttons. On a non-release build the first call flips false to true.
        if(mPrerequisitesMet != prerequisitesMet)
        {
            mPrerequisitesMet = prerequisitesMet;
            mStepper.onUpdate();
        }
    }

    @Override
    public void OnMessageRead(BaseBody messageBaseBody) {
        if(messageBaseBody instanceof BatteryStatus){
            BatteryStatus bikeBatteryStatus = (BatteryStatus) messageBaseBody;
            // A charger on either input counts as charging.
            mBikeCharging = (bikeBatteryStatus.charger_0_attached || bikeBatteryStatus.charger_1_attached);

            updateUI();
            checkPrerequisites();
        }
        else if(messageBaseBody instanceof BikeBoardRead)
        {
            BikeBoardRead bikeBoardRead = (BikeBoardRead) messageBaseBody;
            mBikeArmed = bikeBoardRead.bike_armed;

            updateUI();
            checkPrerequisites();
        }
        else if(messageBaseBody instanceof PowerPack)
        {
            PowerPack powerPack = (PowerPack) messageBaseBody;
            // Compared against the 20% minimum in checkPrerequisites and shown as a whole number.
            mMotorcycleBatteryPct = powerPack.state_of_charge_pct;

            updateUI();
            checkPrerequisites();
        }
    }
}
