/*
 * Writes the given presenter into the activity's aboutThisAppViewModel field during field
 * injection.
 */
package com.valvoro.ui.aboutthisapp;

public final class AboutThisAppInjector {

    public static void injectPresenter(AboutThisAppActivity instance, AboutThisAppPresenter viewModel) {
        instance.aboutThisAppViewModel = viewModel;
    }

}
