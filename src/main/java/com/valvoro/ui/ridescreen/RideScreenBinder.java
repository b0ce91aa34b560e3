/*
 * Gives the ride screen activity its view model by assigning the activity's field directly.
 */
package com.valvoro.ui.ridescreen;

public final class RideScreenBinder {
    public static void bind(RideScreenActivity ride_screen, RideScreenViewModel viewModel) {
        ride_screen.rideScreenViewModel = viewModel;
    }
}
