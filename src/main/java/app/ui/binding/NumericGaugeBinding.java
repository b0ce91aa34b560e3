/*
 * Binds a NumericGaugeViewModel to one gauge: label, value, unit icon and AM/PM text. Local field
 * n of the four observables owns dirty bit 1 << n, a new view model sets 0x10, and invalidateAll
 * sets 0x20. executeBindings takes and clears the bits under the lock, and for each observable
 * whose mask matches it re-registers, reads the value and writes the matching view. The static
 * inflate builds the binding from include_gauge_numeric with the default binding component.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ValvoRo.R;
import com.valvoro.ui.ridescreen.NumericGaugeViewModel;
import com.valvoro.utility.BindingAdapters;

/**
 * Binds NumericGaugeViewModel to one numeric gauge: its name, the value, the unit icon and the
 * clock's AM/PM marker.
 */
public class NumericGaugeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both are null: the layout has no includes, and every view is found by its tag, so none
        // is looked up by id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout gaugeLayout;
    @NonNull
    public final TextView label;
    @NonNull
    public final TextView value;
    @NonNull
    public final ImageView unitIcon;
    @NonNull
    public final TextView amPm;
    @Nullable
    protected NumericGaugeViewModel numericGaugeViewModel;

    public NumericGaugeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the layout at 0, then label, value, unit icon and AM/PM text at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NumericGaugeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields: 0 primaryText, 1 valueText, 2 amPmText, 3 iconResource.
        super(bindingComponent, root, 4);
        this.gaugeLayout = (LinearLayout) bindings[0];
        this.gaugeLayout.setTag(null);
        this.label = (TextView) bindings[1];
        this.label.setTag(null);
        this.value = (TextView) bindings[2];
        this.value.setTag(null);
        this.unitIcon = (ImageView) bindings[3];
        this.unitIcon.setTag(null);
        this.amPm = (TextView) bindings[4];
        this.amPm.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static NumericGaugeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates include_gauge_numeric with the default component from DataBindingUtil. root and
        // attachToRoot work as they do for LayoutInflater.
        return ViewDataBinding.inflateInternal(inflater, R.layout.include_gauge_numeric, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x20 is set, and every mask below includes it, so a full rebind
                // refreshes all four views.
                mDirtyFlags = 0x20L;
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
        // 7 is the gauge view model's variable id, and any other id returns false.
        if (7 == variableId) {
            setNumericGaugeViewModel((NumericGaugeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNumericGaugeViewModel(@Nullable NumericGaugeViewModel NumericGaugeViewModel) {
        this.numericGaugeViewModel = NumericGaugeViewModel;
        synchronized(this) {
            // 0x10 is in every mask, so a new view model rereads all four observables and moves
            // their registrations.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Nullable
    public NumericGaugeViewModel getNumericGaugeViewModel() {
        return numericGaugeViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n sets bit 1 << n, and only field id 0 (the whole object) counts.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 3) {
            return false;
        }
        synchronized(this) {
                // Example: an icon change arrives as local field 3 and sets 1 << 3 = 0x8.
                mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are copied and cleared together under the lock, so an update during the
            // pass causes another pass instead of being lost.
            mDirtyFlags = 0;
        }
        NumericGaugeViewModel viewModel = this.numericGaugeViewModel;
        String primaryText = null;
        String valueText = null;
        String amPmText = null;
        int iconResource = 0;
        // Each mask is the field's own bit plus 0x30 (view model or full rebind).
        if ((dirtyFlags & 0x31L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getPrimaryText() : null;
            // Ties local field 0 to the label observable, or releases it when null, so later
            // changes return as slot 0 in onFieldChange.
            updateRegistration(0, field);
            primaryText = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x32L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getValueText() : null;
            updateRegistration(1, field);
            // Without a view model or observable the text is null.
            valueText = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x34L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getAmPmText() : null;
            updateRegistration(2, field);
            // Example: an AM/PM change sets only 0x4. That bit matches 0x34 but not 0x31, 0x32 or
            // 0x38, so this is the only field reread and written.
            amPmText = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x38L) != 0) {
            ObservableInt field = viewModel != null ? viewModel.getIconResource() : null;
            updateRegistration(3, field);
            // A missing observable gives 0, the same value the gauge uses for no icon.
            iconResource = field != null ? field.get() : 0;
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // The writes come after all reads, each guarded by the same mask as its read, so a
            // view is only written when its value was read in this pass.
            TextViewBindingAdapter.setText(this.label, primaryText);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.value, valueText);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.amPm, amPmText);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // 0, the value of gauges without an icon, clears the image.
            BindingAdapters.setImageResourceId(this.unitIcon, iconResource);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): numericGaugeViewModel.primaryText
        flag 1 (0x2L): numericGaugeViewModel.valueText
        flag 2 (0x4L): numericGaugeViewModel.amPmText
        flag 3 (0x8L): numericGaugeViewModel.iconResource
        flag 4 (0x10L): numericGaugeViewModel
        flag 5 (0x20L): static values
    flag mapping end*/
}
