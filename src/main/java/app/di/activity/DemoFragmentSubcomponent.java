package app.di.activity;

import app.ui.demo.DemoFragment;

import dagger.android.AndroidInjector;

/**
 * Injects DemoFragment members; the abstract Builder receives the fragment instance.
 */
public interface DemoFragmentSubcomponent extends AndroidInjector<DemoFragment> {

    public abstract class Builder extends AndroidInjector.Builder<DemoFragment>{

    }
}
