/*
 * Called after a gauge choice has been saved to preferences.
 */
package com.valvoro.ui.gaugepicker;

public interface GaugeChangeListener {
    void onGaugesChanged();
}
