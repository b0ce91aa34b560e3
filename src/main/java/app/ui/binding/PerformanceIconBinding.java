/*
 * Binds one header row to a DashboardHeaderViewModel: the row's root layout takes its visibility
 * from the model's firmware-banner ObservableInt, and two child views forward clicks to the model.
 * setViewModel, onFieldChange and invalidateAll each set a bit in mDirtyFlags and ask for a
 * rebind. executeBindings then takes and clears those bits and applies only the steps they cover.
 * The bits are 0x1 for the observed visibility value, 0x2 for a new view model and 0x4 for a full
 * invalidation.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import ui.dashboard.header.DashboardHeaderViewModel;
import app.ui.listener.PositionClickListener;

import com.ValvoRo.R;

public class PerformanceIconBinding extends SingleViewBindingBase implements PositionClickListener.ClickHandler {

    /**
     * There are no included layouts. sViewsWithIds gives the three views known only by id slots 3
     * to 5 of the six-slot array that mapBindings builds.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    private final ConstraintLayout mRootLayout;
    // OnClickListener
    private final View.OnClickListener mClickListener2;
    /**
     * Each PositionClickListener carries a fixed position so both views can share onPositionClick:
     * position 1 goes on iconView and calls notifyDelegate, and position 2 goes on dividerView and
     * calls suppressFirmwareBanner.
     */
    private final View.OnClickListener mClickListener1;
    // generation
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.iv_performance_icon, 3);
        sViewsWithIds.put(R.id.tv_message, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    public PerformanceIconBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PerformanceIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (View) bindings[5]
                , (ImageView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[1]
        );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.dividerView.setTag(null);
        this.iconView.setTag(null);
        setRootTag(root);
        // listeners
        this.mClickListener2 = new PositionClickListener(this, 2);
        this.mClickListener1 = new PositionClickListener(this, 1);
        // mDirtyFlags starts as -1, but this call replaces it with 0x4 before the first pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone is enough because every apply step in executeBindings tests a mask that
            // contains it (0x7 or 0x4).
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Reached through onFieldChange when the registered visibility observable changes. A fieldId
     * of 0 means the whole value changed, so it marks bit 0x1 and returns true to schedule a
     * rebind; other field ids are ignored.
     */
    private boolean onChangeIconVisibility(ObservableInt iconVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIconVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        // Only variable id 12 is accepted; any other id returns false so the caller knows nothing
        // was set.
        if (12 == variableId) {
            setViewModel((DashboardHeaderViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setViewModel(DashboardHeaderViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x2 makes the next pass read the visibility observable from the new model and
            // register on it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public final void onPositionClick(int mPosition, View view) {
        switch (mPosition) {
            case 1: {
                // localize variables for thread safety
                DashboardHeaderViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = (viewModel != null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.notifyDelegate();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                DashboardHeaderViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = (viewModel != null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.suppressFirmwareBanner();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change that arrives while views are being
            // updated sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // field declarations
        int viewModelIconVisibilityGetValueInt0 = 0;
        ObservableInt viewModelIconVisibility = null;
        DashboardHeaderViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.iconVisibility
                viewModelIconVisibility = viewModel.getFirmwareBannerVisibility();
            }
            // Moves local field 0's observer to the current observable; with no model it passes
            // null, which drops the old observer.
            updateRegistration(0, viewModelIconVisibility);

            // read viewModel.iconVisibility.getValue()
            if (viewModelIconVisibility != null) {
                viewModelIconVisibilityGetValueInt0 = viewModelIconVisibility.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With no model or no observable the value stays 0, which is View.VISIBLE, so the row
            // shows.
            this.mRootLayout.setVisibility(viewModelIconVisibilityGetValueInt0);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // These listeners never change, so they are attached only on a full invalidation.
            this.dividerView.setOnClickListener(this.mClickListener2);
            this.iconView.setOnClickListener(this.mClickListener1);
        }
    }
}
