/*
 * Static helper that assigns a view model to the activity's gaugePickerViewModel field.
 */
package com.valvoro.ui.gaugepicker;

public final class GaugePickerBinder {
    public static void setViewModel(GaugePickerActivity activity, GaugePickerViewModel viewModel) {
        activity.gaugePickerViewModel = viewModel;
    }
}
