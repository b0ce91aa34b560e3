/*
 * Declares the Dagger AndroidInjector type for SetupActivity, with an empty abstract Builder for
 * creating it.
 */
package app.di.activity;

import com.valvoro.ui.setup.SetupActivity;

import dagger.android.AndroidInjector;

public interface SetupActivitySubcomponent extends AndroidInjector<SetupActivity> {

    public abstract class Builder extends AndroidInjector.Builder<SetupActivity>{

    }
}
