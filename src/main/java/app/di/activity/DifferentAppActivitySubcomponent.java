/*
 * Declares the Dagger AndroidInjector type for DifferentAppActivity, with an empty abstract
 * Builder for creating it.
 */
package app.di.activity;

import com.valvoro.ui.welcome.DifferentAppActivity;

import dagger.android.AndroidInjector;

public interface DifferentAppActivitySubcomponent extends AndroidInjector<DifferentAppActivity> {

    public abstract class Builder extends AndroidInjector.Builder<DifferentAppActivity>{

    }
}
