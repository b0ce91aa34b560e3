/*
 * Declares the Dagger AndroidInjector type for SelectModelActivity, with an empty abstract Builder
 * for creating it.
 */
package app.di.activity;

import com.valvoro.ui.welcome.SelectModelActivity;

import dagger.android.AndroidInjector;

public interface SelectModelActivitySubcomponent extends AndroidInjector<SelectModelActivity> {

    public abstract class Builder extends AndroidInjector.Builder<SelectModelActivity>{

    }
}
