/*
 * Abstract base for the firmware developer-mode fragment binding. It holds the sign-in button and
 * the view model field, and leaves setViewModel to a subclass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.firmware.FirmwareDevModeViewModel;

/**
 * Base binding of fragment_firmware_devmode: the sign-in button and the FirmwareDevModeViewModel
 * variable.
 */
public abstract class FragmentFirmwareDevmodeBinding extends ViewDataBinding {
    @NonNull
    public final Button signInButton;

    /**
     * Null until a view model is set.
     */
    @Nullable
    protected FirmwareDevModeViewModel mViewModel;

    /**
     * The local field count goes straight to ViewDataBinding, which sizes the observable slots
     * from it.
     */
    protected FragmentFirmwareDevmodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button signInButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.signInButton = signInButton;
    }

    public abstract void setViewModel(@Nullable FirmwareDevModeViewModel viewModel);
}
