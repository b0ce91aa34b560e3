/*
 * Backs the ride-setup screen: four seek bars for eco top speed, torque, coast regen and brake
 * regen, plus text fields for fuel cost, fuel economy and energy cost, all exposed as observable
 * fields for data binding. Moving a slider updates its progress and, outside demo mode, writes
 * AppPreferences. Releasing it sends the stored value to the bike as a drive-param command and
 * records it as pending. Incoming board reads overwrite the four ride preferences, and
 * command-channel replies correct a preference when the bike reports a value other than the one
 * sent. refreshDisplays then rebuilds the slider state from preferences, or from in-memory
 * percents under the demo controller.
 */
package com.valvoro.ui.ridesetup;

import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.BikeModel;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.DemoController;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.CommandChannel;
import com.valvoro.ui.base.BaseViewModel;
import com.valvoro.utility.NumberFormats;
import com.valvoro.utility.UnitSettings;
import com.valvoro.utility.UnitSettings.UnitSystem;

import app.shell.AppPreferences;

import java.util.Arrays;
import java.util.EnumMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RideSetupViewModel extends BaseViewModel {
    /**
     * Must be set before refreshDisplays or resetToDefaults runs, since both read its view
     * context.
     */
    public RideSetupDelegate delegate;
    private final ObservableInt brakeProgress = new ObservableInt(0);
    /**
     * Each of the four slider percents is read by refreshDisplays only under the demo controller;
     * otherwise AppPreferences is the source. The 100, 70 and 40 defaults match the values
     * resetToDefaults sends.
     */
    private int brakePercent = 100;
    private final ObservableField<String> costPerGallonText = new ObservableField("");
    private final ObservableField<String> ecoText = new ObservableField("0.0");
    private final ObservableField<String> energyCostText = new ObservableField("0.00");
    private final ObservableInt regenProgress = new ObservableInt(0);
    private int regenPercent;
    private final ObservableField<String> rangeText = new ObservableField("0.00");
    /**
     * Set to 110 for model years 2017-2022 and to the bike model's speedMax for any other year.
     */
    private final ObservableInt speedMaxBound = new ObservableInt(0);
    private final ObservableInt speedMinBound = new ObservableInt(0);
    private final ObservableField<String> mpgText = new ObservableField("");
    /**
     * Offset of the top speed above speedMinBound, not the absolute speed; top speed =
     * speedMinBound + this progress.
     */
    private final ObservableInt speedRangeProgress = new ObservableInt(0);
    private int speedPercent = 70;
    private final ObservableInt speedValue = new ObservableInt(0);
    private final ObservableField<String> speedLabel = new ObservableField("");
    private final ObservableInt torqueProgress = new ObservableInt(0);
    private int torquePercent = 40;
    private final ObservableField<UnitSystem> unitSystem = new ObservableField(UnitSystem.ENGLISH);
    /**
     * The value of each drive-param request sent and not yet answered. A reply's packet type
     * ("D" and the parameter's code) names the request it answers.
     */
    private final EnumMap<CommandChannel.DriveParamCommand, Integer> pendingDriveValues = new EnumMap<>(CommandChannel.DriveParamCommand.class);

    public final ObservableInt getBrakeProgress() {
        return this.brakeProgress;
    }

    public final ObservableField<String> getCostPerGallonText() {
        return this.costPerGallonText;
    }

    public final ObservableField<String> getEcoText() {
        return this.ecoText;
    }

    public final ObservableField<String> getEnergyCostText() {
        return this.energyCostText;
    }

    public final ObservableInt getRegenProgress() {
        return this.regenProgress;
    }

    public final ObservableField<String> getRangeText() {
        return this.rangeText;
    }

    public final ObservableInt getSpeedMaxBound() {
        return this.speedMaxBound;
    }

    public final ObservableInt getSpeedMinBound() {
        return this.speedMinBound;
    }

    public final ObservableField<String> getMpgText() {
        return this.mpgText;
    }

    public final ObservableInt getSpeedRangeProgress() {
        return this.speedRangeProgress;
    }

    public final ObservableField<String> getSpeedLabel() {
        return this.speedLabel;
    }

    public final ObservableInt getTorqueProgress() {
        return this.torqueProgress;
    }

    public final ObservableField<UnitSystem> getUnitSystem() {
        return this.unitSystem;
    }

    /**
     * Under the demo controller nothing is recorded or sent. Pending values are keyed by command,
     * so a second send of the same command before its reply replaces the earlier value.
     */
    private final void sendDriveParam(CommandChannel.DriveParamCommand command, int value) {
        if (ControllerHolder.getInstance().getController() instanceof DemoController) {
            timber.log.Timber.d("Not sending - demo mode!");
            return;
        }
        ZeroDataHolder zeroDataHolder = ZeroDataHolder.getInstance();
        // Recorded before the packet goes out, so the reply can be matched by onMessageRead.
        this.pendingDriveValues.put(command, Integer.valueOf(value));
        zeroDataHolder.sendCommandChannelDriveParamPacket(command, value);
    }

    /**
     * Rebuilds slider and label state; the bike model from ZeroDataHolder must be non-null.
     * Example: speedMin 30 and a stored top speed of 70 give speedRangeProgress 40.
     */
    public final void refreshDisplays() {
        BikeModel bm = ZeroDataHolder.getInstance().getBikeModel();
        int maxSpeed = this.speedPercent;
        int newTorque = this.torquePercent;
        int newRegen = this.regenPercent;
        int newBrake = this.brakePercent;
        if (!(ControllerHolder.getInstance().getController() instanceof DemoController)) {
            maxSpeed = AppPreferences.INSTANCE.getRideTopSpeed();
            newTorque = AppPreferences.INSTANCE.getRideMaxTorque();
            newRegen = AppPreferences.INSTANCE.getRideMaxRegenCoast();
            newBrake = AppPreferences.INSTANCE.getRideMaxRegenBrake();
        }
        this.torqueProgress.set(newTorque);
        this.regenProgress.set(newRegen);
        this.brakeProgress.set(newBrake);
        // The two branches differ only in the upper bound they set.
        if (!(ZeroDataHolder.ModelYear.Y2017.equals(ZeroDataHolder.getInstance().getBikeModelYear()) || ZeroDataHolder.ModelYear.Y2018.equals(ZeroDataHolder.getInstance().getBikeModelYear()) || ZeroDataHolder.ModelYear.Y2019.equals(ZeroDataHolder.getInstance().getBikeModelYear()) || ZeroDataHolder.ModelYear.Y2020.equals(ZeroDataHolder.getInstance().getBikeModelYear()) || ZeroDataHolder.ModelYear.Y2021.equals(ZeroDataHolder.getInstance().getBikeModelYear()) || ZeroDataHolder.ModelYear.Y2022.equals(ZeroDataHolder.getInstance().getBikeModelYear()))) {
            this.speedMaxBound.set(bm.speedMax);
            this.speedMinBound.set(bm.speedMin);
            this.speedValue.set(maxSpeed);
            ObservableField observableField = this.speedLabel;
            // The speed label passes the top speed through the converter's miles-to-kilometres
            // call, truncates it to an int and appends the unit label.
            String sb = String.valueOf((int) UnitSettings.converter.milesToKilometers(maxSpeed)) +
                    " " +
                    UnitSettings.converter.getSpeedUnitLabel();
            observableField.set(sb);
            this.speedRangeProgress.set(maxSpeed - bm.speedMin);
        } else {
            // Model years 2017-2022 use a fixed upper speed bound
            this.speedMaxBound.set(110);
            this.speedMinBound.set(bm.speedMin);
            this.speedValue.set(maxSpeed);
            ObservableField observableField2 = this.speedLabel;
            String sb2 = String.valueOf((int) UnitSettings.converter.milesToKilometers(maxSpeed)) +
                    " " +
                    UnitSettings.converter.getSpeedUnitLabel();
            observableField2.set(sb2);
            this.speedRangeProgress.set(maxSpeed - bm.speedMin);
        }
        // Both texts are formatted from string resources with the current unit labels, so they
        // follow a unit switch.
        this.costPerGallonText.set(this.delegate.getViewContext().getString(R.string.cost_per_gallon_of_gas, UnitSettings.converter.getVolumeUnitLabel()));
        this.mpgText.set(this.delegate.getViewContext().getString(R.string.miles_per_gallon_full, UnitSettings.converter.getFuelEconomyUnitLabel()));
    }

    /**
     * rangeText receives the stored cost per gallon after litersFromGallons, and ecoText the
     * stored mpg after fuelEconomyToLitersPer100Km. energyCostText shows the kWh cost unconverted;
     * all three are formatted to two decimals.
     */
    public final void updateFormattedValues() {
        this.rangeText.set(NumberFormats.INSTANCE.getTwoDecimalFormat().format(UnitSettings.converter.litersFromGallons(AppPreferences.INSTANCE.getCostPerGallon())));
        this.energyCostText.set(NumberFormats.INSTANCE.getTwoDecimalFormat().format(AppPreferences.INSTANCE.getCostPerKwattHour()));
        this.ecoText.set(NumberFormats.INSTANCE.getTwoDecimalFormat().format(UnitSettings.converter.fuelEconomyToLitersPer100Km(AppPreferences.INSTANCE.getMpgVehicle())));
    }

    /**
     * The unit system is set first, so the refresh and formatting that follow use the new unit
     * labels.
     */
    public final void reloadUnitSystem() {
        this.unitSystem.set(UnitSettings.getUnitSystem());
        refreshDisplays();
        updateFormattedValues();
    }

    /**
     * Unlike onCostTextChanged, this also reformats the display fields after saving.
     */
    public final void onCostValueChanged(String value) {
        saveCostPerGallon(value);
        updateFormattedValues();
    }

    @Override
    public void onMessageRead(BaseBody messageBaseBody) {
        super.onMessageRead(messageBaseBody);
        // A board read replaces all four ride preferences with the bike's eco percents. The
        // refresh at the end then shows them.
        if (messageBaseBody instanceof BikeBoardRead) {
            BikeBoardRead bikeBoardRead = (BikeBoardRead) messageBaseBody;
            AppPreferences.INSTANCE.setRideTopSpeed(bikeBoardRead.max_eco_speed_pct);
            AppPreferences.INSTANCE.setRideMaxTorque(bikeBoardRead.max_eco_torque_pct);
            AppPreferences.INSTANCE.setRideMaxRegenCoast(bikeBoardRead.max_eco_regen_torque_pct);
            AppPreferences.INSTANCE.setRideMaxRegenBrake(bikeBoardRead.max_eco_brake_regen_torque_pct);
        } else if (messageBaseBody instanceof CommandChannel) {
            timber.log.Timber.d("RECEIVED COMMAND CHANNEL RESPONSE");
            // Command channel responses are only handled for model years 2017-2022
            if (!(ZeroDataHolder.ModelYear.Y2017.equals(ZeroDataHolder.getInstance().getBikeModelYear()) || ZeroDataHolder.ModelYear.Y2018.equals(ZeroDataHolder.getInstance().getBikeModelYear()) || ZeroDataHolder.ModelYear.Y2019.equals(ZeroDataHolder.getInstance().getBikeModelYear()) || ZeroDataHolder.ModelYear.Y2020.equals(ZeroDataHolder.getInstance().getBikeModelYear()) || ZeroDataHolder.ModelYear.Y2021.equals(ZeroDataHolder.getInstance().getBikeModelYear()) || ZeroDataHolder.ModelYear.Y2022.equals(ZeroDataHolder.getInstance().getBikeModelYear()))) {
                return;
            }
            // A response that answers no pending request only leads to a refresh.
            CommandChannel commandChannel = (CommandChannel) messageBaseBody;
            // Finds the pending command whose "D" + code equals the reply's packet type. If
            // several matched, the last one in enum iteration order would win.
            CommandChannel.DriveParamCommand pendingDriveParam = null;
            for (CommandChannel.DriveParamCommand command : this.pendingDriveValues.keySet()) {
                if (commandChannel.getPacketType().equals("D" + command.getCode())) {
                    pendingDriveParam = command;
                }
            }
            if (pendingDriveParam != null) {
                // The one-element array is only the varargs argument for String.format.
                String format = String.format("Packet type: %s", Arrays.copyOf(new Object[]{commandChannel.getPacketType()}, 1));
                timber.log.Timber.d(format);
                int driveParamValue = commandChannel.getDriveParamValue();
                String format2 = String.format("Received value %d from the MBB", Arrays.copyOf(new Object[]{Integer.valueOf(driveParamValue)}, 1));
                timber.log.Timber.d(format2);
                // Removing the entry means a repeated reply with the same packet type no longer
                // matches.
                Integer pendingValue = this.pendingDriveValues.remove(pendingDriveParam);
                // Only a reply that differs from the value sent, or one with no value recorded, is
                // written back, to the preference of the pending request.
                if (pendingValue == null || driveParamValue != pendingValue.intValue()) {
                    // Example: torque sent as 50 and the bike replies 45, so the torque preference
                    // becomes 45; a reply of 50 writes nothing. The default case covers
                    // ECO_TOP_SPEED and any other command.
                    switch (pendingDriveParam) {
                        case ECO_MAX_TORQUE:
                            AppPreferences.INSTANCE.setRideMaxTorque(driveParamValue);
                            break;
                        case ECO_MAX_REGEN_COAST:
                            AppPreferences.INSTANCE.setRideMaxRegenCoast(driveParamValue);
                            break;
                        case ECO_MAX_REGEN_BRAKE:
                            AppPreferences.INSTANCE.setRideMaxRegenBrake(driveParamValue);
                            break;
                        default:
                            AppPreferences.INSTANCE.setRideTopSpeed(driveParamValue);
                    }
                }
            }
        }
        // Runs after board reads, after command-channel handling and for every other message type.
        // It is skipped only by the model-year return above.
        refreshDisplays();
    }

    /**
     * Signature follows a text-change listener. start, before and count are ignored, and the
     * display fields are not reformatted.
     */
    public final void onMpgTextChanged(CharSequence text, int start, int before, int count) {
        saveMilesPerGallon(text.toString());
    }

    /**
     * Saves and then reformats, as the cost and energy value handlers do.
     */
    public final void onMpgValueChanged(String value) {
        saveMilesPerGallon(value);
        updateFormattedValues();
    }

    public final void onCostTextChanged(CharSequence text, int start, int before, int count) {
        saveCostPerGallon(text.toString());
    }

    public final void onEnergyCostTextChanged(CharSequence text, int start, int before, int count) {
        saveEnergyCost(text.toString());
    }

    public final void onEnergyCostValueChanged(String value) {
        saveEnergyCost(value);
        updateFormattedValues();
    }

    /**
     * The four drive params are sent, which does nothing under the demo controller. The same
     * values are written to preferences in every mode, along with default fuel cost 4.0, energy
     * cost 0.14 and 30 mpg. The coast regen default comes from the bike model, so the bike model
     * must be non-null.
     */
    public final void resetToDefaults() {
        ZeroDataHolder zeroDataHolder = ZeroDataHolder.getInstance();
        BikeModel bm = zeroDataHolder.getBikeModel();
        sendDriveParam(CommandChannel.DriveParamCommand.ECO_TOP_SPEED, 70);
        sendDriveParam(CommandChannel.DriveParamCommand.ECO_MAX_TORQUE, 40);
        sendDriveParam(CommandChannel.DriveParamCommand.ECO_MAX_REGEN_BRAKE, 100);
        sendDriveParam(CommandChannel.DriveParamCommand.ECO_MAX_REGEN_COAST, bm.defaultEcoMaxRegenCoast);
        AppPreferences.INSTANCE.setRideTopSpeed(70);
        AppPreferences.INSTANCE.setRideMaxTorque(40);
        AppPreferences.INSTANCE.setRideMaxRegenBrake(100);
        AppPreferences.INSTANCE.setRideMaxRegenCoast(bm.defaultEcoMaxRegenCoast);
        AppPreferences.INSTANCE.setCostPerGallon(4.0f);
        AppPreferences.INSTANCE.setCostPerKwattHour(0.14f);
        AppPreferences.INSTANCE.setMpgVehicle(30.0f);
        refreshDisplays();
        updateFormattedValues();
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.delegate.getViewContext(), R.string.reset_performed, 0).show();
    }

    /**
     * The seek bar's tag picks the parameter, and an unknown tag changes nothing but still
     * refreshes. fromUser is not checked, so changes made from code also write preferences.
     */
    public final void onSeekBarProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        boolean isDemo = ControllerHolder.getInstance().getController() instanceof DemoController;
        Object tag = seekBar.getTag();
        if (Intrinsics.areEqual(tag, "speed")) {
            // Speed progress is relative to the lower bound. Example: speedMinBound 30 and
            // progress 25 give a top speed of 55.
            this.speedPercent = this.speedMinBound.get() + progress;
            this.speedRangeProgress.set(progress);
            this.speedValue.set(this.speedPercent);
            if (!isDemo) {
                AppPreferences.INSTANCE.setRideTopSpeed(this.speedPercent);
            }
        } else if (Intrinsics.areEqual(tag, "torque")) {
            this.torquePercent = progress;
            this.torqueProgress.set(progress);
            if (!isDemo) {
                AppPreferences.INSTANCE.setRideMaxTorque(this.torquePercent);
            }
        } else if (Intrinsics.areEqual(tag, "regen")) {
            this.regenPercent = progress;
            this.regenProgress.set(progress);
            if (!isDemo) {
                AppPreferences.INSTANCE.setRideMaxRegenCoast(this.regenPercent);
            }
        } else if (Intrinsics.areEqual(tag, "brake")) {
            this.brakePercent = progress;
            this.brakeProgress.set(progress);
            if (!isDemo) {
                AppPreferences.INSTANCE.setRideMaxRegenBrake(this.brakePercent);
            }
        }
        // Outside demo mode this reads back the preference just written; under the demo controller
        // it uses the percent field just set.
        refreshDisplays();
    }

    /**
     * Sends the value stored in preferences, not the in-memory percent. Under the demo controller
     * sendDriveParam returns without sending.
     */
    public final void onSeekBarTrackingStopped(SeekBar seekBar) {
        Object tag = seekBar.getTag();
        if (Intrinsics.areEqual(tag, "speed")) {
            sendDriveParam(CommandChannel.DriveParamCommand.ECO_TOP_SPEED, AppPreferences.INSTANCE.getRideTopSpeed());
        } else if (Intrinsics.areEqual(tag, "torque")) {
            sendDriveParam(CommandChannel.DriveParamCommand.ECO_MAX_TORQUE, AppPreferences.INSTANCE.getRideMaxTorque());
        } else if (Intrinsics.areEqual(tag, "regen")) {
            sendDriveParam(CommandChannel.DriveParamCommand.ECO_MAX_REGEN_COAST, AppPreferences.INSTANCE.getRideMaxRegenCoast());
        } else if (Intrinsics.areEqual(tag, "brake")) {
            sendDriveParam(CommandChannel.DriveParamCommand.ECO_MAX_REGEN_BRAKE, AppPreferences.INSTANCE.getRideMaxRegenBrake());
        }
    }

    /**
     * The view must be a RadioButton or the cast throws. An id other than the two unit buttons
     * leaves the unit system unchanged but still refreshes. The unitSystem observable is not
     * updated here; reloadUnitSystem does that.
     */
    public final void onUnitsSelected(View view) {
        switch (((RadioButton) view).getId()) {
            case R.id.rb_units_english:
                UnitSettings.setUnitSystem(UnitSystem.ENGLISH);
                break;
            case R.id.rb_units_metric:
                UnitSettings.setUnitSystem(UnitSystem.METRIC);
                break;
        }
        refreshDisplays();
        updateFormattedValues();
    }

    public final void setDelegate(RideSetupDelegate rideSetupDelegate) {
        this.delegate = rideSetupDelegate;
    }

    /**
     * A comma is turned into a dot, so "3,5" parses as 3.5. Empty or unparseable text leaves the
     * preference unchanged. The parsed number is stored after gallonsFromLiters.
     */
    public final void saveCostPerGallon(String newValue) {
        Double num = StringsKt.toDoubleOrNull(StringsKt.replace(newValue, ',', '.', false));
        if (num != null) {
            AppPreferences.INSTANCE.setCostPerGallon(UnitSettings.converter.gallonsFromLiters(num));
        }
    }

    /**
     * Same parsing rules; the parsed number is stored after fuelEconomyToLitersPer100Km.
     */
    public final void saveMilesPerGallon(String newValue) {
        Double num = StringsKt.toDoubleOrNull(StringsKt.replace(newValue, ',', '.', false));
        if (num != null) {
            AppPreferences.INSTANCE.setMpgVehicle(UnitSettings.converter.fuelEconomyToLitersPer100Km(num));
        }
    }

    /**
     * Same parsing rules; the number is stored as entered, with no unit conversion.
     */
    public final void saveEnergyCost(String newValue) {
        Double num = StringsKt.toDoubleOrNull(StringsKt.replace(newValue, ',', '.', false));
        if (num != null) {
            AppPreferences.INSTANCE.setCostPerKwattHour(num);
        }
    }
}
