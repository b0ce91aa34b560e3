/*
 * Declares the Dagger AndroidInjector type for FirmwarePrerequisitesFragment, with an empty
 * abstract Builder that extends the injector builder for it.
 */
package app.di.activity;

import com.valvoro.ui.firmware.FirmwarePrerequisitesFragment;

import dagger.android.AndroidInjector;

public interface FirmwarePrerequisitesFragmentSubcomponent extends AndroidInjector<FirmwarePrerequisitesFragment> {

    public abstract class Builder extends AndroidInjector.Builder<FirmwarePrerequisitesFragment>{

    }
}
