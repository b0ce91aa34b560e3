package app.di.activity;

import com.valvoro.ui.firmware.FirmwareDevModeFragment;

import dagger.android.AndroidInjector;

/**
 * Injects FirmwareDevModeFragment members; the abstract Builder receives the fragment instance.
 */
public interface FirmwareSignInFragmentSubcomponent extends AndroidInjector<FirmwareDevModeFragment> {

    public abstract class Builder extends AndroidInjector.Builder<FirmwareDevModeFragment>{

    }
}
