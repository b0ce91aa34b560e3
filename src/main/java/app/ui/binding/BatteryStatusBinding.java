/*
 * Keeps the battery screen's text views in step with a BatteryViewModel and sends a fixed title to
 * the included header binding. setBatteryInfo, or a listener callback on one of twelve observable
 * slots, ORs a bit into mDirtyFlags and asks for a rebind. executeBindings later takes the flags
 * and zeroes them under the lock, then re-reads only the model fields whose masks hit the taken
 * bits. It re-registers listeners for those fields and applies the matching text, color, gray-text
 * and visibility updates. Each string value is re-read when the demo flag or the connected flag
 * changes, because its color depends on those two flags as well as the value. The header's pending
 * work is checked, invalidated and executed together with this binding's.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import e.c.h.battery.BatteryViewModel;
import com.ValvoRo.R;
import com.valvoro.utility.BindingAdapters;

/**
 * Binds a BatteryViewModel to the battery screen and its included standard header. Each
 * observable the model exposes has its own listener slot. A change to one slot re-runs only the
 * view updates whose masks include that slot's bit.
 */
public class BatteryStatusBinding extends BaseBatteryStatusBinding {
    /**
     * Declares one include: the standard header layout sits inside the container at binding index
     * 1, and its binding is stored at index 20 of the 37-entry array.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps the resource ids of the row containers and center guides to binding indexes 21 to 36,
     * so mapBindings can find them by id. Indexes 0 to 19 are the views whose binding tags the
     * constructor clears.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    private final ConstraintLayout rootLayout;
    /**
     * Only executeBindings uses these private labels. Seven of them get only gray-text handling,
     * titleText gets text and color, and statusText gets visibility and header color.
     */
    private final TextView chargeLabel;
    private final TextView rangeLabel;
    private final TextView speedLabel;
    private final TextView tripLabel;
    private final TextView odometerLabel;
    private final TextView titleText;
    private final TextView statusText;
    private final TextView socLabel;
    private final TextView temperatureText;
    // One bit per observed field, plus the view model variable (0x1000) and a full rebind (0x2000)
    private long mDirtyFlags;

    static {
        // 37 is also the array size passed to mapBindings, so every include and id-table index
        // must stay below it.
        INCLUDES = new ViewDataBinding.IncludedLayouts(37);
        INCLUDES.setIncludes(1, new String[]{"include_standard_header"}, new int[]{20}, new int[]{R.layout.include_standard_header});
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        // Indexes 21 to 36 alternate between row containers and center guides, which matches the
        // ConstraintLayout and View casts in the private constructor.
        sparseIntArray.put(R.id.cl_row_1, 21);
        VIEWS_WITH_IDS.put(R.id.gl_center_1, 22);
        VIEWS_WITH_IDS.put(R.id.cl_row_2, 23);
        VIEWS_WITH_IDS.put(R.id.gl_center_2, 24);
        VIEWS_WITH_IDS.put(R.id.cl_row_3, 25);
        VIEWS_WITH_IDS.put(R.id.gl_center_3, 26);
        VIEWS_WITH_IDS.put(R.id.cl_row_4, 27);
        VIEWS_WITH_IDS.put(R.id.gl_center_4, 28);
        VIEWS_WITH_IDS.put(R.id.cl_row_5, 29);
        VIEWS_WITH_IDS.put(R.id.gl_center_5, 30);
        VIEWS_WITH_IDS.put(R.id.cl_row_6, 31);
        VIEWS_WITH_IDS.put(R.id.gl_center_6, 32);
        VIEWS_WITH_IDS.put(R.id.cl_row_7, 33);
        VIEWS_WITH_IDS.put(R.id.gl_center_7, 34);
        VIEWS_WITH_IDS.put(R.id.cl_row_8, 35);
        VIEWS_WITH_IDS.put(R.id.gl_center_8, 36);
    }

