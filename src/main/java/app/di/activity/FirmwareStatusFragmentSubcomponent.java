package app.di.activity;

import com.valvoro.ui.firmware.FirmwareStatusFragment;

import dagger.android.AndroidInjector;

/**
 * Injects FirmwareStatusFragment members; the abstract Builder receives the fragment instance.
 */
public interface FirmwareStatusFragmentSubcomponent extends AndroidInjector<FirmwareStatusFragment> {

    public abstract class Builder extends AndroidInjector.Builder<FirmwareStatusFragment>{

    }
}
