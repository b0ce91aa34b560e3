/*
 * Abstract parent of FirmwareIntroductionBinding. It only stores the view model;
 * FirmwareIntroductionBinding supplies setViewModel and all view handling, and passes 8 observable
 * slots.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.firmware.FirmwareCheckViewModel;

/**
 * Base binding of fragment_firmware_introduction, with the FirmwareCheckViewModel variable.
 */
public abstract class FragmentFirmwareIntroductionBinding extends ViewDataBinding {

    /**
     * Written by setViewModel in FirmwareIntroductionBinding, and read there on each binding pass
     * and each click.
     */
    @Nullable
    protected FirmwareCheckViewModel mViewModel;

    protected FragmentFirmwareIntroductionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable FirmwareCheckViewModel viewModel);
}
