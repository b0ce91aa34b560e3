package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.ridescreenorientationpicker.RideScreenOrientationPickerViewModel;

public abstract class RideOrientationBinding extends ViewDataBinding {

    public final IncludedHeaderBinding includedBanner;
    protected RideScreenOrientationPickerViewModel viewModel;

    protected RideOrientationBinding(Object bindingComponent, View root, int localFieldCount, IncludedHeaderBinding includedBanner, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.includedBanner = includedBanner;
        // Registers the banner as a contained binding, so its pending changes are executed
        // together with this binding's.
        setContainedBinding(this.includedBanner);
    }

    public abstract void setViewModel(RideScreenOrientationPickerViewModel viewModel);
}
