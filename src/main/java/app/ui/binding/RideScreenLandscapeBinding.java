/*
 * Binds the landscape ride-screen layout. mapBindings finds the root CoordinatorLayout and the
 * eleven id-listed views, and the constructor hands the gauge containers, guidelines, gutter and
 * toolbar to BaseRideScreenBinding. The view model arrives through setVariable id 12 or
 * setViewModel and is only stored in the base field. No flag changes and no pass is scheduled, and
 * a binding pass only clears the dirty flag.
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

/**
 * The landscape ride screen: three gauges in the top row and two below. Like the portrait
 * binding it observes nothing; the view model is only stored.
 */
public class RideScreenLandscapeBinding extends BaseRideScreenBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;
    private long mDirtyFlags = -1L;
    private final CoordinatorLayout rootLayout;

    static {
        INCLUDES = null;
        // Maps each view id to its slot in the bindings array. Slot 0 stays free for the root.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.tb_ride_screen, 1);
        VIEWS_WITH_IDS.put(R.id.gl_center_top_gutter, 2);
        VIEWS_WITH_IDS.put(R.id.gl_center_bottom_gutter, 3);
        VIEWS_WITH_IDS.put(R.id.gl_column1_right, 4);
        VIEWS_WITH_IDS.put(R.id.gl_column2_right, 5);
        VIEWS_WITH_IDS.put(R.id.gl_center_gutter, 6);
        VIEWS_WITH_IDS.put(R.id.cl_gauge_1, 7);
        VIEWS_WITH_IDS.put(R.id.cl_gauge_2, 8);
        VIEWS_WITH_IDS.put(R.id.cl_gauge_3, 9);
        VIEWS_WITH_IDS.put(R.id.cl_gauge_4, 10);
        VIEWS_WITH_IDS.put(R.id.cl_gauge_5, 11);
    }

    public RideScreenLandscapeBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots: the root plus the eleven views listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, INCLUDES, VIEWS_WITH_IDS));
    }

    /**
     * The arguments follow the base constructor's parameter order, not slot order. The gauge
     * containers come first from slots 7 to 11, then slots 3, 6, 2, 4 and 5, and the toolbar from
     * slot 1 comes last. Reordering them would hand views to the wrong base parameters.
     */
    private RideScreenLandscapeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The portrait-only guidelines are null here.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[7], (ConstraintLayout) bindings[8], (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[10], (ConstraintLayout) bindings[11], (Guideline) bindings[3], (View) bindings[6], (Guideline) bindings[2], (Guideline) bindings[4], (Guideline) bindings[5], null, null, null, null, (Toolbar) bindings[1]);
        // invalidateAll below replaces this with 2, so a pass is pending when construction ends.
        this.mDirtyFlags = -1L;
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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

    /**
     * Only stores the model. It sets no dirty flag and calls no requestRebind, because
     * executeBindings reads nothing from the model.
     */
    @Override
    public void setViewModel(RideScreenViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
