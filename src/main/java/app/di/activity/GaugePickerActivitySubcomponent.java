/*
 * Declares the Dagger AndroidInjector type for GaugePickerActivity, with an empty abstract Builder
 * for creating it.
 */
package app.di.activity;

import com.valvoro.ui.gaugepicker.GaugePickerActivity;

import dagger.android.AndroidInjector;

public interface GaugePickerActivitySubcomponent extends AndroidInjector<GaugePickerActivity> {

    public abstract class Builder extends AndroidInjector.Builder<GaugePickerActivity>{

    }
}
