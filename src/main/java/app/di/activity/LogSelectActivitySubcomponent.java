/*
 * Declares the Dagger AndroidInjector type for LogSelectActivity, with an empty abstract Builder
 * for creating it.
 */
package app.di.activity;

import com.valvoro.ui.logs.LogSelectActivity;

import dagger.android.AndroidInjector;

public interface LogSelectActivitySubcomponent extends AndroidInjector<LogSelectActivity> {

    public abstract class Builder extends AndroidInjector.Builder<LogSelectActivity>{

    }
}
