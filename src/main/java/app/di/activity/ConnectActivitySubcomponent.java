/*
 * Declares the Dagger AndroidInjector type for ConnectActivity, with an empty abstract Builder for
 * creating it.
 */
package app.di.activity;

import com.valvoro.ui.connect.ConnectActivity;

import dagger.android.AndroidInjector;

public interface ConnectActivitySubcomponent extends AndroidInjector<ConnectActivity> {

    public abstract class Builder extends AndroidInjector.Builder<ConnectActivity>{

    }
}
