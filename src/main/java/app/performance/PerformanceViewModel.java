/*
 * Computes the performance screen's trip figures and publishes them as observable strings for data
 * binding. loadPerformanceData picks a trip meter by demo mode, fills labels and placeholder
 * texts, and calls updateDisplay when in demo mode or when connected. After that, onMessageRead
 * repeats updateDisplay for each incoming packet while the delegate has a context. updateDisplay
 * reads the shared ZeroDataHolder singleton and the cost and consumption preferences. It then
 * takes distance and energy from the dash trip counter or from the trip meter, depending on model
 * year. The delegate must be set before loading, and loading must come before any display update
 * on the trip-meter path.
 */
package app.performance;

import android.preference.PreferenceManager;
import android.util.Log;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BatteryStatus;
import com.valvoro.data.bluetooth.bodytypes.DashStatus1;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.ui.base.BaseViewModel;
import com.valvoro.utility.EnergyTracker;
import com.valvoro.utility.NumberFormats;
import com.valvoro.utility.TripMeter;
import com.valvoro.utility.TripTracker;
import com.valvoro.utility.UnitSettings;

import app.shell.AppPreferences;

import java.text.NumberFormat;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

/**
 * Objeto de representação abstrata de uma tela
 * */
public final class PerformanceViewModel extends BaseViewModel {

    private final ObservableBoolean connected;
    public PerformanceView delegate;
    private final ObservableField<String> averageWattsPerMile;
    private final ObservableField<String> averageWattsPerMileLabel;
    private final ObservableField<String> costPerMile;
    private final ObservableField<String> costPerMileLabel;
    private final ObservableField<String> tripDistance;
    private final ObservableField<String> tripCost;
    private final ObservableBoolean tripOneVisible;
    /**
     * Holds an Android View visibility constant: 8 is GONE and 0 is VISIBLE.
     */
    private final ObservableInt tripOneVisibility;
    private final ObservableField<String> odometer;
    private final ObservableField<String> tripLabel;
    /**
     * Placeholder for all four figures when no distance has been travelled; null until
     * loadPerformanceData fetches it.
     */
    private String notAvailableText;
    private final ObservableField<String> tripTitle;
    /**
     * Assigned by loadPerformanceData. Before that, resetStatistics and the battery handling in
     * onMessageRead throw on it, and the trip-meter path of updateDisplay also needs it.
     */
    private TripMeter statisticsManager;
    /**
     * Chooses the data source for updateDisplay's figures: true uses the dash trip counter, false
     * uses the trip meter. updateDisplay reassigns it from the model year on every call.
     */
    private boolean usingTripOne;

    private final ObservableBoolean demoMode;

    /**
     * Divides trip energy in Wh by the trip distance as converted by UnitSettings.converter.
     * Example: 12.5 km at an average of 80 Wh/km gives 1000 Wh, and if the converter yields 7.77
     * the result is about 128.7. updateDisplay calls this only when the dash distance is above
     * zero, so the divisor is non-zero.
     */
    private final double computeAverageEnergyPerMile() {
        double convertDistance = UnitSettings.converter.kilometersToMiles(getTripDistanceKm());
        return getTripEnergyWh() / convertDistance;
    }

    /**
     * The dash packet stores the trip in hundredths of a km, so 1250 becomes 12.5. With no dash
     * packet yet the distance is 0.
     */
    private final double getTripDistanceKm() {
        DashStatus1 dashStatus1Packet = ZeroDataHolder.getInstance().getDashStatus1Packet();
        if (dashStatus1Packet != null) {
            return (double) dashStatus1Packet.trip_1_km_x100 / 100;
        }
        return 0.0d;
    }

    /**
     * Multiplies the dash average, stored in hundredths of Wh per km (8000 is 80.0), by the trip
     * distance: 80.0 × 12.5 km = 1000 Wh.
     */
    private final double getTripEnergyWh() {
        return ((double) ZeroDataHolder.getInstance().getDashStatus3Packet().watthours_per_km_avg_x100 / 100) * getTripDistanceKm();
    }

