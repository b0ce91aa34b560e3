/*
 * Binds the ride screen layout: mapBindings fills 12 slots from the id map, and the constructor
 * hands the five gauge containers, the center gutter view, four guidelines and the toolbar to the
 * base class. It registers no observables, so onFieldChange always returns false and
 * executeBindings only clears the dirty bits. The view model is stored, but nothing here reads it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;
import com.valvoro.ui.ridescreen.RideScreenViewModel;

public class RideScreenBinding extends BaseRideScreenBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;
    private long mDirtyFlags = -1L;
    private final CoordinatorLayout rootLayout;

    static {
        INCLUDES = null;
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.tb_ride_screen, 1);
        VIEWS_WITH_IDS.put(R.id.gl_left_gutter, 2);
        VIEWS_WITH_IDS.put(R.id.gl_right_gutter, 3);
        VIEWS_WITH_IDS.put(R.id.gl_row1_bottom, 4);
        VIEWS_WITH_IDS.put(R.id.gl_row2_bottom, 5);
        VIEWS_WITH_IDS.put(R.id.gl_center_gutter, 6);
        VIEWS_WITH_IDS.put(R.id.cl_gauge_1, 7);
        VIEWS_WITH_IDS.put(R.id.cl_gauge_2, 8);
        VIEWS_WITH_IDS.put(R.id.cl_gauge_3, 9);
        VIEWS_WITH_IDS.put(R.id.cl_gauge_4, 10);
        VIEWS_WITH_IDS.put(R.id.cl_gauge_5, 11);
    }

    public RideScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, INCLUDES, VIEWS_WITH_IDS));
    }

    private RideScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A slot count of 0 means no observable slots; the null arguments go to base-constructor
        // parameters for which this layout's map provides no view.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[7], (ConstraintLayout) bindings[8], (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[10], (ConstraintLayout) bindings[11], null, (View) bindings[6], null, null, null, (Guideline) bindings[2], (Guideline) bindings[3], (Guideline) bindings[4], (Guideline) bindings[5], (Toolbar) bindings[1]);
        this.mDirtyFlags = -1L;
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending from construction until the first executeBindings pass clears the
            // flags.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only bit this class sets, and executeBindings clears it without
            // touching any view.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;
        if (12 == variableId) {
            setViewModel((RideScreenViewModel) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(RideScreenViewModel viewModel) {
        // Stores the model without setting a bit or requesting a rebind, since no view here
        // depends on it.
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing under the same lock as invalidateAll keeps hasPendingBindings consistent
            // with the last pass.
            this.mDirtyFlags = 0L;
        }
    }
}
