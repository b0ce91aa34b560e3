/*
 * Shows a progress section while a scan runs, a selection section once discovery finishes, and a
 * list of rows, all driven by a connect view model through androidx data binding. The constructor
 * maps the inflated views into numbered slots, and invalidateAll then sets the static-values bit
 * and schedules a pass. Observable callbacks and setViewModel each set one bit in mDirtyFlags
 * under the object lock. executeBindings takes and clears those bits, re-reads only the view-model
 * values whose bits are set, moves its listeners onto them and updates the two sections and the
 * list. The two included header bindings are invalidated, polled and executed together with this
 * one.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;
import com.valvoro.ui.connect.MotorcycleRowViewModel;
import com.valvoro.utility.BindingAdapters;

public class ConnectBinding extends ActivityConnectBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eleven slots: index 0 is the root, 1 to 3 are tagged layout views, 4 and 5 hold the two
        // header includes, and 6 to 10 are views found by resource id.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // The header included inside the view at slot 1 is placed in slot 4, and the one inside
        // slot 2 is placed in slot 5.
        sIncludes.setIncludes(
            1, new String[]{"include_standard_header"}, new int[]{4}, new int[]{com.ValvoRo.R.layout.include_standard_header});
        sIncludes.setIncludes(
            2, new String[]{"include_standard_header"}, new int[]{5}, new int[]{com.ValvoRo.R.layout.include_standard_header});
        // Views reached only by their resource id, each mapped to the slot that mapBindings fills
        // for it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ValvoRo.R.id.tb_connect, 6);
        sViewsWithIds.put(com.ValvoRo.R.id.cl_find_progress, 7);
        sViewsWithIds.put(com.ValvoRo.R.id.pb_find_progress, 8);
        sViewsWithIds.put(com.ValvoRo.R.id.gl_left_gutter2, 9);
        sViewsWithIds.put(com.ValvoRo.R.id.gl_right_gutter2, 10);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout findProgressLayout;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout selectLayout;

    public ConnectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view once and returns the 11-slot array that the private
        // constructor casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ConnectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of local observable slots, matching the ids 0 to 4 that onFieldChange
        // dispatches on.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (IncludedHeaderBinding) bindings[5]
            , (IncludedHeaderBinding) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            );
        this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the tags that marked these views for mapping; the root instead gets the binding
        // itself as its tag through setRootTag.
        this.coordinatorLayout.setTag(null);
        this.findProgressLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.findProgressLayout.setTag(null);
        this.selectLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.selectLayout.setTag(null);
        this.motorcycleList.setTag(null);
        setRootTag(root);
        // A full invalidation here makes the first pass apply every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the static-values bit is set, but every mask tested in executeBindings
                // includes 0x40, so this one bit drives a full rebind.
                mDirtyFlags = 0x40L;
        }
        // The nested header bindings are invalidated too, so their own values are reapplied on the
        // next pass.
        findingHeader.invalidateAll();
        selectHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own bits are checked under the lock first, then each header is asked
            // in turn; the first pending one returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (findingHeader.hasPendingBindings()) {
            return true;
        }
        if (selectHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is known. Any other id returns false so the caller can tell the
        // variable was not taken, and a value of the wrong type fails the cast.
        if (1 == variableId) {
            setViewModel((com.valvoro.ui.connect.MotorcycleConnectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.valvoro.ui.connect.MotorcycleConnectViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 makes executeBindings re-read every value taken from the view model, even
            // when none of its observables fired.
            mDirtyFlags |= 0x20L;
        }
        // Notifies property 1, the same id that setVariable accepts, before scheduling the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateRegistration; a true result tells the
        // base class that the change needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeStatusObservable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelLiveData((androidx.databinding.ObservableList<MotorcycleRowViewModel>) object, fieldId);
            case 2 :
                return onChangeHeaderViewModel((IncludedHeaderBinding) object, fieldId);
            case 3 :
                return onChangeProgressObservable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeFooterViewModel((IncludedHeaderBinding) object, fieldId);
        }
        return false;
    }
    // field id 0 means that all properties of the observed object changed
    private boolean onChangeStatusObservable(androidx.databinding.ObservableBoolean ViewModelScanningFlag, int fieldId) {
        // Only field id 0 sets a bit. Any other field id is ignored and returns false, and the
        // other handlers below follow the same rule.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelLiveData(androidx.databinding.ObservableList<MotorcycleRowViewModel> ViewModelRows, int fieldId) {
        // A change to the row list sets 0x2, which re-applies the adapter on the next pass.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeHeaderViewModel(IncludedHeaderBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Sets 0x8, which is tested by the 0x68 mask that drives selectLayout.
     */
    private boolean onChangeProgressObservable(androidx.databinding.ObservableBoolean ViewModelDiscoveryFinishedFlag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeFooterViewModel(IncludedHeaderBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a change that arrives during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once, so every value in this pass comes from the same instance.
        com.valvoro.ui.connect.MotorcycleConnectViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableBoolean viewModelDiscoveryFinishedFlag = null;
        boolean viewModelDiscoveryFinishedFlagGet;
        boolean viewModelScanningFlagGet;
        androidx.databinding.ObservableList<MotorcycleRowViewModel> viewModelRows;
        me.tatarka.bindingcollectionadapter2.ItemBinding viewModelRowAdapter;

        // 0x6b is 0x40 | 0x20 | 0x8 | 0x2 | 0x1: static values, viewModel, discoveryFinishedFlag, rows
        // and scanningFlag. The header bits 0x4 and 0x10 are not included.
        if ((dirtyFlags & 0x6bL) != 0) {
                // 0x61 = 0x40 | 0x20 | 0x1, so the scanning flag is re-read on a full rebind, on
                // a new viewModel, or on its own change.
                if ((dirtyFlags & 0x61L) != 0) {
                    // Example: when only the scanning flag fires, dirtyFlags is 0x1. Both 0x1 &
                    // 0x6b and 0x1 & 0x61 are non-zero, while 0x1 & 0x62 and 0x1 & 0x68 are zero,
                    // so only the scanning flag is re-read and only findProgressLayout is updated.
                    androidx.databinding.ObservableBoolean viewModelScanningFlag;
                    if (viewModel != null) {
                        // read viewModel.getScanningFlag()
                        viewModelScanningFlag = viewModel.getScanningFlag();
                    } else {
                        viewModelScanningFlag = null;
                    }
                    // Moves the slot-0 listener to the current flag; passing null drops the
                    // listener when there is no view model.
                    updateRegistration(0, viewModelScanningFlag);

                    if (viewModelScanningFlag != null) {
                        // read viewModel.getScanningFlag().get()
                        viewModelScanningFlagGet = viewModelScanningFlag.get();
                    } else {
                        viewModelScanningFlagGet = false;
                    }
                } else {
                    viewModelScanningFlagGet = false;
                }
                // 0x62 = 0x40 | 0x20 | 0x2, so the rows and the row adapter are re-read together
                // when the list, the view model or everything is dirty.
                if ((dirtyFlags & 0x62L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getRows()
                        viewModelRows = viewModel.getRows();
                        // read viewModel.getRowAdapter()
                        viewModelRowAdapter = viewModel.getRowAdapter();
                    } else {
                        viewModelRows = null;
                        viewModelRowAdapter = null;
                    }
                    // Slot 1 listens to the row list, so its changes come back through
                    // onChangeViewModelLiveData.
                    updateRegistration(1, viewModelRows);
                } else {
                    viewModelRows = null;
                    viewModelRowAdapter = null;
                }
                // 0x68 = 0x40 | 0x20 | 0x8, for discoveryFinishedFlag.
                if ((dirtyFlags & 0x68L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getDiscoveryFinishedFlag()
                        viewModelDiscoveryFinishedFlag = viewModel.getDiscoveryFinishedFlag();
                    }
                    // viewModelDiscoveryFinishedFlag starts as null, so a missing view model
                    // clears slot 3.
                    updateRegistration(3, viewModelDiscoveryFinishedFlag);

                    if (viewModelDiscoveryFinishedFlag != null) {
                        // read viewModel.getDiscoveryFinishedFlag().get()
                        viewModelDiscoveryFinishedFlagGet = viewModelDiscoveryFinishedFlag.get();
                    } else {
                        viewModelDiscoveryFinishedFlagGet = false;
                    }
                } else {
                    viewModelDiscoveryFinishedFlagGet = false;
                }
        } else {
            // These defaults are never applied, because every later block that uses them checks a
            // mask that is a subset of 0x6b.
            viewModelRowAdapter = null;
            viewModelRows = null;
            viewModelDiscoveryFinishedFlagGet = false;
            viewModelScanningFlagGet = false;
        }
        // Static values: the header texts from resources and a linear layout manager are set only
        // on a full rebind, never on view-model changes.
        if ((dirtyFlags & 0x40L) != 0) {
            this.selectHeader.setTitle(getRoot().getResources().getString(R.string.connect_select_your_motorcycle));
            this.selectHeader.setDescription(getRoot().getResources().getString(R.string.connect_motorcycles_within_range));
            this.findingHeader.setTitle(getRoot().getResources().getString(R.string.connect_finding_your_motorcycle));
            this.findingHeader.setDescription(getRoot().getResources().getString(R.string.connect_enable_pairing));
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setLayoutManager(this.motorcycleList, me.tatarka.bindingcollectionadapter2.LayoutManagers.linear());
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // findProgressLayout follows scanningFlag and selectLayout follows
            // discoveryFinishedFlag. Both receive false when viewModel is null.
            BindingAdapters.setVisibleIf(this.findProgressLayout, viewModelScanningFlagGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            BindingAdapters.setVisibleIf(this.selectLayout, viewModelDiscoveryFinishedFlagGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // With no view model, both the item binding and the rows passed here are null.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.motorcycleList, viewModelRowAdapter, viewModelRows, null, null, null);
        }
        // The nested headers run their own pending bindings after this binding's updates, on every
        // pass, whatever bits were set here.
        executeBindingsOn(this.findingHeader);
        executeBindingsOn(this.selectHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.scanningFlag
        flag 1 (0x2L): viewModel.rows
        flag 2 (0x4L): header
        flag 3 (0x8L): viewModel.discoveryFinishedFlag
        flag 4 (0x10L): header
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): static values
    flag mapping end*/
}
