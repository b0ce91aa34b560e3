/*
 * Declares the Dagger AndroidInjector type for LogDownloadActivity, with an empty abstract Builder
 * for creating it.
 */
package app.di.activity;

import com.valvoro.ui.logs.LogDownloadActivity;

import dagger.android.AndroidInjector;

public interface LogDownloadActivitySubcomponent extends AndroidInjector<LogDownloadActivity> {

    public abstract class Builder extends AndroidInjector.Builder<LogDownloadActivity>{

    }
}
