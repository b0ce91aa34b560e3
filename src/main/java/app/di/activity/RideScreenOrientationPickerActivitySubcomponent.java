/*
 * Declares the Dagger AndroidInjector type for RideScreenOrientationPickerActivity, with an empty
 * abstract Builder that extends the Dagger injector builder for that activity.
 */
package app.di.activity;

import com.valvoro.ui.ridescreenorientationpicker.RideScreenOrientationPickerActivity;

import dagger.android.AndroidInjector;

public interface RideScreenOrientationPickerActivitySubcomponent extends AndroidInjector<RideScreenOrientationPickerActivity> {

    public abstract class Builder extends AndroidInjector.Builder<RideScreenOrientationPickerActivity>{

    }
}
