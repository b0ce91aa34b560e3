/*
 * Keeps the gauge picker's RecyclerView in step with a GaugePickerViewModel using three dirty
 * bits: one for the model, one for its observable item list and one for one-time setup.
 * setGaugePicker and changes to the watched list set bits and request a rebind. executeBindings
 * then reads and clears the bits under the lock, re-registers the list and hands the adapter the
 * row binding and items. The layout manager is installed only on the full rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvoro.ui.gaugepicker.GaugePickerViewModel;

import me.tatarka.bindingcollectionadapter2.BindingCollectionAdapters;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.LayoutManagers;

/**
 * Binds the gauge picker: the list shows the view model's rows, a header row and one row per gauge
 * type.
 */
public class ActivityGaugePickerBinding extends GaugePickerBinding2 {

    /**
     * Null because the layout has no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 2 holds the toolbar, which mapBindings finds by its id.
        sViewsWithIds.put(com.ValvoRo.R.id.tb_gauge_picker, 2);
    }
    // views
    @NonNull
    private final CoordinatorLayout rootLayout;

    public ActivityGaugePickerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into three slots: 0 is the root, 1 is the list and 2 is
        // the toolbar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityGaugePickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the item list.
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[1]
            , (Toolbar) bindings[2]
            );
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the tags that mapBindings used to locate the views.
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Sets the static bit, so the first pass installs both the layout manager and the adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the static bit is set, yet executeBindings tests 0x7 for the adapter and
                // 0x4 for the layout manager, so a full rebind refreshes both.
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

    /**
     * Variable id 12 is the only id accepted here; any other id returns false and is ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (12 == variableId) {
            setGaugePicker((GaugePickerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGaugePicker(@Nullable GaugePickerViewModel GaugePicker) {
        this.gaugePicker = GaugePicker;
        synchronized(this) {
            // Bit 0x2 marks the model itself as replaced.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Only local field 0, the registered item list, is watched. fieldId 0 is the value an
     * ObservableList change reports.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 && fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 makes the next pass hand the list to the adapter again.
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
            // Reading and clearing under one lock means that a change made during binding sets a
            // fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GaugePickerViewModel gaugePicker = this.gaugePicker;
        ItemBinding<Object> itemBinding = null;
        ObservableList<Object> items = null;
        if ((dirtyFlags & 0x7L) != 0) {
            if (gaugePicker != null) {
                // The view model's OnItemBindClass picks the row layout by the item's class.
                itemBinding = BindingCollectionAdapters.toItemBinding(gaugePicker.getItemBinding());
                items = gaugePicker.getItems();
            }
            // Runs even when items is null, so a previous list is unregistered and its changes
            // stop reaching onFieldChange.
            updateRegistration(0, items);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // For example, a later setGaugePicker sets only 0x2, so this step is skipped and the
            // existing layout manager stays.
            BindingRecyclerViewAdapters.setLayoutManager(this.recyclerView, LayoutManagers.linear());
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Runs for any of the three bits, so a model change, a list change or the first pass
            // all refresh the row binding and items.
            BindingRecyclerViewAdapters.setAdapter(this.recyclerView, itemBinding, items, null, null, null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): gaugePicker.items
        flag 1 (0x2L): gaugePicker
        flag 2 (0x4L): static values
    flag mapping end*/
}
