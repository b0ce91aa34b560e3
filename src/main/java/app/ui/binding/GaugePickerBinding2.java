/*
 * Abstract binding that exposes a RecyclerView and a Toolbar from its layout. Subclasses store a
 * GaugePickerViewModel through setGaugePicker, and callers read it back through getGaugePicker.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvoro.ui.gaugepicker.GaugePickerViewModel;

public abstract class GaugePickerBinding2 extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    protected GaugePickerViewModel gaugePicker;

    protected GaugePickerBinding2(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    public abstract void setGaugePicker(GaugePickerViewModel viewModel);

    /**
     * Returns the protected field as it stands, which is null until a subclass assigns it.
     */
    public GaugePickerViewModel getGaugePicker() {
        return gaugePicker;
    }
}
