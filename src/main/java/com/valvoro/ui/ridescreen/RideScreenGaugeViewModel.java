package com.valvoro.ui.ridescreen;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.BikeModel;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.data.bluetooth.bodytypes.PowerPack;
import com.valvoro.data.model.GaugeType;
import com.valvoro.utility.UnitSettings;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Bar gauge for motor torque, battery power in kW or battery current. The bar shows the value's
 * share of the bike model's range for that gauge.
 */
public final class RideScreenGaugeViewModel extends GaugeViewModel {
    private final ObservableField<String> gaugeName = new ObservableField<>();
    private final ObservableField<String> value = new ObservableField<>("0");
    private final ObservableField<String> unit = new ObservableField<>();
    private final ObservableFloat progress = new ObservableFloat(0.0F);
    private final DecimalFormat oneDecimal = new DecimalFormat("#0.0");
    private boolean torqueInFootPounds;

    public final ObservableField<String> getGaugeName() {
        return this.gaugeName;
    }

    public final ObservableField<String> getValue() {
        return this.value;
    }

    public final ObservableField<String> getUnit() {
        return this.unit;
    }

    public final ObservableFloat getProgress() {
        return this.progress;
    }

    /**
     * For TORQUE, WATTS and AMPS. The unit label is fixed here, so it follows the unit system in
     * effect at setup.
     */
    public List<PacketBodyType> setGauge(Context context, GaugeType gaugeType) {
        setGaugeType(gaugeType);
        this.gaugeName.set(gaugeType.gaugeName(context));
        if (gaugeType == GaugeType.TORQUE) {
            boolean english = UnitSettings.getUnitSystem() == UnitSettings.UnitSystem.ENGLISH;
            this.torqueInFootPounds = english;
            this.unit.set(context.getString(english ? R.string.gauge_unit_type_ft_lbs : R.string.gauge_unit_type_newton_meter));
        } else if (gaugeType == GaugeType.WATTS) {
            this.unit.set(context.getString(R.string.wattsUnit));
        } else {
            this.unit.set(context.getString(R.string.gauge_unit_type_amps));
        }
        return gaugeType.getDataPacketTypes();
    }

    @Override
    public void onMessageRead(BaseBody messageBaseBody) {
        // Like the other gauges, this reads the latest packets held by ZeroDataHolder; nothing
        // changes until the packet the gauge needs exists.
        ZeroDataHolder holder = ZeroDataHolder.getInstance();
        BikeModel bm = holder.getBikeModel();
        double reading;
        double min;
        double max;
        if (getGaugeType() == GaugeType.TORQUE) {
            BikeBoardRead packet = holder.getBikeBoardPacket();
            if (packet == null) {
                return;
            }
            reading = packet.motor_torque_nm;
            min = bm.torqueMin;
            max = bm.torqueMax;
            double shown = this.torqueInFootPounds ? reading / 1.35581795 : reading;
            this.value.set(String.valueOf((int) shown));
        } else {
            PowerPack pack = holder.getPowerPackPacket();
            if (pack == null) {
                return;
            }
            if (getGaugeType() == GaugeType.WATTS) {
                // Amps times pack volts, in kilowatts: 50 A at 100000 mV gives 5.0.
                reading = pack.battery_current_a * (pack.pack_voltage_mv / 1000.0) / 1000.0;
                min = bm.battWattsMin;
                max = bm.battWattsMax;
                this.value.set(this.oneDecimal.format(reading));
            } else {
                reading = pack.battery_current_a;
                min = bm.battAmpsMin;
                max = bm.battAmpsMax;
                this.value.set(String.valueOf((int) reading));
            }
        }
        // The reading is clamped to the range; the bar holds its share, so with range -20 to 70
        // a reading of 25 fills half of it.
        double clipped = Math.max(min, Math.min(max, reading));
        this.progress.set((float) ((clipped - min) / (max - min)));
    }
}
