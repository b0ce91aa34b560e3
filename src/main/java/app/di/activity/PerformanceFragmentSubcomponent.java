package app.di.activity;

import app.performance.PerformanceFragment;

import dagger.android.AndroidInjector;

/**
 * Injects PerformanceFragment members; the abstract Builder receives the fragment instance.
 */
public interface PerformanceFragmentSubcomponent extends AndroidInjector<PerformanceFragment> {

    public abstract class Builder extends AndroidInjector.Builder<PerformanceFragment>{

    }
}
