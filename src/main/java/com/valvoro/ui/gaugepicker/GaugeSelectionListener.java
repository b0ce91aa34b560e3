/*
 * Receives the 1-based gauge slot position and the gauge type chosen for it.
 */
package com.valvoro.ui.gaugepicker;

import com.valvoro.data.model.GaugeType;

public interface GaugeSelectionListener {
    void onGaugeSelected(int position, GaugeType gaugeType);
}
