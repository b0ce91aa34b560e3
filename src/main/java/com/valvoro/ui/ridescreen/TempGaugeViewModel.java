/*
 * Shows one temperature, of the motor, the controller or the battery pack, as converted text, a
 * unit label and a fill level. initGauge fixes which one by storing the gauge type, and it sets
 * the name and unit label. onMessageRead uses that type to take the value and the bike model's
 * bounds from the latest packets in ZeroDataHolder, then passes them to updateValue. Any other
 * gauge type leaves the display unchanged.
 */
package com.valvoro.ui.ridescreen;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;

import com.valvoro.data.bluetooth.BikeModel;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.data.bluetooth.bodytypes.PowerPack;
import com.valvoro.data.model.GaugeType;
import com.valvoro.ui.base.BaseApplication;
import com.valvoro.utility.UnitSettings;

import java.util.List;

public final class TempGaugeViewModel extends GaugeViewModel {
    private final ObservableField<String> gaugeName = new ObservableField<>();
    private final String defaultValue = "0";
    private final ObservableField<String> valueText;
    private final ObservableField<String> unitText;
    private final ObservableFloat fillLevel;

    // Clamps the temperature to the model's range, then shows it converted and as a fill level
    private final void updateValue(Short temp, int tempMin, int tempMax) {
        // A null reading resets the text to the default but leaves the fill level as it was.
        if (temp == null) {
            this.valueText.set(defaultValue);
        } else {
            short tempValue = temp.shortValue();
            // Clamps to the range: with bounds 20 to 80, a reading of 95 becomes 80 and a reading
            // of 5 becomes 20.
            int clipped = tempValue > tempMax ? tempMax : tempValue;
            int newVal = clipped < tempMin ? tempMin : clipped;
            // The shown number goes through the converter's celsiusToFahrenheit and is rounded to
            // an integer.
            String newString = Integer.toString((int)Math.round(UnitSettings.converter.celsiusToFahrenheit(newVal)));
            this.valueText.set(newString);
            // The fill uses the clamped raw value, not the converted one: 50 within 20 to 80 gives
            // 30 / 60 = 0.5.
            this.fillLevel.set((float)(newVal - tempMin) / (float)(tempMax - tempMin));
        }

    }

    public final ObservableField<String> getGaugeName() {
        return this.gaugeName;
    }

    public final ObservableFloat getFillLevel() {
        return this.fillLevel;
    }

    public final ObservableField<String> getValueText() {
        return this.valueText;
    }

    public final ObservableField<String> getUnitText() {
        return this.unitText;
    }

    /**
     * The fill starts full at 1.0 and the text at the default until the first reading arrives.
     */
    public TempGaugeViewModel() {
        super();

        this.valueText = new ObservableField<>(defaultValue);
        this.unitText = new ObservableField<>();
        this.fillLevel = new ObservableFloat(1.0F);
    }

    /**
     * The unit label is set only here, so it reflects the converter in use at init time.
     */
    public List<PacketBodyType> initGauge(Context context, GaugeType gaugeType) {
        setGaugeType(gaugeType);
        this.gaugeName.set(gaugeType.gaugeName(context));
        this.unitText.set(UnitSettings.converter.getTemperatureUnitLabel());
        BaseApplication.Companion.getInstance().getApplicationContext();

        return gaugeType.getDataPacketTypes();
    }

    @Override
    public void onMessageRead(BaseBody messageBaseBody) {
        ZeroDataHolder holder = ZeroDataHolder.getInstance();
        BikeModel bm = holder.getBikeModel();
        // The switch reads the stored gauge type, so initGauge must run first; the incoming body
        // is never read, only the latest packets held by ZeroDataHolder.
        switch(getGaugeType()) {
            case TEMP_MOTOR:
                holder = ZeroDataHolder.getInstance();
                BikeBoardRead packet = holder.getBikeBoardPacket();
                if (packet != null) {
                    this.updateValue(packet.motor_temp_c, bm.tempMotorMin, bm.tempMotorMax);
                }
                break;
            case TEMP_CONTROLLER:
                holder = ZeroDataHolder.getInstance();
                packet = holder.getBikeBoardPacket();
                if (packet != null) {
                    this.updateValue(packet.controller_temp_c, bm.tempControllerMin, bm.tempControllerMax);
                }
                break;
            case TEMP_BATTERY_PACK:
                holder = ZeroDataHolder.getInstance();
                PowerPack packt = holder.getPowerPackPacket();
                if (packt != null) {
                    short[] packTemps = packt.pack_temp_c;
                    // The hottest of the pack temperatures is shown; an empty array gives null,
                    // which resets the text to the default.
                    this.updateValue(kotlin.collections.ArraysKt.maxOrNull(packTemps), bm.tempBattMin, bm.tempBattMax);
                }
                break;
            default:
                break;
        }
    }
}
