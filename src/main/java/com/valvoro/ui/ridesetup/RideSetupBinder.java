/*
 * Hands a ride-setup view model to its activity by writing the activity's field directly.
 */
package com.valvoro.ui.ridesetup;

public final class RideSetupBinder {
    public static void injectViewModel(RideSetupActivity activity, RideSetupViewModel viewModel){
        activity.rideSetupViewModel = viewModel;
    }
}
