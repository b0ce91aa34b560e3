/*
 * Abstract base for an orientation-picker binding: keeps the included header binding and the view
 * model that a subclass's setViewModel stores and getViewModel returns.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.ridescreenorientationpicker.RideScreenOrientationPickerViewModel;

public abstract class RideOrientationBinding extends ViewDataBinding {

    public final IncludedHeaderBinding header;
    protected RideScreenOrientationPickerViewModel viewModel;

    protected RideOrientationBinding(Object bindingComponent, View root, int localFieldCount, IncludedHeaderBinding includedBanner, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.header = includedBanner;
        // Registering the header as contained lets its bindings run and report changes together
        // with this one.
        setContainedBinding(this.header);
    }

    public abstract void setViewModel(RideScreenOrientationPickerViewModel viewModel);

    public RideScreenOrientationPickerViewModel getViewModel() {
        return viewModel;
    }
}
