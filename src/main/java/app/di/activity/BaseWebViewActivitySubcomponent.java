/*
 * Declares the Dagger AndroidInjector type for BaseWebViewActivity, with an empty abstract Builder
 * for creating it.
 */
package app.di.activity;

import com.valvoro.ui.base.BaseWebViewActivity;

import dagger.android.AndroidInjector;

public interface BaseWebViewActivitySubcomponent extends AndroidInjector<BaseWebViewActivity> {

    public abstract class Builder extends AndroidInjector.Builder<BaseWebViewActivity>{

    }
}
