/*
 * Shows a DashboardViewModel's items in the recycler view. setGaugeList stores the model, raises
 * bit 0x2 and requests a rebind. executeBindings then reads the items list and the model's
 * adapter, registers the list as observed field 0, and hands both to
 * BindingRecyclerViewAdapters.setAdapter. A later change to that list reaches onFieldChange, which
 * raises bit 0x1 so that the next rebind sets the adapter again.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import ui.dashboard.header.DashboardViewModel;

/**
 * Binding of fragment_dashboard: the list shows the view model's items through its item-class
 * adapter map.
 */
public class DashboardBinding extends GaugeListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout dashboardContainer;

    public DashboardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DashboardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares one local field, the observed items list; the recycler view in slot 1 goes to
        // the parent, and this class then reads it as recyclerView.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.dashboardContainer = (android.widget.FrameLayout) bindings[0];
        this.dashboardContainer.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit; the mask 0x7 in executeBindings covers it together
                // with the two model bits.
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
        // 12 is the only variable id accepted; any other id leaves the binding unchanged and
        // returns false.
        if (12 == variableId) {
            setGaugeList((DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGaugeList(@Nullable DashboardViewModel GaugeList) {
        this.gaugeList = GaugeList;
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
                return onChangeGaugeListItems((ObservableList<Object>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGaugeListItems(ObservableList<Object> GaugeListItems, int fieldId) {
        // Only fieldId 0 marks the list dirty; returning true lets the base class schedule a
        // rebind, and any other id is ignored.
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
            // Reads and clears the flags under the lock, so a change flagged during the rebind
            // below lands in mDirtyFlags for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DashboardViewModel gaugeList = this.gaugeList;
        ObservableList<Object> gaugeListItems = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<Object> gaugeListAdapter = null;

        if ((dirtyFlags & 0x7L) != 0) {
                if (gaugeList != null) {
                    // read gaugeList.items
                    gaugeListItems = gaugeList.getItems();
                    // read gaugeList.adapter
                    gaugeListAdapter = me.tatarka.bindingcollectionadapter2.BindingCollectionAdapters.toItemBinding(gaugeList.getAdapter());
                }
                // Called even with null items, which drops any listener left on a previous model's
                // list, so only the current list can dirty this binding.
                updateRegistration(0, gaugeListItems);
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // With no gaugeList, both the adapter and the items passed here are null. For example,
            // replacing the model sets flag 0x2; 0x2 & 0x7 is nonzero, so the new model's list and
            // adapter are installed.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.recyclerView, gaugeListAdapter, gaugeListItems, null, null, null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): gaugeList.items
        flag 1 (0x2L): gaugeList
        flag 2 (0x4L): null
    flag mapping end*/
}
