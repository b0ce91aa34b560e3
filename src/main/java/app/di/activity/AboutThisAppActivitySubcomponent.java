/*
 * Declares the Dagger AndroidInjector type for AboutThisAppActivity, with an empty abstract
 * Builder for creating it.
 */
package app.di.activity;

import com.valvoro.ui.aboutthisapp.AboutThisAppActivity;

import dagger.android.AndroidInjector;

public interface AboutThisAppActivitySubcomponent extends AndroidInjector<AboutThisAppActivity> {

    public abstract class Builder extends AndroidInjector.Builder<AboutThisAppActivity>{

    }
}
