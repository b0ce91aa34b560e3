package app.di.activity;

import com.valvoro.ui.firmware.FirmwareIntroductionFragment;

import dagger.android.AndroidInjector;

/**
 * Injects FirmwareIntroductionFragment members; the abstract Builder receives the fragment instance.
 */
public interface FirmwareCheckFragmentSubcomponent extends AndroidInjector<FirmwareIntroductionFragment> {

    public abstract class Builder extends AndroidInjector.Builder<FirmwareIntroductionFragment>{

    }
}
