/*
 * Declares the Dagger AndroidInjector type for RideScreenActivity, with an empty abstract Builder
 * for creating it.
 */
package app.di.activity;

import com.valvoro.ui.ridescreen.RideScreenActivity;

import dagger.android.AndroidInjector;

public interface RideScreenActivitySubcomponent extends AndroidInjector<RideScreenActivity> {

    public abstract class Builder extends AndroidInjector.Builder<RideScreenActivity>{

    }
}
