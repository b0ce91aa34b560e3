/*
 * Declares the Dagger AndroidInjector type for WelcomeActivity, with an empty abstract Builder for
 * creating it.
 */
package app.di.activity;

import com.valvoro.ui.welcome.WelcomeActivity;

import dagger.android.AndroidInjector;

public interface WelcomeActivitySubcomponent extends AndroidInjector<WelcomeActivity> {

    public abstract class Builder extends AndroidInjector.Builder<WelcomeActivity>{

    }
}
