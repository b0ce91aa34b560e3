/*
 * Binds the settings layout. mapBindings fills nine slots: the id map names slots 2 to 8, and the
 * ScrollView root at 0 and the switch at 1 are not in it. The DemoModeViewModel is set through
 * setVariable id 12 or setViewModel. Each pass reads the model's demo-mode ObservableBoolean,
 * observes it as local field 0 and writes its value to the switch's checked state. The first pass
 * also gives the switch a click listener whose clicks reach onPositionClick, which hands the
 * clicked view to onDemoToggled.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import app.demo.DemoModeViewModel;
import app.ui.listener.PositionClickListener;

/**
 * Binding of fragment_settings: the demo switch shows the view model's demo mode and hands its
 * clicks to onDemoToggled; the entries below it are found by id.
 */
public class SettingsBinding extends ViewDataBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-listed views get slots 2 to 8. The root at 0 and the switch at 1 are not listed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ValvoRo.R.id.settings_heading, 2);
        sViewsWithIds.put(com.ValvoRo.R.id.cl_demo_mode, 3);
        sViewsWithIds.put(com.ValvoRo.R.id.tv_enabled, 4);
        sViewsWithIds.put(com.ValvoRo.R.id.tv_custom_ride_setup, 5);
        sViewsWithIds.put(com.ValvoRo.R.id.tv_ride_screen_setup, 6);
        sViewsWithIds.put(com.ValvoRo.R.id.btn_ride_screen_preview, 7);
        sViewsWithIds.put(com.ValvoRo.R.id.tv_select_motorcycle_logs, 8);
    }
    // views
    @NonNull
    public final android.widget.Button btnRideScreenPreview;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clDemoMode;
    @NonNull
    private final android.widget.ScrollView settingsContainer;
    @NonNull
    public final android.widget.TextView settingsHeading;
    @NonNull
    public final android.widget.Switch swEnabled;
    @NonNull
    public final android.widget.TextView tvCustomRideSetup;
    @NonNull
    public final android.widget.TextView tvEnabled;
    @NonNull
    public final android.widget.TextView tvRideScreenSetup;
    @NonNull
    public final android.widget.TextView tvSelectMotorcycleLogs;
    // variables
    @Nullable
    protected DemoModeViewModel mViewModel;
    // listeners
    private final View.OnClickListener mCallback1;

    public SettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.btnRideScreenPreview = (android.widget.Button) bindings[7];
        this.clDemoMode = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.settingsContainer = (android.widget.ScrollView) bindings[0];
        // Only the root and the switch, the two views not in the id map, have their tags cleared.
        this.settingsContainer.setTag(null);
        this.settingsHeading = (android.widget.TextView) bindings[2];
        this.swEnabled = (android.widget.Switch) bindings[1];
        this.swEnabled.setTag(null);
        this.tvCustomRideSetup = (android.widget.TextView) bindings[5];
        this.tvEnabled = (android.widget.TextView) bindings[4];
        this.tvRideScreenSetup = (android.widget.TextView) bindings[6];
        this.tvSelectMotorcycleLogs = (android.widget.TextView) bindings[8];
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        // The static flag 0x4 makes the first pass attach the switch's listener and, through the
        // 0x7 test, set its checked state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with the static flag alone.
                // hasPendingBindings stays true until executeBindings zeroes it.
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
        if (12 == variableId) {
            setViewModel((DemoModeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable DemoModeViewModel ViewModel) {
        // Any replacement, null included, moves the observation in the next pass. A null model
        // leaves the switch unchecked.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the demo-mode ObservableBoolean registered in executeBindings.
                // Any other id reports no change.
                return onChangeViewModelDemoMode((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDemoMode(ObservableBoolean ViewModelDemoMode, int fieldId) {
        // Field id 0 stands for a change of the boolean's value. The method marks flag 0x1 and
        // returns true so the binding schedules a pass.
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
            mDirtyFlags = 0;
        }
        DemoModeViewModel viewModel = mViewModel;
        ObservableBoolean viewModelDemoMode = null;
        // Stays false when the model or its ObservableBoolean is null, so the switch then shows
        // unchecked.
        boolean viewModelDemoModeGet = false;

        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getDemoMode()
                    viewModelDemoMode = viewModel.getDemoMode();
                }
                // Registers the current boolean as local field 0, replacing any earlier one, so a
                // later set() on it reaches onChangeViewModelDemoMode.
                updateRegistration(0, viewModelDemoMode);
                if (viewModelDemoMode != null) {
                    viewModelDemoModeGet = viewModelDemoMode.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: set(true) on the boolean marks 0x1. Since 0x1 & 0x7 is nonzero, the switch
            // is checked. The 0x4 test below fails, so the listener is not set again.
            CompoundButtonBindingAdapter.setChecked(this.swEnabled, viewModelDemoModeGet);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.swEnabled.setOnClickListener(mCallback1);
        }
    }

    /**
     * Every click arrives with source id 1 from the single listener built in the constructor. The
     * id is not used.
     */
    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // viewModel::onDemoToggled; a click with no view model set does nothing.
        DemoModeViewModel viewModel = mViewModel;
        // The model is read once into a local, so the check and the call use the same model even
        // if setViewModel runs in between.
        if (viewModel != null) {
            viewModel.onDemoToggled(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.getDemoMode()
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
