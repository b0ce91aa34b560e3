/*
 * Abstract base for ride screen gauges: it holds the gauge type, which subclasses set when they
 * are initialised and read when a packet arrives.
 */
package com.valvoro.ui.ridescreen;

import com.valvoro.data.model.GaugeType;
import com.valvoro.ui.base.BaseViewModel;

public abstract class GaugeViewModel extends BaseViewModel {
    protected GaugeType gaugeType;

    protected final GaugeType getGaugeType() {
        return this.gaugeType;
    }

    protected final void setGaugeType(GaugeType gaugeType) {
        this.gaugeType = gaugeType;
    }
}
