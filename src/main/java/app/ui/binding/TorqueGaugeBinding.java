/*
 * Keeps a torque gauge's image progress and its three texts in step with a
 * RideScreenGaugeViewModel. setGaugeState, or a change on one of four observable slots, ORs a bit
 * into mDirtyFlags and requests a rebind. executeBindings takes the flags and zeroes them under
 * the lock, then re-reads only the fields whose masks hit. It re-registers their listeners and
 * pushes each value to its single view. Each view depends on one field, so each mask is that
 * field's bit plus 16 (new model) and 32 (full rebind).
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ValvoRo.R;
import com.valvoro.ui.ridescreen.RideScreenGaugeViewModel;
import com.valvoro.utility.BindingAdapters;
import com.valvoro.views.LeftCenterImageView;

public class TorqueGaugeBinding extends BaseTorqueGaugeBinding {
    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the gutters, the image container, the image and the width guide to indexes 5 to 9.
     * Indexes 0 to 4 are the root, the gauge and the three text views whose tags the constructor
     * clears.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    // One bit per observed field, plus the view model variable (0x10) and a full rebind (0x20)
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.gl_left_gutter, 5);
        sViewsWithIds.put(R.id.gl_right_gutter, 6);
        sViewsWithIds.put(R.id.cl_torque_gauge_image, 7);
        sViewsWithIds.put(R.id.iv_torque_gauge, 8);
        sViewsWithIds.put(R.id.gl_gauge_width, 9);
    }

    public TorqueGaugeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private TorqueGaugeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the listener slot count and matches cases 0 to 3 in onFieldChange. Indexes 1 to 4
        // feed the gauge image and the three text views.
        super(bindingComponent, root, 4, (ConstraintLayout) bindings[7], (Guideline) bindings[9], (Guideline) bindings[5], (Guideline) bindings[6], (ImageView) bindings[8], (LeftCenterImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4]);
        // -1 is narrowed to 32 by invalidateAll below. Every mask contains 32, so the first pass
        // applies all four views.
        this.mDirtyFlags = -1;
        this.gauge.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.label.setTag(null);
        this.value.setTag(null);
        this.unit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There are no included bindings, so only this binding's flags matter.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR. 32 alone re-reads and reapplies every field,
            // because 32 & 49, 50, 52 and 56 are all nonzero.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 11 is handled. Any other id returns false and changes nothing.
        if (11 != variableId) {
            return false;
        }
        setGaugeState((RideScreenGaugeViewModel) variable);
        return variableSet;
    }

    public void setGaugeState(RideScreenGaugeViewModel gaugeState) {
        this.gaugeState = gaugeState;
        synchronized (this) {
            // 16 is in every field mask, so a new model re-reads each field and moves each
            // listener slot onto the new model's observables.
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers follow the updateRegistration calls: 0 is value, 1 is unit, 2 is progress
        // and 3 is gauge name. So onChangeLabelThree serves the value text and onChangeLabelOne
        // serves the gauge name.
        switch (localFieldId) {
            case 0:
                return onChangeLabelThree((ObservableField) object, fieldId);
            case 1:
                return onChangeLabelTwo((ObservableField) object, fieldId);
            case 2:
                return onChangeLevel((ObservableFloat) object, fieldId);
            case 3:
                return onChangeLabelOne((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeLabelOne(ObservableField<String> labelOne, int fieldId) {
        // Only fieldId 0 marks the bit; other ids return false and set nothing. Bit 8 drives the
        // gauge name text.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeLabelTwo(ObservableField<String> labelTwo, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 2 drives the unit text.
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeLevel(ObservableFloat level, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 4 drives the gauge image progress.
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeLabelThree(ObservableField<String> labelThree, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 drives the value text.
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock, so a change during the view updates
        // sets fresh bits for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        RideScreenGaugeViewModel gaugeState = this.gaugeState;
        // This starts as null, unlike the other locals, because the name branch below assigns it
        // only when the field exists.
        String gaugeName = null;
        String unitText;
        String valueText;
        float progress;
        // 63 covers every bit. When no flag is set, all locals keep their defaults and no view is
        // touched.
        if ((dirtyFlags & 63) != 0) {
            if ((dirtyFlags & 49) != 0) {
                // Example: a new value on slot 0 sets bit 1. 1 & 63 and 1 & 49 are nonzero, so
                // only the value is re-read and rewritten, while 1 & 50, 1 & 52 and 1 & 56 are
                // zero.
                ObservableField<String> valueField = gaugeState != null ? gaugeState.getValue() : null;
                // Points slot 0 at the current model's observable. A null model passes null.
                updateRegistration(0, valueField);
                valueText = valueField != null ? valueField.get() : null;
            } else {
                valueText = null;
            }
            if ((dirtyFlags & 50) != 0) {
                ObservableField<String> unitField = gaugeState != null ? gaugeState.getUnit() : null;
                updateRegistration(1, unitField);
                unitText = unitField != null ? unitField.get() : null;
            } else {
                unitText = null;
            }
            if ((dirtyFlags & 52) != 0) {
                ObservableFloat progressField = gaugeState != null ? gaugeState.getProgress() : null;
                updateRegistration(2, progressField);
                // A missing model or field gives a progress of 0.
                progress = progressField != null ? progressField.get() : 0.0f;
            } else {
                progress = 0.0f;
            }
            if ((dirtyFlags & 56) != 0) {
                ObservableField<String> nameField = gaugeState != null ? gaugeState.getGaugeName() : null;
                updateRegistration(3, nameField);
                // If the name field is missing, gaugeName stays null and the label is given null.
                if (nameField != null) {
                    gaugeName = nameField.get();
                }
            }
        } else {
            // Reached only when no bit is set, in which case none of the updates below fires.
            gaugeName = null;
            valueText = null;
            unitText = null;
            progress = 0.0f;
        }
        if ((dirtyFlags & 52) != 0) {
            // Progress is applied on the same bits that re-read it, through the shared adapter for
            // LeftCenterImageView.
            BindingAdapters.setLeftCenterImageProgress(this.gauge, progress);
        }
        if ((dirtyFlags & 56) != 0) {
            TextViewBindingAdapter.setText(this.label, gaugeName);
        }
        if ((dirtyFlags & 49) != 0) {
            TextViewBindingAdapter.setText(this.value, valueText);
        }
        if ((dirtyFlags & 50) != 0) {
            TextViewBindingAdapter.setText(this.unit, unitText);
        }
    }
}
