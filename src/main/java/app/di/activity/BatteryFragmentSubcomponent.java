/*
 * Declares the Dagger AndroidInjector type for BatteryFragment, with an empty abstract Builder for
 * creating it.
 */
package app.di.activity;

import e.c.h.battery.BatteryFragment;

import dagger.android.AndroidInjector;

public interface BatteryFragmentSubcomponent extends AndroidInjector<BatteryFragment> {

    public abstract class Builder extends AndroidInjector.Builder<BatteryFragment> {

    }
}
