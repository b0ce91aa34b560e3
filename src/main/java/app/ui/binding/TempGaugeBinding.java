/*
 * Keeps one temperature gauge's four views in step with a TempGaugeViewModel. A changed view-model
 * field or a new view model sets bits in mDirtyFlags, and executeBindings later reads only the
 * fields whose bits are set and writes them to the label, the bar image, the value and the unit.
 * Bits 0 to 3 follow the four observable fields, bit 4 the view model itself and bit 5 a full
 * rebind, so bits 4 and 5 refresh every view. Each pass re-registers the field listeners, so
 * replacing the view model moves them onto the new object's fields.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ValvoRo.R;
import com.valvoro.ui.ridescreen.TempGaugeViewModel;
import com.valvoro.utility.BindingAdapters;
import com.valvoro.views.BottomCenterImageView;

/**
 * Binds TempGaugeViewModel to one temperature gauge: its name, the bar image, the value and the
 * unit.
 */
public class TempGaugeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no views reached only by id: all five views are found
        // through their binding tags, which the constructor then clears with setTag(null).
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout gaugeLayout;
    @NonNull
    public final TextView label;
    @NonNull
    public final BottomCenterImageView gauge;
    @NonNull
    public final TextView value;
    @NonNull
    public final TextView unit;
    @Nullable
    protected TempGaugeViewModel tempGaugeViewModel;

    public TempGaugeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 5 views, and indexes 0 to 4 must hold the layout, label, bar, value
        // and unit in that order, or the casts in the private constructor throw
        // ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TempGaugeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields: 0 gaugeName, 1 fillLevel, 2 valueText, 3 unitText.
        super(bindingComponent, root, 4);
        this.gaugeLayout = (LinearLayout) bindings[0];
        this.gaugeLayout.setTag(null);
        this.label = (TextView) bindings[1];
        this.label.setTag(null);
        this.gauge = (BottomCenterImageView) bindings[2];
        this.gauge.setTag(null);
        this.value = (TextView) bindings[3];
        this.value.setTag(null);
        this.unit = (TextView) bindings[4];
        this.unit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static TempGaugeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.include_gauge_temp, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because bit 5 alone is enough: every mask in
                // executeBindings includes it, so the next pass reads and shows all four fields.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true while any bit is set, that is until executeBindings has taken and
            // cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 9 is accepted. Any other id returns false and leaves the binding
        // unchanged, and a non-null object of another type makes the cast throw
        // ClassCastException.
        if (9 == variableId) {
            setTempGaugeViewModel((TempGaugeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTempGaugeViewModel(@Nullable TempGaugeViewModel TempGaugeViewModel) {
        this.tempGaugeViewModel = TempGaugeViewModel;
        synchronized(this) {
            // Bit 4 lies in all four masks, so a new view model, or null, refreshes every view.
            // With null the three texts are set to null and the fill level to 0.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Nullable
    public TempGaugeViewModel getTempGaugeViewModel() {
        return tempGaugeViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n sets bit 1 << n, and only field id 0 (the whole object) counts.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 3) {
            return false;
        }
        synchronized(this) {
                // Example: a fillLevel change arrives as slot 1 and sets 0x2, which only the 0x32
                // masks match, so the next pass updates the gauge image alone.
                mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives during this
            // pass sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TempGaugeViewModel viewModel = this.tempGaugeViewModel;
        String gaugeName = null;
        float fillLevel = 0.0F;
        String valueText = null;
        String unitText = null;
        // Each mask is the field's own bit plus 0x30 (view model or full rebind).
        if ((dirtyFlags & 0x31L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getGaugeName() : null;
            // This moves slot 0's listener to the current view model's name field, or drops it
            // when there is none, so later name changes reach onFieldChange as slot 0.
            updateRegistration(0, field);
            gaugeName = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x32L) != 0) {
            ObservableFloat field = viewModel != null ? viewModel.getFillLevel() : null;
            updateRegistration(1, field);
            // With no view model or no fill field, the bar is set to 0 rather than keeping its
            // last level.
            fillLevel = field != null ? field.get() : 0.0F;
        }
        if ((dirtyFlags & 0x34L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getValueText() : null;
            updateRegistration(2, field);
            valueText = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x38L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getUnitText() : null;
            updateRegistration(3, field);
            unitText = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.label, gaugeName);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The bar is set through BindingAdapters, the app's adapter for BottomCenterImageView,
            // and not through a framework setter.
            BindingAdapters.setBottomCenterImageProgress(this.gauge, fillLevel);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.value, valueText);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            TextViewBindingAdapter.setText(this.unit, unitText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tempGaugeViewModel.gaugeName
        flag 1 (0x2L): tempGaugeViewModel.fillLevel
        flag 2 (0x4L): tempGaugeViewModel.valueText
        flag 3 (0x8L): tempGaugeViewModel.unitText
        flag 4 (0x10L): tempGaugeViewModel
        flag 5 (0x20L): static values
    flag mapping end*/
}
