/*
 * Declares the Dagger AndroidInjector type for DashboardFragment, with an empty abstract Builder
 * for creating it.
 */
package app.di.activity;

import ui.dashboard.header.DashboardFragment;

import dagger.android.AndroidInjector;

public interface DashboardFragmentSubcomponent extends AndroidInjector<DashboardFragment> {

    public abstract class Builder extends AndroidInjector.Builder<DashboardFragment>{

    }
}