    public BatteryStatusBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree once and fills a 37-slot array by tag and by the id
        // table. The private constructor then picks each view out by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 37, INCLUDES, VIEWS_WITH_IDS));
    }

    private BatteryStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of listener slots and matches cases 0 to 11 in onFieldChange. Index 20
        // is the included header binding, index 0 is the scroll view, and the remaining casts feed
        // the base class containers, guides and text views.
        super(bindingComponent, root, 12, (StandardHeaderBinding) bindings[20], (ConstraintLayout) bindings[21], (ConstraintLayout) bindings[23], (ConstraintLayout) bindings[25], (ConstraintLayout) bindings[27], (ConstraintLayout) bindings[29], (ConstraintLayout) bindings[31], (ConstraintLayout) bindings[33], (ConstraintLayout) bindings[35], (View) bindings[22], (View) bindings[24], (View) bindings[26], (View) bindings[28], (View) bindings[30], (View) bindings[32], (View) bindings[34], (View) bindings[36], (NestedScrollView) bindings[0], (TextView) bindings[18], (TextView) bindings[14], (TextView) bindings[15], (TextView) bindings[19], (TextView) bindings[9], (TextView) bindings[10], (TextView) bindings[3], (TextView) bindings[5], (TextView) bindings[13]);
        // -1 marks every bit dirty until invalidateAll below narrows it to the full-rebind bit.
        // That bit is in every apply mask, so the first pass still updates every view.
        this.mDirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[1];
        // Clears the binding tag on each view once it is cast; every later view gets the same
        // step.
        this.rootLayout.setTag(null);
        this.chargeLabel = (TextView) bindings[11];
        this.chargeLabel.setTag(null);
        this.rangeLabel = (TextView) bindings[12];
        this.rangeLabel.setTag(null);
        this.speedLabel = (TextView) bindings[16];
        this.speedLabel.setTag(null);
        this.tripLabel = (TextView) bindings[17];
        this.tripLabel.setTag(null);
        this.odometerLabel = (TextView) bindings[2];
        this.odometerLabel.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        this.statusText = (TextView) bindings[6];
        this.statusText.setTag(null);
        this.socLabel = (TextView) bindings[7];
        this.socLabel.setTag(null);
        this.temperatureText = (TextView) bindings[8];
        this.temperatureText.setTag(null);
        this.scrollView.setTag(null);
        this.labelOneText.setTag(null);
        this.labelTwoText.setTag(null);
        this.chargingLabel.setTag(null);
        this.labelThreeText.setTag(null);
        this.labelFourText.setTag(null);
        this.labelFiveText.setTag(null);
        this.captionText.setTag(null);
        this.labelSixText.setTag(null);
        this.statusValueText.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first full pass, which is also the only kind of pass that sets the header
        // title.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads the flags under the same lock that every writer uses.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The included header also counts as pending, because its bindings run inside this
        // binding's executeBindings.
        if (this.header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR. 0x2000 alone is enough because every mask in
            // executeBindings contains it, and it is the only bit that sets the header title.
            this.mDirtyFlags = 8192;
        }
        // The header's own views are invalidated as well, so they redraw in the same pass.
        this.header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 12, the same id passed to notifyPropertyChanged below, is handled. Any
        // other id returns false and changes nothing.
        if (12 != variableId) {
            return false;
        }
        // The cast fails if variable is not a BatteryViewModel. A null value passes through and
        // leaves the binding with no model.
        setBatteryInfo((BatteryViewModel) variable);
        return variableSet;
    }

    @Override
    public void setBatteryInfo(BatteryViewModel batteryInfo) {
        // The new model is only read during the next executeBindings, not here.
        this.viewModel = batteryInfo;
        synchronized (this) {
            // Bit 0x1000 is in every field mask and every view-update mask except the header
            // title's. A new model therefore forces each model field to be re-read and each of its
            // listener slots to be re-registered on the new model's observables.
            this.mDirtyFlags |= 4096;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the first argument of the updateRegistration calls in
        // executeBindings, so a change on an observable reaches the handler for that field.
        switch (localFieldId) {
            case 0:
                return onChangeStatusFlag((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeLevel((ObservableInt) object, fieldId);
            case 3:
                return onChangeStatus((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeLabelOne((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeLabelFive((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeLabelSix((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeLabelTwo((ObservableField<String>) object, fieldId);
            case 8:
                return onChangeLabelThree((ObservableField<String>) object, fieldId);
            case 9:
                return onChangeHeader((StandardHeaderBinding) object, fieldId);
            case 10:
                return onChangeLabelFour((ObservableField<String>) object, fieldId);
            case 11:
                return onChangeChargeFlag((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Each handler below has this shape: only fieldId 0 sets the slot's bit. Any other id returns
     * false and sets no bit.
     */
    private boolean onChangeStatusFlag(ObservableBoolean status, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 0 (slot 0, the demo flag held as available) is in the gray-text mask and in
            // every color mask. Flipping it re-reads all string values so they can be recolored.
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeTitle(ObservableField<String> title, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 rewrites titleText under 0x3002 and recolors it under 0x3803.
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeLevel(ObservableInt level, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 2 only reaches the two visibility updates under 0x3004. The two flags are not
            // re-read for it, because 0x3dfb leaves it out.
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeStatus(ObservableField<String> status, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 3 drives statusValueText's text under 0x3008 and its color under 0x3809.
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeLabelOne(ObservableField<String> labelOne, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeLabelFive(ObservableField<String> labelFive, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeLabelSix(ObservableField<String> labelSix, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeLabelTwo(ObservableField<String> labelTwo, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onChangeLabelThree(ObservableField<String> labelThree, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    private boolean onChangeHeader(StandardHeaderBinding header, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 9 is left out of 0x3dff and out of every update mask, so a header change reads
            // no model field. The header's own bindings still run through executeBindingsOn at the
            // end.
            this.mDirtyFlags |= 512;
        }
        return true;
    }

    private boolean onChangeLabelFour(ObservableField<String> labelFour, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1024;
        }
        return true;
    }

    private boolean onChangeChargeFlag(ObservableBoolean chargeFlag, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 11 (connected) is in every color mask but not in the gray-text mask 0x3001,
            // which depends only on the demo flag.
            this.mDirtyFlags |= 2048;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock. A change that arrives while views
            // are being updated then sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The model is read once, so the whole pass works on one model even if setBatteryInfo
        // replaces it in the meantime.
        BatteryViewModel model = this.viewModel;
        String title;
        int level;
        String labelOne;
        String labelFive;
        String labelSix;
        String labelTwo;
        String labelThree;
        String labelFour;
        boolean connected;
        boolean available;
        String status;
        // 0x3dff is every bit except bit 9. When only the header changed, or nothing did, all
        // locals take their defaults and no update below fires, since no update mask contains bit
        // 9.
        if ((dirtyFlags & 0x3dffL) != 0) {
            // 0x3dfb also drops bit 2, so the two flags are re-read on any change except to the
            // header or the charge bar. They feed every gray-text and color call.
            if ((dirtyFlags & 0x3dfbL) != 0) {
                ObservableBoolean availableField;
                ObservableBoolean connectedField;
                if (model != null) {
                    availableField = model.getDemoMode();
                    connectedField = model.getConnected();
                } else {
                    availableField = null;
                    connectedField = null;
                }
                // Points slots 0 and 11 at the current model's observables so later changes on
                // them reach onFieldChange. With a null model, both slots get null.
                updateRegistration(0, availableField);
                updateRegistration(11, connectedField);
                // A missing model or field counts as false for both flags.
                available = availableField != null ? availableField.get() : false;
                if (connectedField != null) {
                    connected = connectedField.get();
                } else {
                    connected = false;
                }
            } else {
                available = false;
                connected = false;
            }
            // The title is read for its own bit and also for bits 0 and 11, because its color call
            // needs the value whenever either flag changes. Example: a connected change sets
            // 0x800. 0x800 & 0x3803 is nonzero, so the title is fetched and recolored, but 0x800 &
            // 0x3002 is zero, so its text is not rewritten.
            if ((dirtyFlags & 0x3803L) != 0) {
                ObservableField<String> field = model != null ? model.getStateOfCharge() : null;
                updateRegistration(1, field);
                title = field != null ? field.get() : null;
            } else {
                title = null;
            }
            // The charge bar is read only for its own bit, a new model or a full rebind. A missing
            // model or field gives 0.
            if ((dirtyFlags & 0x3004L) != 0) {
                ObservableInt levelField = model != null ? model.getChargeBar() : null;
                updateRegistration(2, levelField);
                level = levelField != null ? levelField.get() : 0;
            } else {
                level = 0;
            }
            // Each string field from here on follows the title pattern: it is read for its own bit
            // plus bits 0, 11, 0x1000 and 0x2000, and it is null when the model or field is
            // missing.
            if ((dirtyFlags & 0x3809L) != 0) {
                ObservableField<String> field = model != null ? model.getEnergyUsed() : null;
                updateRegistration(3, field);
                status = field != null ? field.get() : null;
            } else {
                status = null;
            }
            // Example: a voltage change sets 0x10. It passes 0x3dff and 0x3dfb, so both flags are
            // re-read, and 0x10 & 0x3811 selects this read. The other fields' masks give zero, so
            // those fields stay null and are not applied.
            if ((dirtyFlags & 0x3811L) != 0) {
                ObservableField<String> field = model != null ? model.getVoltage() : null;
                updateRegistration(4, field);
                labelOne = field != null ? field.get() : null;
            } else {
                labelOne = null;
            }
            if ((dirtyFlags & 0x3821L) != 0) {
                ObservableField<String> field = model != null ? model.getPower() : null;
                updateRegistration(5, field);
                labelFive = field != null ? field.get() : null;
            } else {
                labelFive = null;
            }
            if ((dirtyFlags & 0x3841L) != 0) {
                ObservableField<String> field = model != null ? model.getTimeToCharge() : null;
                updateRegistration(6, field);
                labelSix = field != null ? field.get() : null;
            } else {
                labelSix = null;
            }
            if ((dirtyFlags & 0x3881L) != 0) {
                ObservableField<String> field = model != null ? model.getCellDelta() : null;
                updateRegistration(7, field);
                labelTwo = field != null ? field.get() : null;
            } else {
                labelTwo = null;
            }
            if ((dirtyFlags & 0x3901L) != 0) {
                ObservableField<String> field = model != null ? model.getCycles() : null;
                updateRegistration(8, field);
                labelThree = field != null ? field.get() : null;
            } else {
                labelThree = null;
            }
            if ((dirtyFlags & 0x3c01L) != 0) {
                // The current reading is registered on slot 10, because slot 9 belongs to the
                // header.
                ObservableField<String> field = model != null ? model.getCurrent() : null;
                updateRegistration(10, field);
                labelFour = field != null ? field.get() : null;
            } else {
                labelFour = null;
            }
        } else {
            // Reached when only bit 9 or no bit is set. None of these defaults reaches a view,
            // because every update mask below misses bit 9.
            connected = false;
            labelThree = null;
            labelFour = null;
            available = false;
            title = null;
            level = 0;
            status = null;
            labelOne = null;
            labelFive = null;
            labelSix = null;
            labelTwo = null;
        }
        if ((dirtyFlags & 0x2000L) != 0) {
            // Runs only on a full rebind, so the header title is set once for each invalidateAll.
            this.header.setTitle(getRoot().getResources().getString(R.string.battery));
        }
        // Gray text follows only the demo flag. It applies to the seven private labels and to two
        // base class views.
        if ((dirtyFlags & 0x3001L) != 0) {
            BindingAdapters.setGrayText(this.chargeLabel, available);
            BindingAdapters.setGrayText(this.rangeLabel, available);
            BindingAdapters.setGrayText(this.speedLabel, available);
            BindingAdapters.setGrayText(this.tripLabel, available);
            BindingAdapters.setGrayText(this.odometerLabel, available);
            BindingAdapters.setGrayText(this.socLabel, available);
            BindingAdapters.setGrayText(this.temperatureText, available);
            BindingAdapters.setGrayText(this.chargingLabel, available);
            BindingAdapters.setGrayText(this.captionText, available);
        }
        // Text and color are updated separately: the text changes only with the value's own bit,
        // while the color also changes with either flag.
        if ((dirtyFlags & 0x3002L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x3803L) != 0) {
            BindingAdapters.setTextColorForAvailability(this.titleText, connected, available, title);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            // The chargeBar int goes straight to setVisibility on both views, so it acts as a View
            // visibility value.
            this.statusText.setVisibility(level);
            this.chargingLabel.setVisibility(level);
        }
        if ((dirtyFlags & 0x3801L) != 0) {
            // statusText takes its color from the two flags only; it gets no text from the model.
            BindingAdapters.setHeaderTextColor(this.statusText, connected, available);
        }
        if ((dirtyFlags & 0x3010L) != 0) {
            TextViewBindingAdapter.setText(this.labelOneText, labelOne);
        }
        if ((dirtyFlags & 0x3811L) != 0) {
            BindingAdapters.setTextColorForAvailability(this.labelOneText, connected, available, labelOne);
        }
        if ((dirtyFlags & 0x3080L) != 0) {
            TextViewBindingAdapter.setText(this.labelTwoText, labelTwo);
        }
        if ((dirtyFlags & 0x3881L) != 0) {
            BindingAdapters.setTextColorForAvailability(this.labelTwoText, connected, available, labelTwo);
        }
        if ((dirtyFlags & 0x3100L) != 0) {
            TextViewBindingAdapter.setText(this.labelThreeText, labelThree);
        }
        if ((dirtyFlags & 0x3901L) != 0) {
            BindingAdapters.setTextColorForAvailability(this.labelThreeText, connected, available, labelThree);
        }
        if ((dirtyFlags & 0x3400L) != 0) {
            TextViewBindingAdapter.setText(this.labelFourText, labelFour);
        }
        if ((dirtyFlags & 0x3c01L) != 0) {
            BindingAdapters.setTextColorForAvailability(this.labelFourText, connected, available, labelFour);
        }
        if ((dirtyFlags & 0x3020L) != 0) {
            TextViewBindingAdapter.setText(this.labelFiveText, labelFive);
        }
        if ((dirtyFlags & 0x3821L) != 0) {
            BindingAdapters.setTextColorForAvailability(this.labelFiveText, connected, available, labelFive);
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            TextViewBindingAdapter.setText(this.labelSixText, labelSix);
        }
        if ((dirtyFlags & 0x3841L) != 0) {
            BindingAdapters.setTextColorForAvailability(this.labelSixText, connected, available, labelSix);
        }
        if ((dirtyFlags & 0x3008L) != 0) {
            TextViewBindingAdapter.setText(this.statusValueText, status);
        }
        if ((dirtyFlags & 0x3809L) != 0) {
            BindingAdapters.setTextColorForAvailability(this.statusValueText, connected, available, status);
        }
        // Runs the header's pending bindings inside this pass, after the title above may have been
        // set.
        ViewDataBinding.executeBindingsOn(this.header);
    }
}
