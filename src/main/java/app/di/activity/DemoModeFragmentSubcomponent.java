package app.di.activity;

import app.ui.screen.settings.SettingsFragment;

import dagger.android.AndroidInjector;

/**
 * Injects SettingsFragment members; the abstract Builder receives the fragment instance.
 */
public interface DemoModeFragmentSubcomponent extends AndroidInjector<SettingsFragment> {

    public abstract class Builder extends AndroidInjector.Builder<SettingsFragment>{

    }
}
