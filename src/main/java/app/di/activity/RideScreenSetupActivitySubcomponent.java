/*
 * Declares the Dagger AndroidInjector type for RideScreenSetupActivity, with an empty abstract
 * Builder that creates that injector.
 */
package app.di.activity;

import com.valvoro.ui.ridescreensetup.RideScreenSetupActivity;

import dagger.android.AndroidInjector;

public interface RideScreenSetupActivitySubcomponent extends AndroidInjector<RideScreenSetupActivity> {

    public abstract class Builder extends AndroidInjector.Builder<RideScreenSetupActivity>{

    }
}
