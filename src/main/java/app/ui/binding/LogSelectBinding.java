/*
 * Binds LogSelectViewModel to a two-button screen. One observable int, visibility, decides whether
 * the second button shows, and both clicks go through PositionClickListener instances with source
 * ids 1 and 2 into onPositionClick, which picks the view-model method. The dirty bits are 0x1 for
 * visibility, 0x2 for a new view model and 0x4 for a full rebind. executeBindings takes and clears
 * them, re-registers the visibility observable when any is set, attaches the listeners only on a
 * full rebind, and reapplies the visibility.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.ui.listener.PositionClickListener;

import com.valvoro.ui.logs.LogSelectViewModel;

/**
 * Binding of activity_log_select: the motorcycle-logs button calls onCancelClick (download without
 * battery logs), the motorcycle-and-battery-logs button calls onDownloadClick and shows only while
 * the view model's visibility says so.
 */
public class LogSelectBinding extends ViewDataBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The toolbar has no binding expression, so it is found by id and placed in slot 3 after
        // the tagged views in slots 0 to 2.
        sViewsWithIds.put(com.ValvoRo.R.id.tb_motorcycle_logs, 3);
    }
    // views
    @NonNull
    public final android.widget.Button btnMotorcycleLogs1;
    @NonNull
    public final android.widget.Button btnMotorcycleAndBatteryLogs1;
    @NonNull
    public final androidx.appcompat.widget.Toolbar tbMotorcycleLogs;
    @NonNull
    private final android.widget.LinearLayout logSelectContainer;
    // variables
    @Nullable
    protected LogSelectViewModel mViewModel;
    // listeners
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public LogSelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the container at 0, the two buttons at 1 and 2, and the toolbar at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LogSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, for the view model's visibility observable.
        super(bindingComponent, root, 1);
        this.btnMotorcycleLogs1 = (android.widget.Button) bindings[1];
        this.btnMotorcycleLogs1.setTag(null);
        this.btnMotorcycleAndBatteryLogs1 = (android.widget.Button) bindings[2];
        this.btnMotorcycleAndBatteryLogs1.setTag(null);
        this.tbMotorcycleLogs = (androidx.appcompat.widget.Toolbar) bindings[3];
        this.logSelectContainer = (android.widget.LinearLayout) bindings[0];
        this.logSelectContainer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        // The source ids passed here are the values onPositionClick switches on: 1 calls
        // onCancelClick and 2 calls onDownloadClick.
        mCallback2 = new PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-rebind bit is set. It is inside the 0x7 mask, so the visibility is
                // reread as well as the listeners being attached.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12 is the view model's variable id, and any other id is refused with false.
        if (12 == variableId) {
            setViewModel((LogSelectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable LogSelectViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 1 makes the next pass read visibility from the new view model and move the
            // registration to its observable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Nullable
    public LogSelectViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one registered, so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVisibility(ObservableInt ViewModelVisibility, int fieldId) {
        // Only field id 0, a change of the whole observable value, marks the binding dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and the clear happen together under the lock, so a change during
            // binding schedules another pass instead of being dropped.
            mDirtyFlags = 0;
        }
        LogSelectViewModel viewModel = mViewModel;
        // With no view model or observable, 0 is passed to setVisibility. 0 is View.VISIBLE, so
        // the second button then shows.
        int viewModelVisibilityGet = 0;

        if ((dirtyFlags & 0x7L) != 0) {
                ObservableInt viewModelVisibility = null;
                if (viewModel != null) {
                    viewModelVisibility = viewModel.getVisibility();
                }
                // Registers the observable as local field 0, or clears the registration when it is
                // null, so that stale view models stop triggering rebinds.
                updateRegistration(0, viewModelVisibility);
                if (viewModelVisibility != null) {
                    viewModelVisibilityGet = viewModelVisibility.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // The listeners are created once in the constructor and set only on full rebinds.
            this.btnMotorcycleLogs1.setOnClickListener(mCallback1);
            this.btnMotorcycleAndBatteryLogs1.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The int goes to setVisibility unchanged, so the view model must hold View.VISIBLE,
            // INVISIBLE or GONE.
            this.btnMotorcycleAndBatteryLogs1.setVisibility(viewModelVisibilityGet);
        }
    }

    // callback impls
    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // Without a view model a click does nothing.
        LogSelectViewModel viewModel = mViewModel;
        if (viewModel == null) {
            return;
        }
        // A source id other than 1 or 2 matches no case and does nothing.
        switch (sourceId) {
            case 1:
                viewModel.onCancelClick(callbackArg_0);
                break;
            case 2:
                viewModel.onDownloadClick(callbackArg_0);
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.visibility
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
