/*
 * Abstract base for a row binding: it holds the root layout and value and label text views passed
 * in by a subclass, plus a news-item view model field for subclasses to fill.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ui.dashboard.header.NewsItemViewModel;

public abstract class InfoRowBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    public final TextView valueText;
    public final TextView labelText;

    /**
     * Set by subclasses; this class does not read it.
     */
    protected NewsItemViewModel viewModel;
    protected InfoRowBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, TextView titleText, TextView valueText, TextView labelText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.valueText = valueText;
        this.labelText = labelText;
    }
}
