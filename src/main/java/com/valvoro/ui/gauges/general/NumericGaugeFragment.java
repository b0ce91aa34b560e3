/*
 * Shows one text value for its gauge type, with text sizes supplied by small and large subclasses.
 * The value comes from getValueFromDataHolder, which reads the shared ZeroDataHolder packets and
 * StatisticsManager figures. It is refreshed on each message read, except for CLOCK, which a Timer
 * updates every 3 seconds from onResume until onPause. The gauge type must be set by the
 * constructor or the setter before onCreateView, because the view layout, label and required
 * packet types all depend on it.
 */
package com.ValvoRo.UI.gauges.general;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.UI.main.RefreshingFragment;
import com.ValvoRo.common.Localization;
import com.ValvoRo.common.Tools;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.StatisticsManager;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.BTController;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PowerPack;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class NumericGaugeFragment extends RefreshingFragment {
    protected ViewGroup layout;
    protected TextView mTxtValue;
    protected TextView mTxtLabel;
    protected ImageView mSpeedImageView;
    protected TextView mTxtAmPm;
    protected TimeCheckerTask mTimeCheckerTask;
    private Timer mClockTimer;
    protected GaugeFragmentType mGaugeFragmentType;
    /**
     * Milliseconds between clock refreshes, so the shown minute can lag the real one by up to 3
     * seconds.
     */
    private final int TIME_CHECK_INTERVAL = 3000;
    private final String EMPTY_STRING = "";
    private final int LAYOUT_RES = R.layout.gauge_numeric;
    protected final String DEMO_VALUE = "15";
    protected final String DEMO_LABEL = "Some Label";

    public NumericGaugeFragment() {
        super();
    }

    public NumericGaugeFragment(GaugeFragmentType gaugeFragmentType) {
        super();
        setGuageFragmentType(gaugeFragmentType);
        this.setNeededBodyTypes(gaugeFragmentType);
    }

    /**
     * Each call adds packet types to arrNeededBodyTypes and does not remove those added for an
     * earlier type.
     */
    public void setGuageFragmentType(GaugeFragmentType gaugeFragmentType) {
        mGaugeFragmentType = gaugeFragmentType;
        setNeededBodyTypes(gaugeFragmentType);
    }

    public void onPause() {
        super.onPause();

        // Cancel stops future runs and purge drops the cancelled task; onResume builds a new Timer
        // each time.
        if (mClockTimer != null) {
            mClockTimer.cancel();
            mClockTimer.purge();
        }
    }

    protected abstract float getValueTextSize();

    protected abstract float getLabelTextSize();

    protected abstract float getClockTextSize();

    protected abstract float getAmPmTextSize();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        layout = (ViewGroup) inflater.inflate(LAYOUT_RES, container, false);

        mTxtValue = (TextView) layout.findViewById(R.id.txtValue);
        //Override size based on inherited class
        mTxtValue.setTextSize((float) getValueTextSize());
        // Filled at once so the gauge shows stored data before the first new message arrives.
        fillFieldsFromDataHolder();


        mTxtLabel = (TextView) layout.findViewById(R.id.txtLabel);
        mTxtLabel.setTextSize(getLabelTextSize());
        setLabel();

        // SPEED gets an empty ImageView next to the value, reachable by subclasses through
        // mSpeedImageView.
        if (mGaugeFragmentType == GaugeFragmentType.SPEED) {
            LinearLayout valueLayout = (LinearLayout) layout.findViewById(R.id.lytValue);
            mSpeedImageView = new ImageView(getActivity());
            mSpeedImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            valueLayout.addView(mSpeedImageView);
        } else if (mGaugeFragmentType == GaugeFragmentType.CLOCK) {
            LinearLayout valueLayout = (LinearLayout) layout.findViewById(R.id.lytValue);
            mTxtValue.setTextSize(getClockTextSize());
            mTxtAmPm = new TextView(getActivity());
            mTxtAmPm.setTextSize(getAmPmTextSize());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            params.topMargin = (int) getResources().getDimension(R.dimen.margin_minus_medium);
            mTxtAmPm.setLayoutParams(params);

            valueLayout.addView(mTxtAmPm);
        } else if (mGaugeFragmentType == GaugeFragmentType.TIME_TO_EMPTY) {
            // Time to empty shows a time string, so it uses the clock text size.
            mTxtValue.setTextSize(getClockTextSize());
        }
        return layout;
    }

    private void activateClockTimer() {

        mTimeCheckerTask = new TimeCheckerTask();
        mClockTimer = new Timer();
        // A delay of 0 runs the first check at once, then every TIME_CHECK_INTERVAL ms.
        mClockTimer.schedule(mTimeCheckerTask, 0, TIME_CHECK_INTERVAL);
    }

    public void onResume() {
        super.onResume();

        // mTxtAmPm exists only if onCreateView ran with the CLOCK type, so this relies on the type
        // not changing in between.
        if (mGaugeFragmentType == GaugeFragmentType.CLOCK) {
            //initialize the TextView
            mTxtAmPm.setText(getAmPm());
            mTxtValue.setText(getTimeString());

            activateClockTimer();
        }
    }

    /**
     * STATE_OF_CHARGE, TORQUE, WATTS and AMPS fall through to the error label. TRIP_ODO uses
     * trip_odo here, not the enum's tripOdoLabel.
     */
    private void setLabel() {
        switch (mGaugeFragmentType) {
            case SPEED:
                mTxtLabel.setText(R.string.speed);
                break;
            case DST_TO_EMPTY:
                mTxtLabel.setText(R.string.distance_to_empty);
                break;
            case TIME_TO_EMPTY:
                mTxtLabel.setText(R.string.time_to_empty);
                break;
            case TEMP_MOTOR:
                mTxtLabel.setText(R.string.temp_motor);
                break;
            case TEMP_CONTROLLER:
                mTxtLabel.setText(R.string.temp_controller);
                break;
            case TEMP_BATTERY_PACK:
                mTxtLabel.setText(R.string.temp_battery_pack);
                break;
            case TRIP_ODO:
                mTxtLabel.setText(R.string.trip_odo);
                break;
            case CLOCK:
                mTxtLabel.setText(R.string.time);
                break;
            default:
                mTxtLabel.setText(R.string.error);
                break;

        }

    }

    @Override
    public void OnMessageRead(BaseBody messageBaseBody) {
        // The clock ignores packets because its timer drives it.
        if (mGaugeFragmentType != GaugeFragmentType.CLOCK) {
            String text = getValueFromDataHolder();
            mTxtValue.setText(text);
        }
    }

    @Override
    public void fillFieldsFromDataHolder() {
        String text = getValueFromDataHolder();
        mTxtValue.setText(text);
    }

    public void setLabel(String label) {
        mTxtLabel.setText(label);
    }


    /**
     * Left empty; packet types are registered through the overload that takes a gauge type.
     */
    @Override
    protected void setNeededBodyTypes() {
    }

    /**
     * Power-pack data feeds distance and time to empty, battery temperature and trip; bike-board
     * data feeds speed and motor and controller temperature. CLOCK and the other types need no
     * packet.
     */
    public void setNeededBodyTypes(GaugeFragmentType gft) {
        mGaugeFragmentType = gft;
        //make sure we have the packet assigned
        switch (mGaugeFragmentType) {
            case SPEED:
                arrNeededBodyTypes.add(PacketBodyType.BIKE_BOARD_READ);
                break;
            case DST_TO_EMPTY:
                arrNeededBodyTypes.add(PacketBodyType.POWER_PACK);
                break;
            case TIME_TO_EMPTY:
                arrNeededBodyTypes.add(PacketBodyType.POWER_PACK);
                break;
            case TEMP_MOTOR:
                arrNeededBodyTypes.add(PacketBodyType.BIKE_BOARD_READ);
                break;
            case TEMP_CONTROLLER:
                arrNeededBodyTypes.add(PacketBodyType.BIKE_BOARD_READ);
                break;
            case TEMP_BATTERY_PACK:
                arrNeededBodyTypes.add(PacketBodyType.POWER_PACK);
                break;
            case TRIP_ODO:
                arrNeededBodyTypes.add(PacketBodyType.POWER_PACK);
                break;
            default:
                break;
        }
    }

    private CharSequence getTimeString() {
        return DateFormat.format(getString(R.string.time_format), new Date());
    }

    private CharSequence getAmPm() {
        // The "aa" pattern gives the AM/PM marker. Upper-casing with Locale.US keeps the device
        // locale's casing rules out of it.
        return DateFormat.format("aa", new Date()).toString().toUpperCase(Locale.US);
    }

    public String getValueFromDataHolder() {
        ZeroDataHolder zdh = ZeroDataHolder.getInstance();
        BikeBoardRead bb = zdh.getBikeBoardPacket();
        PowerPack pp = zdh.getPowerPackPacket();
        String retVal = EMPTY_STRING;
        //feed info to the screen - depending on gauge type
        try {
            switch (mGaugeFragmentType) {
                case SPEED:
                    //convert motor rpm to speed
                    retVal = String.valueOf(Math.round(Localization.getLocalizedDistance((((double) bb.motor_speed_rpm) * ZeroDataHolder.getInstance().getBikeModel().driveRatio))));
                    break;
                case DST_TO_EMPTY:
                    // Only a Bluetooth controller yields a computed value; any other controller
                    // shows a fixed 85 converted to local units.
                    if (ControllerHolder.getInstance().getController() instanceof BTController) {
                        retVal = String.valueOf(calcDistanceToEmpty(pp, true));
                    } else {
                        //fixed value when not using the Bluetooth controller
                        retVal = String.valueOf(Math.round(Localization.getLocalizedDistance(85)));
                    }
                    break;
                case TIME_TO_EMPTY:
                    if (ControllerHolder.getInstance().getController() instanceof BTController) {
                        double distanceToEmpty = calcDistanceToEmpty(pp, false);
                        double averageSpeed = StatisticsManager.getInstance(getActivity()).getAverageSpeed();
                        // A zero or negative average speed shows 0 minutes, which also keeps it
                        // from dividing by zero.
                        if (averageSpeed > 0) {
                            // Minutes = 60 × distance / average speed. For example, 50 remaining
                            // at an average of 40 gives 75 minutes.
                            int minuntesToEmpty = (int) (60 * (((double) distanceToEmpty) / averageSpeed));
                            retVal = Tools.getTimeFromMinutes(minuntesToEmpty);
                        } else {
                            retVal = Tools.getTimeFromMinutes(0);
                        }
                    } else {
                        //fixed value when not using the Bluetooth controller
                        retVal = Tools.getTimeFromMinutes(145);
                    }
                    break;
                case TEMP_MOTOR:
                    retVal = String.valueOf(bb.motor_temp_c);
                    break;
                case TEMP_CONTROLLER:
                    retVal = String.valueOf(bb.controller_temp_c);
                    break;
                case TEMP_BATTERY_PACK:
                    // The hottest of the pack temperatures is shown.
                    retVal = String.valueOf(Tools.getMax(pp.pack_temp_c));
                    break;
                case TRIP_ODO:

                    double trip_odo = Localization.getLocalizedDistance(StatisticsManager.getInstance(getActivity()).getTripTraveled());
                    // A zero or negative trip shows as "0".
                    if (trip_odo > 0) {
                        retVal = String.valueOf(Math.round(trip_odo));
                    } else {
                        retVal = "0";
                    }
                    break;
                default:
                    retVal = EMPTY_STRING;
                    break;
            }
        } catch (NullPointerException e) {
            //missing packet or data: keep the value gathered so far
        }
        return retVal;
    }

    /**
     * @param bIsLocalized: Whether or not the return value is desired in localized distance,
     *                      e.g. miles or kilometers.
     */
    private long calcDistanceToEmpty(PowerPack pp, boolean bIsLocalized) {
        // Ah × mV / 10^6 gives kWh: for example, 100 Ah at 100000 mV gives 10.
        double remaining_capacity_averaged_w = (pp.pack_capacity_remaining_ah * pp.pack_voltage_mv / 1000 / 1000);
        double wattsPerMile = StatisticsManager.getInstance(getActivity()).getAverageWattsPerDistance(bIsLocalized);
        // A zero consumption rate returns 0, so it never divides by zero.
        if (wattsPerMile != 0) {
            // kWh × 1000 gives Wh, divided by watts per distance. With the 10 above and 100 per
            // mile this gives 100.
            return Math.round(1000.0 * remaining_capacity_averaged_w / wattsPerMile);
        } else {
            return 0;
        }
    }


    public GaugeFragmentType getGuageFragmentType() {
        return mGaugeFragmentType;
    }

    /**
     * run() is called on the Timer's thread, so the view updates are posted to the UI thread. The
     * activity is checked before posting and again when the update runs, because the fragment may
     * detach in between.
     */
    class TimeCheckerTask extends TimerTask {
        @Override
        public void run() {
            Runnable updateClockRunnable = new Runnable() {
                public void run() {
                    if (getActivity() != null) {
                        mTxtValue.setText(getTimeString());
                        mTxtAmPm.setText(getAmPm());
                    }
                }
            };

            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(updateClockRunnable);
            }
        }

    }
}
