package app.di.activity;

import com.valvoro.ui.firmware.FirmwareIntroFragment;

import dagger.android.AndroidInjector;

/**
 * Injects FirmwareIntroFragment members; the abstract Builder receives the fragment instance.
 */
public interface FirmwareIntroFragmentSubcomponent extends AndroidInjector<FirmwareIntroFragment> {

    public abstract class Builder extends AndroidInjector.Builder<FirmwareIntroFragment>{

    }
}
