/*
 * Declares the Dagger AndroidInjector type for MainActivity, with an empty abstract Builder for
 * creating it.
 */
package app.di.activity;

import com.valvoro.ui.main.MainActivity;

import dagger.android.AndroidInjector;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

    public abstract class Builder extends AndroidInjector.Builder<MainActivity>{

    }
}
