package com.valvoro.ui.ridescreenorientationpicker;

public final class RideScreenOrientationPickerInjector {

    /**
     * Writes the view model directly into the activity's field.
     */
    public static void inject(RideScreenOrientationPickerActivity activity, RideScreenOrientationPickerViewModel viewModel) {
        activity.rideScreenOrientationPickerViewModel = viewModel;
    }
}
