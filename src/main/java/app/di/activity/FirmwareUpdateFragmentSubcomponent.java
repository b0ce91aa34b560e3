/*
 * Declares the Dagger AndroidInjector type for FirmwareUpdateFragment, with an empty abstract
 * Builder that creates that injector.
 */
package app.di.activity;

import com.valvoro.ui.firmware.FirmwareUpdateFragment;

import dagger.android.AndroidInjector;

public interface FirmwareUpdateFragmentSubcomponent extends AndroidInjector<FirmwareUpdateFragment> {

    public abstract class Builder extends AndroidInjector.Builder<FirmwareUpdateFragment>{

    }
}
