/*
 * Abstract base for a scrolling performance-screen binding: it stores the included header, the
 * scroll view and title, value and label text views for subclasses and callers to use. Binding the
 * view model is left to a subclass's setViewModel, which works with the protected viewModel field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import app.performance.PerformanceViewModel;

public abstract class ScrollContentBinding extends ViewDataBinding {
    public final IncludedHeaderBinding header;
    public final TextView titleText;
    public final NestedScrollView scrollView;
    public final TextView valueText;
    public final TextView labelText;

    protected PerformanceViewModel viewModel;
    protected ScrollContentBinding(Object bindingComponent, View root, int localFieldCount, IncludedHeaderBinding includedBanner, TextView titleText, ConstraintLayout rowLayout1, ConstraintLayout rowLayout2, ConstraintLayout rowLayout3, ConstraintLayout rowLayout4, ConstraintLayout rowLayout5, View view1, View view2, View view3, View view4, NestedScrollView scrollView, TextView valueText, TextView labelText) {
        super(bindingComponent, root, localFieldCount);
        this.header = includedBanner;
        // Marks the header as contained so its bindings are driven through this binding.
        this.setContainedBinding(this.header);
        this.titleText = titleText;
        this.scrollView = scrollView;
        this.valueText = valueText;
        this.labelText = labelText;
    }

    /**
     * Null is allowed here, so a subclass must cope with a missing model.
     */
    public abstract void setViewModel(@Nullable PerformanceViewModel viewModel);
}
