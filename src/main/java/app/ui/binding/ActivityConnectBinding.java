/*
 * Holds the connect screen's views as final fields together with the bound
 * MotorcycleConnectViewModel. A concrete subclass finds the views, passes them to the constructor
 * and implements setViewModel, while getViewModel reads the shared field back. The two header
 * includes are registered as contained bindings, so they are refreshed along with this one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvoro.ui.connect.MotorcycleConnectViewModel;

/**
 * Base for the connect screen binding: the toolbar, the finding and select headers, the progress
 * views and the motorcycle list. Subclasses bind a MotorcycleConnectViewModel as viewModel.
 */
public abstract class ActivityConnectBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clFindProgress;
    @NonNull
    public final IncludedHeaderBinding selectHeader;
    @NonNull
    public final IncludedHeaderBinding findingHeader;
    @NonNull
    public final Guideline glLeftGutter2;
    @NonNull
    public final Guideline glRightGutter2;
    @NonNull
    public final ProgressBar pbFindProgress;
    @NonNull
    public final RecyclerView motorcycleList;
    @NonNull
    public final Toolbar toolbar;

    @Bindable
    protected MotorcycleConnectViewModel viewModel;

    /**
     * The views arrive in a fixed order and each is stored by name. _localFieldCount tells
     * ViewDataBinding how many observable fields the subclass will watch.
     */
    protected ActivityConnectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout clFindProgress
        , IncludedHeaderBinding selectHeader
        , IncludedHeaderBinding findingHeader
        , Guideline glLeftGutter2
        , Guideline glRightGutter2
        , ProgressBar pbFindProgress
        , RecyclerView motorcycleList
        , Toolbar toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clFindProgress = clFindProgress;
        this.selectHeader = selectHeader;
        // Registering the include makes it forward its rebind requests to this binding rather than
        // scheduling its own. The finding header below is registered the same way.
        setContainedBinding(this.selectHeader);
        this.findingHeader = findingHeader;
        setContainedBinding(this.findingHeader);
        this.glLeftGutter2 = glLeftGutter2;
        this.glRightGutter2 = glRightGutter2;
        this.pbFindProgress = pbFindProgress;
        this.motorcycleList = motorcycleList;
        this.toolbar = toolbar;
    }

    /**
     * Implemented by the subclass, which decides what the model feeds. Null is accepted.
     */
    public abstract void setViewModel(@Nullable MotorcycleConnectViewModel viewModel);

    /**
     * Returns the field the subclass fills, or null before any model is set.
     */
    @Nullable
    public MotorcycleConnectViewModel getViewModel() {
        return viewModel;
    }
}
