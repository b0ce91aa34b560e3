/*
 * Shows the battery state of charge as percentage text and a fill level for the ride screen's
 * charge gauge. initGauge stores the gauge type and name. onMessageRead then reads the latest
 * power pack packet held by ZeroDataHolder rather than the body it is passed.
 */
package com.valvoro.ui.ridescreen;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;

import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.data.bluetooth.bodytypes.PowerPack;
import com.valvoro.data.model.GaugeType;

import java.util.List;

public final class StateOfChargeGaugeViewModel extends GaugeViewModel {
    private final ObservableField<String> gaugeName = new ObservableField<>();
    /**
     * The text starts at "0" and the fill at 0.0 until a valid reading arrives.
     */
    private final ObservableField<String> stateOfChargeText = new ObservableField<>("0");
    private final ObservableFloat fillLevel = new ObservableFloat(0.0F);

    public final ObservableFloat getFillLevel() {
        return this.fillLevel;
    }

    public final ObservableField<String> getGaugeName() {
        return this.gaugeName;
    }

    public final ObservableField<String> getStateOfChargeText() {
        return this.stateOfChargeText;
    }

    /**
     * Returns the gauge type's packet types; RideScreenViewModel ignores this value and reads them
     * from the GaugeType itself.
     */
    public List<PacketBodyType> initGauge(Context context, GaugeType gaugeType) {
        setGaugeType(gaugeType);
        this.gaugeName.set(gaugeType.gaugeName(context));
        return gaugeType.getDataPacketTypes();
    }

    @Override
    public void onMessageRead(BaseBody messageBaseBody) {
        ZeroDataHolder holder = ZeroDataHolder.getInstance();
        PowerPack powerPack = holder.getPowerPackPacket();
        if (powerPack != null) {
            byte soC = powerPack.state_of_charge_pct;
            // Readings outside 0 to 100 are ignored, so both fields keep their last values.
            if (soC >= 0  && soC <= 100) {
                this.stateOfChargeText.set(String.valueOf(soC));
                float fraction = (float)soC / 100.0F;
                // The fill is the empty share: 75% charge gives 1.0 - 0.75 = 0.25.
                this.fillLevel.set(1.0F - fraction);
            }
        }

    }
}
