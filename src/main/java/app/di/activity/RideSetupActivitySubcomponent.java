/*
 * Declares the Dagger AndroidInjector type for RideSetupActivity, with an empty abstract Builder
 * for creating it.
 */
package app.di.activity;

import com.valvoro.ui.ridesetup.RideSetupActivity;

import dagger.android.AndroidInjector;

public interface RideSetupActivitySubcomponent extends AndroidInjector<RideSetupActivity> {

    public abstract class Builder extends AndroidInjector.Builder<RideSetupActivity>{

    }
}
