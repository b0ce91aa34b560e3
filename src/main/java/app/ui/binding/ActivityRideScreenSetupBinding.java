/*
 * Binds the ride screen setup layout, whose body is an included layout with its own binding. The
 * only variable is a RideScreenSetupViewModel. Setting it marks one dirty bit, and executeBindings
 * passes the model's header to the included binding before running that binding's pending work.
 * Invalidation and the pending-work check also reach the included binding, so the two are
 * refreshed together.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;
import com.valvoro.ui.ridescreensetup.RideScreenSetupHeaderViewModel;
import com.valvoro.ui.ridescreensetup.RideScreenSetupViewModel;

/**
 * Binds the ride screen setup screen: the toolbar and the included setup header, which gets the
 * view model's header.
 */
public class ActivityRideScreenSetupBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 root, 1 the scroll view holding the header include (slot 2), 3 the
        // toolbar found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // mapBindings creates a RideScreenSetupBinding for this include instead of a plain view,
        // which is why slot 2 is cast to that type.
        sIncludes.setIncludes(1, new String[]{"row_ride_screen_setup_header"}, new int[]{2}, new int[]{R.layout.row_ride_screen_setup_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tb_ride_screen_setup, 3);
    }
    // views
    @NonNull
    private final CoordinatorLayout rootLayout;
    @NonNull
    private final NestedScrollView scrollView;
    @NonNull
    public final RideScreenSetupBinding setupHeader;
    @NonNull
    public final Toolbar toolbar;
    /**
     * No field of the model is observed, so later changes inside it reach the screen only through
     * another setViewModel call.
     */
    @Nullable
    protected RideScreenSetupViewModel viewModel;

    public ActivityRideScreenSetupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityRideScreenSetupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is registered, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView = (NestedScrollView) bindings[1];
        this.scrollView.setTag(null);
        this.setupHeader = (RideScreenSetupBinding) bindings[2];
        // Makes the header binding forward its rebind requests to this binding.
        setContainedBinding(this.setupHeader);
        this.toolbar = (Toolbar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set. executeBindings tests 0x3, so even on a full rebind the
                // header binding receives the current model's header.
                mDirtyFlags = 0x2L;
        }
        // Without this, the header binding would keep its own clean flags and skip its values on a
        // full rebind.
        setupHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding has no bits set, the header binding may still have work left.
        return setupHeader.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 12 is the only id accepted; any other id returns false.
        if (12 == variableId) {
            setViewModel((RideScreenSetupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable RideScreenSetupViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 marks the model as replaced.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Nullable
    public RideScreenSetupViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RideScreenSetupViewModel viewModel = this.viewModel;
        // The header is a fixed part of the view model, so it is handed on only when the view
        // model changes or on a full rebind.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null model hands the header binding null.
            RideScreenSetupHeaderViewModel header = viewModel != null ? viewModel.getHeader() : null;
            this.setupHeader.setViewModel(header);
        }
        // Runs on every pass, after the header model has been set, so the header's pending
        // bindings use the new value.
        executeBindingsOn(this.setupHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): static values
    flag mapping end*/
}