    private final void updateDisplay() {
        ZeroDataHolder instance = ZeroDataHolder.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "ZeroDataHolder.getInstance()");
        DashStatus1 dashStatus1Packet = instance.getDashStatus1Packet();
        PreferenceManager.getDefaultSharedPreferences(this.delegate.getViewContext());
        // The trip cost below multiplies distance by costPerGallon over mpgVehicle, then subtracts
        // energy times costPerKwh.
        double costPerGallon = (double) AppPreferences.INSTANCE.getCostPerGallon();
        double mpgVehicle = (double) AppPreferences.INSTANCE.getMpgVehicle();
        double costPerKwh = (double) AppPreferences.INSTANCE.getCostPerKwattHour();
        double convertCostPerGallon = UnitSettings.converter.litersFromGallons(costPerGallon);
        // Rounded to a whole number before it divides the fuel price, so a converted figure below
        // 0.5 rounds to 0 and makes that quotient infinite or NaN.
        double round = (double) Math.round(UnitSettings.converter.convertMpg(mpgVehicle));
        ZeroDataHolder instance2 = ZeroDataHolder.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance2, "ZeroDataHolder.getInstance()");
        // Models other than 2013 and 2014 take the trip figures from the dash; older ones from the statistics manager
        if (instance2.getBikeModelYear() != ZeroDataHolder.ModelYear.Y2013) {
            ZeroDataHolder instance4 = ZeroDataHolder.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance4, "ZeroDataHolder.getInstance()");
            if (instance4.getBikeModelYear() != ZeroDataHolder.ModelYear.Y2014) {
                // Set true here, so every usingTripOne ternary in this branch takes its
                // dash-counter side and the trip-meter sides are not used on this path.
                this.usingTripOne = true;
                this.tripLabel.set(this.delegate.getViewContext().getString(R.string.milesRiddenThisTrip, new Object[]{UnitSettings.converter.getDistanceUnitLabel()}));
                this.tripOneVisible.set(false);
                // 8 hides the trip-one row, and the label names the current trip instead.
                this.tripOneVisibility.set(8);
                StringCompanionObject companionObject = StringCompanionObject.INSTANCE;
                // Dash trip distance, with 1250 hundredths becoming 12.5 before conversion. With
                // no dash packet this is 0, which sends all four figures to the placeholder.
                double totalTraveled = this.usingTripOne ? (dashStatus1Packet != null ? UnitSettings.converter.kilometersToMiles((double) dashStatus1Packet.trip_1_km_x100 / 100) : 0.0d) : this.statisticsManager.getTripTraveled();
                // Trip energy divided by 1000, so 1000 Wh becomes 1.0, the value that multiplies
                // costPerKwh below.
                double wattsUsed = this.usingTripOne ? getTripEnergyWh() / 1000 : this.statisticsManager.getWattsUsed();
                ObservableField<String> observableField = this.odometer;
                // Floors the distance, clamps negatives to 0 and pads to five digits: 12.7 gives
                // 00012 and -3 gives 00000. Values of 100000 or more print with more than five
                // digits.
                Object[] objArr = {Integer.valueOf(totalTraveled >= 0.0d ? (int) Math.floor(totalTraveled) : 0)};
                String format = String.format("%05d", Arrays.copyOf(objArr, objArr.length));
                Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
                observableField.set(format);
                // Zero or negative distance shows the placeholder in all four figures instead of
                // computing averages from a zero distance.
                if (totalTraveled <= 0.0d) {
                    this.averageWattsPerMile.set(this.notAvailableText);
                    this.tripDistance.set(this.notAvailableText);
                    this.tripCost.set(this.notAvailableText);
                    this.costPerMile.set(this.notAvailableText);
                } else {
                    double computeAverageEnergyPerMile = this.usingTripOne ? computeAverageEnergyPerMile() : this.statisticsManager.getEfficiency(true);
                    ObservableField<String> observableField2 = this.tripDistance;
                    NumberFormats numberFormats = NumberFormats.INSTANCE;
                    // tripDistance is given the energy value wattsUsed, formatted by the shared
                    // two-decimal format.
                    Object[] objArr2 = {numberFormats.getTwoDecimalFormat().format(wattsUsed)};
                    String format2 = String.format("%1$s", Arrays.copyOf(objArr2, objArr2.length));
                    Intrinsics.checkExpressionValueIsNotNull(format2, "java.lang.String.format(format, *args)");
                    observableField2.set(format2);
                    ObservableField<String> observableField3 = this.averageWattsPerMile;
                    Object[] objArr3 = {numberFormats.getTwoDecimalFormat().format(computeAverageEnergyPerMile)};
                    // The trailing space in this pattern stays in the displayed string.
                    String format3 = String.format("%1$s ", Arrays.copyOf(objArr3, objArr3.length));
                    Intrinsics.checkExpressionValueIsNotNull(format3, "java.lang.String.format(format, *args)");
                    observableField3.set(format3);
                    NumberFormat instance5 = NumberFormat.getCurrencyInstance();
                    // Fuel cost for the distance minus electricity cost, rounded to a whole number
                    // before currency formatting. Example: 10 distance units at a
                    // price-to-consumption ratio of 0.12 give 1.2, and 2.0 energy units at 0.15
                    // give 0.3. The difference of 0.9 rounds to 1 and is shown in the default
                    // locale's currency.
                    this.tripCost.set(instance5.format(Math.round((totalTraveled * (convertCostPerGallon / round)) - (wattsUsed * costPerKwh))));
                    // costPerKwh / 1000 gives a price per Wh, which is multiplied by the average
                    // Wh per distance unit: 0.15 / 1000 × 128.7 ≈ 0.019.
                    this.costPerMile.set(instance5.format((costPerKwh / 1000) * computeAverageEnergyPerMile));
                }
                ObservableBoolean observableBoolean = this.connected;
                ZeroDataHolder instance6 = ZeroDataHolder.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instance6, "ZeroDataHolder.getInstance()");
                // connected is refreshed at the end of both branches, after the figures.
                observableBoolean.set(instance6.isConnected());
                return;
            }
        }
        // Model years Y2013 and Y2014 land here. usingTripOne is false, so the ternaries below
        // take the trip meter's distance, watts used and efficiency.
        this.usingTripOne = false;
        this.tripLabel.set(this.delegate.getViewContext().getString(R.string.milesRiddenTrip1, new Object[]{UnitSettings.converter.getDistanceUnitLabel()}));
        this.tripOneVisible.set(true);
        // 0 makes the trip-one row visible.
        this.tripOneVisibility.set(0);
        StringCompanionObject companionObject2 = StringCompanionObject.INSTANCE;
        double totalTraveled2 = this.usingTripOne ? (dashStatus1Packet != null ? UnitSettings.converter.kilometersToMiles((double) dashStatus1Packet.trip_1_km_x100 / 100) : 0.0d) : this.statisticsManager.getTripTraveled();
        double wattsUsed2 = this.usingTripOne ? getTripEnergyWh() / 1000 : this.statisticsManager.getWattsUsed();
        ObservableField<String> observableField4 = this.odometer;
        Object[] objArr4 = {Integer.valueOf(totalTraveled2 >= 0.0d ? (int) Math.floor(totalTraveled2) : 0)};
        String format4 = String.format("%05d", Arrays.copyOf(objArr4, objArr4.length));
        Intrinsics.checkExpressionValueIsNotNull(format4, "java.lang.String.format(format, *args)");
        observableField4.set(format4);
        if (totalTraveled2 <= 0.0d) {
            this.averageWattsPerMile.set(this.notAvailableText);
            this.tripDistance.set(this.notAvailableText);
            this.tripCost.set(this.notAvailableText);
            this.costPerMile.set(this.notAvailableText);
        } else {
            // getEfficiency(true) supplies the average here instead of
            // computeAverageEnergyPerMile, so the figures on this path do not read the dash
            // packets.
            double computeAverageEnergyPerMile2 = this.usingTripOne ? computeAverageEnergyPerMile() : this.statisticsManager.getEfficiency(true);
            ObservableField<String> observableField22 = this.tripDistance;
            NumberFormats numberFormats2 = NumberFormats.INSTANCE;
            Object[] objArr22 = {numberFormats2.getTwoDecimalFormat().format(wattsUsed2)};
            String format22 = String.format("%1$s", Arrays.copyOf(objArr22, objArr22.length));
            Intrinsics.checkExpressionValueIsNotNull(format22, "java.lang.String.format(format, *args)");
            observableField22.set(format22);
            ObservableField<String> observableField32 = this.averageWattsPerMile;
            Object[] objArr32 = {numberFormats2.getTwoDecimalFormat().format(computeAverageEnergyPerMile2)};
            String format32 = String.format("%1$s ", Arrays.copyOf(objArr32, objArr32.length));
            Intrinsics.checkExpressionValueIsNotNull(format32, "java.lang.String.format(format, *args)");
            observableField32.set(format32);
            NumberFormat instance52 = NumberFormat.getCurrencyInstance();
            // Same fuel-minus-electricity formula as the dash branch, fed with the trip meter's
            // values.
            this.tripCost.set(instance52.format(Math.round((totalTraveled2 * (convertCostPerGallon / round)) - (wattsUsed2 * costPerKwh))));
            this.costPerMile.set(instance52.format((costPerKwh / 1000) * computeAverageEnergyPerMile2));
        }
        ObservableBoolean observableBoolean2 = this.connected;
        ZeroDataHolder instance62 = ZeroDataHolder.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance62, "ZeroDataHolder.getInstance()");
        observableBoolean2.set(instance62.isConnected());
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Removes this model from six packet types, including BIKE_INFO, which onExit does not
        // add. The fragment calls this from onPause.
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.DASH_STATUS_1, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.POWER_PACK, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.DASH_STATUS_3, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_INFO, this);
    }

    @Override
    public void onExit() {
        super.onExit();
        // Adds this model for five packet types; BIKE_INFO arrives only through the one-time
        // subscription in loadPerformanceData. The fragment calls this from onResume.
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.DASH_STATUS_1, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.POWER_PACK, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.DASH_STATUS_3, this);
    }

    public final ObservableField<String> getAverageWattsPerMile() {
        return this.averageWattsPerMile;
    }

    public final ObservableField<String> getAverageWattsPerMileLabel() {
        return this.averageWattsPerMileLabel;
    }

    public final ObservableField<String> getCostPerMile() {
        return this.costPerMile;
    }

    public final ObservableField<String> getCostPerMileLabel() {
        return this.costPerMileLabel;
    }

    public final ObservableField<String> getTripDistance() {
        return this.tripDistance;
    }

    public final ObservableField<String> getTripCost() {
        return this.tripCost;
    }

    public final ObservableBoolean getConnected() {
        return this.connected;
    }

    public final ObservableInt getTripOneVisibility() {
        return this.tripOneVisibility;
    }

    public final ObservableField<String> getOdometer() {
        return this.odometer;
    }

    public final ObservableField<String> getTripLabel() {
        return this.tripLabel;
    }

    public final void loadPerformanceData() {
        TripMeter tripMeter;
        String str;
        // Demo mode uses EnergyTracker and otherwise TripTracker. Both are obtained with the
        // delegate's context, so setDelegate must already have run.
        if (ZeroDataHolder.getInstance().isDemoMode) {
            tripMeter = EnergyTracker.getInstance(this.delegate.getViewContext());
            str = "DemoStatisticsManager.getInstance(delegate.ctx)";
        } else {
            tripMeter = TripTracker.getInstance(this.delegate.getViewContext());
            str = "StatisticsManager.getInstance(delegate.ctx)";
        }
        Intrinsics.checkExpressionValueIsNotNull(tripMeter, str);
        this.statisticsManager = tripMeter;
        this.tripTitle.set(this.delegate.getViewContext().getString(R.string.performance));
        ObservableField<String> observableField = this.averageWattsPerMileLabel;
        observableField.set(this.delegate.getViewContext().getString(R.string.AverageWattsPerMileLabel, new Object[]{UnitSettings.converter.getDistanceUnitLabel()}));
        this.costPerMileLabel.set(this.delegate.getViewContext().getString(R.string.CostPerMileLabel, new Object[]{UnitSettings.converter.getDistanceUnitLabel()}));
        // Fetched before the four figures are reset, because they are set to this text next.
        this.notAvailableText = this.delegate.getViewContext().getString(R.string.notAvailable);
        this.odometer.set("00000");
        this.tripDistance.set(this.notAvailableText);
        this.averageWattsPerMile.set(this.notAvailableText);
        this.tripCost.set(this.notAvailableText);
        this.costPerMile.set(this.notAvailableText);
        // Asks for a single BIKE_INFO packet, which onMessageRead handles like any other packet.
        ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.BIKE_INFO, this);
        ObservableBoolean observableBoolean = this.connected;
        ZeroDataHolder instance = ZeroDataHolder.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "ZeroDataHolder.getInstance()");
        observableBoolean.set(instance.isConnected());
        // In demo mode the display updates regardless of connection. Otherwise it updates only
        // when connected, and the placeholders stay until a packet arrives.
        if (ZeroDataHolder.getInstance().isDemoMode) {
            this.demoMode.set(true);
            updateDisplay();
            return;
        }
        ZeroDataHolder instance2 = ZeroDataHolder.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance2, "ZeroDataHolder.getInstance()");
        if (instance2.isConnected()) {
            updateDisplay();
        }
    }

    public final ObservableBoolean getDemoMode() {
        return demoMode;
    }

    public final void resetStatistics() {
        TripMeter tripMeter = this.statisticsManager;
        if (tripMeter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statisticsManager");
        }
        // Throws if called before loadPerformanceData, since the meter is assigned there.
        tripMeter.reset(this.delegate.getViewContext());
    }

    public final void setDelegate(PerformanceView performanceView) {
        Intrinsics.checkParameterIsNotNull(performanceView, "<set-?>");
        this.delegate = performanceView;
    }

    @Override
    public void onMessageRead(BaseBody baseBody) {
        Intrinsics.checkParameterIsNotNull(baseBody, "messageBaseBody");
        super.onMessageRead(baseBody);
        Log.d(PerformanceViewModel.class.getSimpleName(), "onMessageRead");
        // Only battery packets feed the meter, and only a TripTracker receives them, so in demo
        // mode the EnergyTracker is skipped.
        BatteryStatus batteryStatus = baseBody instanceof BatteryStatus ? (BatteryStatus) baseBody : null;
        if (batteryStatus != null) {
            if (!ZeroDataHolder.getInstance().isDemoMode) {
                TripMeter tripMeter = this.statisticsManager;
                if (tripMeter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("statisticsManager");
                }
                TripTracker tripTracker = tripMeter instanceof TripTracker ? (TripTracker) tripMeter : null;
                if (tripTracker != null) {
                    tripTracker.updateBatteryStatus(batteryStatus);
                }
            }
        }
        // Every packet type, battery or not, triggers a full display refresh while the delegate
        // has a context.
        if (this.delegate.getViewContext() != null) {
            updateDisplay();
        }
    }

    /**
     * Most of these starting values are placeholders that loadPerformanceData replaces with
     * resource texts. The trip-one row starts hidden (8), and usingTripOne starts true until
     * updateDisplay sets it from the model year.
     */
    public PerformanceViewModel() {
        this.averageWattsPerMileLabel = new ObservableField<>();
        this.averageWattsPerMile = new ObservableField<>("0");
        this.tripCost = new ObservableField<>("N/A");
        this.costPerMile = new ObservableField<>("N/A");
        this.costPerMileLabel = new ObservableField<>();
        this.tripTitle = new ObservableField<>("");
        this.tripOneVisible = new ObservableBoolean(false);
        this.tripOneVisibility = new ObservableInt(8);
        this.odometer = new ObservableField<>("00000");
        this.tripLabel = new ObservableField<>("Trip 1 Miles");
        this.tripDistance = new ObservableField<>("");
        this.connected = new ObservableBoolean(false);
        this.demoMode = new ObservableBoolean(false);
        this.usingTripOne = true;
    }
}
