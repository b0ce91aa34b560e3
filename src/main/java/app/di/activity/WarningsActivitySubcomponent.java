/*
 * Declares the Dagger AndroidInjector type for WarningsActivity, with an empty abstract Builder
 * for creating it.
 */
package app.di.activity;

import com.valvoro.ui.warnings.WarningsActivity;

import dagger.android.AndroidInjector;

public interface WarningsActivitySubcomponent extends AndroidInjector<WarningsActivity> {

    public abstract class Builder extends AndroidInjector.Builder<WarningsActivity>{

    }
}
