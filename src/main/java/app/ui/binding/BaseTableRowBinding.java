/*
 * Holds the three views of a motorcycle table row in final fields fixed at construction, plus a
 * bindable viewModel that subclasses fill in through setViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.connect.MotorcycleRowViewModel;

/**
 * Base for one motorcycle row: the title, the connecting spinner and the disclosure mark.
 * Subclasses bind a MotorcycleRowViewModel as viewModel.
 */
public abstract class BaseTableRowBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final View tablerowDisclosure;
    @NonNull
    public final TextView titleView;

    /**
     * Stays null until a subclass's setViewModel stores a model here.
     */
    @Bindable
    protected MotorcycleRowViewModel viewModel;

    protected BaseTableRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressBar
        , View tablerowDisclosure
        , TextView titleView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.tablerowDisclosure = tablerowDisclosure;
        this.titleView = titleView;
    }

    /**
     * getViewModel reads only the viewModel field, so an implementation that does not assign it
     * leaves the getter returning null.
     */
    public abstract void setViewModel(@Nullable MotorcycleRowViewModel viewModel);

    @Nullable
    public MotorcycleRowViewModel getViewModel() {
        return viewModel;
    }
}
