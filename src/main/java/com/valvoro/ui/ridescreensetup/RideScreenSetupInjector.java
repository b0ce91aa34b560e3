package com.valvoro.ui.ridescreensetup;

public final class RideScreenSetupInjector {

    /**
     * Writes the view model directly into the activity's field.
     */
    public static void inject(RideScreenSetupActivity activity, RideScreenSetupViewModel viewModel) {
        activity.rideScreenSetupViewModel = viewModel;
    }
}
