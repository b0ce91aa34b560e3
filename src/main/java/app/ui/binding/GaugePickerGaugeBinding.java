/*
 * Keeps one gauge-picker row in step with a GaugeItemViewModel. The name field and the selected
 * flag are observed through local slots 0 and 1, and a change to either sets the matching dirty
 * bit. setViewModel sets bit 2 and invalidateAll sets bit 3. executeBindings snapshots and clears
 * the bits, re-reads only what they cover, and writes the name text and the selection mark's
 * visibility. Row taps go through rowClickListener to onPositionClick.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.listener.PositionClickListener;

import com.valvoro.ui.gaugepicker.GaugeItemViewModel;
import com.valvoro.utility.BindingAdapters;

/**
 * Binds one gauge type row of the gauge picker: the gauge name and a mark shown while the type is
 * selected. A tap on the row calls onClick.
 */
public class GaugePickerGaugeBinding extends ViewDataBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes and no views found by id: the root, the name text and the mark are all
        // tagged.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout rowLayout;
    @NonNull
    public final TextView gaugeNameText;
    @NonNull
    public final View gaugeSelected;
    @Nullable
    protected GaugeItemViewModel viewModel;
    // listeners
    @NonNull
    private final View.OnClickListener rowClickListener;

    public GaugePickerGaugeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: 0 is the row layout, 1 the name text and 2 the selection mark.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GaugePickerGaugeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: 0 gaugeName, 1 selected.
        super(bindingComponent, root, 2);
        this.rowLayout = (ConstraintLayout) bindings[0];
        this.rowLayout.setTag(null);
        this.gaugeNameText = (TextView) bindings[1];
        this.gaugeNameText.setTag(null);
        this.gaugeSelected = (View) bindings[2];
        this.gaugeSelected.setTag(null);
        setRootTag(root);
        // Created once. executeBindings attaches it only when the full-rebind bit is set.
        this.rowClickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 (0x8) is in both the 0xd and 0xe masks, so it re-reads both values and
                // also reattaches the row listener.
                mDirtyFlags = 0x8L;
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
        // Only variable id 12 is taken. Other ids return false.
        if (12 == variableId) {
            setViewModel((GaugeItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable GaugeItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 2 (0x4) is in both masks, so a new view model, or null, re-reads both the name
            // and the selection.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Nullable
    public GaugeItemViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n sets bit 1 << n, and only field id 0 (the whole object) counts.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 1) {
            return false;
        }
        // Example: selected changes as slot 1 and sets 1 << 1 = 0x2. Only the 0xe checks include
        // that bit, so only the mark's visibility is applied.
        synchronized(this) {
                mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change made during this pass sets a
            // fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GaugeItemViewModel viewModel = this.viewModel;
        // With no view model the name is cleared and selected stays false, which is what
        // setVisibleIf then receives.
        String gaugeName = null;
        boolean selected = false;
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getGaugeName() : null;
            // Re-registering slot 0 moves the listener to the current gaugeName object, or removes
            // it when there is none.
            updateRegistration(0, field);
            gaugeName = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ObservableBoolean field = viewModel != null ? viewModel.getSelected() : null;
            updateRegistration(1, field);
            // A missing field counts as not selected.
            selected = field != null && field.get();
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.rowLayout.setOnClickListener(this.rowClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.gaugeNameText, gaugeName);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The mark's visibility follows the selected value read above.
            BindingAdapters.setVisibleIf(this.gaugeSelected, selected);
        }
    }

    // the row's only click source, id 1
    @Override
    public final void onPositionClick(int position, View view) {
        GaugeItemViewModel viewModel = this.viewModel;
        // A tap before a view model is set, or after it is cleared, does nothing.
        if (viewModel != null) {
            viewModel.onClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.gaugeName
        flag 1 (0x2L): viewModel.selected
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): static values
    flag mapping end*/
}
