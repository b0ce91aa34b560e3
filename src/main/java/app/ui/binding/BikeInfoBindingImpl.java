/*
 * Binds a dashboard header view model to the child views of a bike-info screen, and also hands the
 * model to an included layout binding, standardHeader. The model's observable fields become text,
 * enabled state, visibility, text colour and an image. Each observed field has a listener slot and
 * a dirty bit. A change sets that bit through onFieldChange and requests a rebind, and
 * executeBindings then reads only the fields whose bits are set, or all of them when the model or
 * full-rebind bit is set. Text colours depend on the connected and demo-mode flags, so those flags
 * and the coloured texts are re-read together.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ValvoRo.R;
import com.valvoro.utility.BindingAdapters;

import ui.dashboard.header.DashboardHeaderViewModel;

public class BikeInfoBindingImpl extends ConnectScreenBinding {

    /**
     * Describes the 31 view slots: slot 17 holds the layout included under the root at slot 0, so
     * mapBindings builds a binding for it rather than a plain view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 18 to 30 for views found by id rather than by binding tag; the
     * private constructor casts exactly these slots.
     */
    private static final SparseIntArray viewIdIndexes;
    /**
     * Root view from slot 0; its binding tag is cleared in the constructor.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    // One bit per observed field, plus bits for the view model and a full rebind.
    private long dirtyFlags = -1L;

    /**
     * Slot 10; receives the time-to-charge text and its availability colour.
     */
    @NonNull
    private final TextView speedText;
    /**
     * Slot 11; receives the efficiency text and its availability colour.
     */
    @NonNull
    private final TextView rangeText;
    /**
     * Slot 12; only greyed by the connected flag, never given text by this binding.
     */
    @NonNull
    private final TextView chargeText;
    /**
     * Slot 13; like chargeText, only greyed by the connected flag.
     */
    @NonNull
    private final TextView odometerText;
    /**
     * Slot 7; visibility follows the connected-visibility value and colour follows the connected
     * and demo flags.
     */
    @NonNull
    private final TextView tripText;
    /**
     * Slot 8; only greyed by the connected flag.
     */
    @NonNull
    private final TextView modeText;
    /**
     * Slot 9; shows the average-watt label and is greyed by the connected flag.
     */
    @NonNull
    private final TextView statusText;

    static {
        // Sized for all 31 slots, the same count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(31);
        int[] includeIndexes = new int[]{17};
        int[] includeLayouts = new int[]{R.layout.include_banner_firmware_update};
        // One include under the root: the named layout fills slot 17.
        sIncludes.setIncludes(0, new String[]{"include_banner_firmware_update"}, includeIndexes, includeLayouts);
        viewIdIndexes = new SparseIntArray();
        // Slots 18, 19, 21, 23, 25, 27 and 29 are cast to ConstraintLayout and 20 to 30 even ones
        // to View, so these indices must stay in step with the casts in the private constructor.
        viewIdIndexes.put(R.id.fl_motorcycle_image, 18);
        viewIdIndexes.put(R.id.cl_bike_info_row, 19);
        viewIdIndexes.put(R.id.divider, 20);
        viewIdIndexes.put(R.id.cl_row_1, 21);
        viewIdIndexes.put(R.id.gl_center_1, 22);
        viewIdIndexes.put(R.id.cl_row_2, 23);
        viewIdIndexes.put(R.id.gl_center_2, 24);
        viewIdIndexes.put(R.id.cl_row_3, 25);
        viewIdIndexes.put(R.id.gl_center_3, 26);
        viewIdIndexes.put(R.id.cl_row_4, 27);
        viewIdIndexes.put(R.id.gl_center_4, 28);
        viewIdIndexes.put(R.id.cl_row_5, 29);
        viewIdIndexes.put(R.id.gl_center_5, 30);
    }

    /**
     * Walks the inflated root once with mapBindings, filling a 31-entry array of views and the
     * include binding by slot, then passes it on.
     */
    public BikeInfoBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, sIncludes, viewIdIndexes));
    }

    private BikeInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 local field slots, ids 0 to 12, matching the cases in onFieldChange; array entries
        // are cast to the types the superclass expects.
        super(bindingComponent, root, 13,
                (Button) bindings[4], (ConstraintLayout) bindings[19], (ConstraintLayout) bindings[21],
                (ConstraintLayout) bindings[23], (ConstraintLayout) bindings[25], (ConstraintLayout) bindings[27],
                (ConstraintLayout) bindings[29],
                (View) bindings[20], (ConstraintLayout) bindings[18], (View) bindings[22], (View) bindings[24],
                (View) bindings[26], (View) bindings[28], (View) bindings[30],
                (SingleViewBindingBase) bindings[17],
                (ImageView) bindings[3], (ImageView) bindings[1], (TextView) bindings[2],
                (TextView) bindings[15], (TextView) bindings[16], (TextView) bindings[5],
                (TextView) bindings[6], (TextView) bindings[14]
        );
        // Binding tags from the layout are cleared once each view has been captured.
        this.actionButton.setTag(null);
        this.iconView.setTag(null);
        this.statusIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.speedText = (TextView) bindings[10];
        this.speedText.setTag(null);
        this.rangeText = (TextView) bindings[11];
        this.rangeText.setTag(null);
        this.chargeText = (TextView) bindings[12];
        this.chargeText.setTag(null);
        this.odometerText = (TextView) bindings[13];
        this.odometerText.setTag(null);
        this.tripText = (TextView) bindings[7];
        this.tripText.setTag(null);
        this.modeText = (TextView) bindings[8];
        this.modeText.setTag(null);
        this.statusText = (TextView) bindings[9];
        this.statusText.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.detailView.setTag(null);
        this.valueView.setTag(null);
        this.labelView.setTag(null);
        this.hintView.setTag(null);
        // Ties this binding to the root view so it can be found from that view.
        setRootTag(root);
        // Starts with a full-rebind request so the first pass sets every view.
        invalidateAll();
    }

    /**
     * Each onChange method marks one dirty bit when its observable reports a change with property
     * id 0 and returns true so a rebind follows; any other id returns false and leaves the flags
     * alone. This one covers slot 12, the included binding, whose bit 0x1000 lies outside the
     * 0x6fff fetch mask.
     */
    private boolean onChangeViewFlag(SingleViewBindingBase flag, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0, the efficiency field; bit 0x1 re-sets rangeText's text and colour.
     */
    private boolean onChangeTitleField(ObservableField<String> field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11, the average-watt label; bit 0x800 re-sets statusText.
     */
    private boolean onChangeSubtitleField(ObservableField<String> field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4, the charging-icon visibility; bit 0x10 re-applies iconView's visibility.
     */
    private boolean onChangeIntField(ObservableInt field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1, the model name; bit 0x2 re-sets titleView.
     */
    private boolean onChangeNameField(ObservableField<String> field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8, the range-miles field; bit 0x100 re-sets subtitleView's text and colour.
     */
    private boolean onChangeValueField(ObservableField<String> field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10, the demo-mode flag; bit 0x400 re-reads every availability-coloured field, since
     * their colours depend on it.
     */
    private boolean onChangeBoolField(ObservableBoolean field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2, the connected flag; bit 0x4 re-applies enabled and grey states plus every colour
     * that depends on it.
     */
    private boolean onChangeEnabledField(ObservableBoolean field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9, the bike image resource id; bit 0x200 re-sets statusIcon's image.
     */
    private boolean onChangeColorField(ObservableInt field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7, the state-of-charge field; bit 0x80 re-sets labelView.
     */
    private boolean onChangeLabelField(ObservableField<String> field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3, the time-to-charge field; bit 0x8 re-sets speedText.
     */
    private boolean onChangeUnitField(ObservableField<String> field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6, total power used; bit 0x40 re-sets hintView.
     */
    private boolean onChangeHintField(ObservableField<String> field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5, connected visibility; bit 0x20 re-applies visibility on tripText and detailView.
     */
    private boolean onChangeVisibilityField(ObservableInt field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Pending if any local bit is still set or the included binding has work of its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return standardHeader.hasPendingBindings();
    }

    /**
     * Assigns rather than ORs 0x4000: every mask in executeBindings contains it, so this one bit
     * re-reads all fields and re-applies all views. The included binding tracks its state
     * separately, so it is invalidated as well.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4000L;
        }
        standardHeader.invalidateAll();
        requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration, so each case number must match its
     * registration; each cast relies on the slot only holding that type.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTitleField((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeNameField((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeEnabledField((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeUnitField((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeIntField((ObservableInt) object, fieldId);
            case 5:
                return onChangeVisibilityField((ObservableInt) object, fieldId);
            case 6:
                return onChangeHintField((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeLabelField((ObservableField<String>) object, fieldId);
            case 8:
                return onChangeValueField((ObservableField<String>) object, fieldId);
            case 9:
                return onChangeColorField((ObservableInt) object, fieldId);
            case 10:
                return onChangeBoolField((ObservableBoolean) object, fieldId);
            case 11:
                return onChangeSubtitleField((ObservableField<String>) object, fieldId);
            case 12:
                return onChangeViewFlag((SingleViewBindingBase) object, fieldId);
        }
        return false;
    }

    /**
     * Only variable id 12 is accepted; any other id returns false, so the caller learns this
     * layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        boolean isSet = true;
        if (12 == variableId) {
            this.setViewModel((DashboardHeaderViewModel) object);
        } else {
            isSet = false;
        }
        return isSet;
    }

    /**
     * Bit 0x2000 is in every mask, so a new model, or null, re-fetches and re-registers every
     * field. With null each slot is registered to null and views receive null, false or 0.
     */
    public void setViewModel(@Nullable DashboardHeaderViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Works in two phases: fetch and re-register only the observables whose bits are set, then
     * push values only into views whose bits are set. Example: if only the connected flag changed,
     * dirty is 0x4. The efficiency, time-to-charge, power-used, state-of-charge and range-miles
     * fields are re-read because their masks include 0x4, and colours, enabled and grey states are
     * re-applied. No text is re-set, because no text mask includes 0x4.
     */
    @Override
    protected void executeBindings() {
        long dirty;
        String titleText = null;
        String rangeString = null;
        String driverMsg = null;
        String driverLabel = null;
        String targetText = null;
        String leftMsg = null;
        boolean connected = false;
        ObservableInt visibility = null;
        boolean demo = false;

        int bikeImageResId = 0;
        int connectedVisibility = 0;
        ObservableField<String> connectedNot = null;
        ObservableField<String> demoMode = null;
        ObservableBoolean powerOn = null;
        ObservableBoolean running = null;
        int speed = 0;
        ObservableInt visibility2 = null;
        String speedText = null;
        ObservableInt colorVisible = null;
        ObservableField<String> availability = null;
        ObservableField<String> onOverlay = null;
        ObservableField<String> availability2 = null;

        // Clearing inside the lock means a change arriving during this pass sets fresh bits for a
        // later pass.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0L;
        }

        // Read once so the whole pass uses one model even if setViewModel runs meanwhile.
        DashboardHeaderViewModel model = viewModel;

        // 0x6fff covers every field bit plus the model and full-rebind bits but not 0x1000, so a
        // change only inside the included binding skips all fetching.
        if ((dirty & 0x6fffL) != 0L) {

            // Efficiency is also re-read when connected or demo changes, because the 0x6405 colour
            // step needs the string together with both flags.
            if ((dirty & 0x6405L) != 0L) {
                if (model != null) {
                    availability2 = model.getEfficiency();
                }
                // Points slot 0's listener at the current observable, so after a model swap the
                // old model's field is no longer observed.
                updateRegistration(0, availability2);

                if (availability2 != null) {
                    rangeString = availability2.get();
                }
            }

            if ((dirty & 0x6002L) != 0L) {
                if (model != null) {
                    availability = model.getModelName();
                }
                updateRegistration(1, availability);

                if (availability != null) {
                    titleText = availability.get();
                }
            }

            // Mask 0x65cd is the union of the colour masks 0x6405, 0x640c, 0x6444, 0x6484, 0x6504
            // and 0x6404, so both flags are current whenever any colour step runs.
            if ((dirty & 0x65cdL) != 0L) {
                if (model != null) {
                    powerOn = model.getConnected();
                    running = model.getDemoMode();
                }
                updateRegistration(2, powerOn);
                updateRegistration(10, running);

                if (powerOn != null) {
                    connected = powerOn.get();
                }
                if (running != null) {
                    demo = running.get();
                }
            }

            // Reuses availability2 from the efficiency step; with a model it is reassigned here,
            // and without one it stays null.
            if ((dirty & 0x640cL) != 0L) {
                if (model != null) {
                    availability2 = model.getTimeToCharge();
                }
                updateRegistration(3, availability2);

                if (availability2 != null) {
                    speedText = availability2.get();
                }
            }

            // The value lands in the local named speed and goes straight to
            // iconView.setVisibility.
            if ((dirty & 0x6010L) != 0L) {
                if (model != null) {
                    visibility2 = model.getChargingIconVisibility();
                }
                updateRegistration(4, visibility2);

                if (visibility2 != null) {
                    speed = visibility2.get();
                }
            }

            if ((dirty & 0x6020L) != 0L) {
                if (model != null) {
                    visibility = model.getConnectedVisibility();
                }

                updateRegistration(5, visibility);

                if (visibility != null) {
                    connectedVisibility = visibility.get();
                }
            }

            if ((dirty & 0x6444L) != 0L) {
                if (model != null) {
                    availability = model.getTotalPowerUsed();
                }
                updateRegistration(6, availability);

                if (availability != null) {
                    driverMsg = availability.get();
                }
            }

            if ((dirty & 0x6484L) != 0L) {
                if (model != null) {
                    demoMode = model.getStateOfCharge();
                }
                updateRegistration(7, demoMode);

                if (demoMode != null) {
                    driverLabel = demoMode.get();
                }
            }

            if ((dirty & 0x6504L) != 0L) {
                if (model != null) {
                    connectedNot = model.getRangeMiles();
                }
                updateRegistration(8, connectedNot);

                if (connectedNot != null) {
                    targetText = connectedNot.get();
                }
            }

            // bikeImageResId stays 0 when there is no model or no field.
            if ((dirty & 0x6200L) != 0L) {
                if (model != null) {
                    colorVisible = model.getBikeImageResId();
                }
                updateRegistration(9, colorVisible);

                if (colorVisible != null) {
                    bikeImageResId = colorVisible.get();
                }
            }

            if ((dirty & 0x6800L) != 0L) {
                if (model != null) {
                    onOverlay = model.getAverageWattLabel();
                }
                updateRegistration(11, onOverlay);

                if (onOverlay != null) {
                    leftMsg = onOverlay.get();
                }
            }
        }

        // Enabled and grey states follow connected alone; demo mode plays no part here.
        if ((dirty & 0x6004L) != 0L) {
            actionButton.setEnabled(connected);
            iconView.setEnabled(connected);
            BindingAdapters.setGrayText(this.chargeText, connected);
            BindingAdapters.setGrayText(this.odometerText, connected);
            BindingAdapters.setGrayText(this.modeText, connected);
            BindingAdapters.setGrayText(this.statusText, connected);
            BindingAdapters.setGrayText(this.valueView, connected);
        }

        // Only the model and full-rebind bits forward the model to the included binding; field
        // changes do not.
        if ((dirty & 0x6000L) != 0L) {
            this.standardHeader.setViewModel(model);
        }

        if ((dirty & 0x6010L) != 0L) {
            iconView.setVisibility(speed);
        }

        if ((dirty & 0x6200L) != 0L) {
            BindingAdapters.setImageResourceId(statusIcon, bikeImageResId);
        }

        // Text and colour use separate masks: text only when its own field changes, colour also
        // when connected or demo changes. The fetch masks match, so both use freshly read values.
        if ((dirty & 0x6008L) != 0L) {
            TextViewBindingAdapter.setText(this.speedText, speedText);
        }

        if ((dirty & 0x640cL) != 0L) {
            BindingAdapters.setTextColorForAvailability(this.speedText, connected, demo, speedText);
        }

        if ((dirty & 0x6001L) != 0L) {
            TextViewBindingAdapter.setText(this.rangeText, rangeString);
        }

        if ((dirty & 0x6405L) != 0L) {
            BindingAdapters.setTextColorForAvailability(rangeText, connected, demo, rangeString);
        }

        if ((dirty & 0x6020L) != 0L) {
            this.tripText.setVisibility(connectedVisibility);
            this.detailView.setVisibility(connectedVisibility);
        }

        // tripText and detailView get a header colour from both flags but no text from this
        // binding.
        if ((dirty & 0x6404L) != 0L) {
            BindingAdapters.setHeaderTextColor(this.tripText, connected, demo);
            BindingAdapters.setHeaderTextColor(this.detailView, connected, demo);
        }

        if ((dirty & 0x6800L) != 0L) {
            TextViewBindingAdapter.setText(this.statusText, leftMsg);
        }

        if ((dirty & 0x6002L) != 0L) {
            TextViewBindingAdapter.setText(this.titleView, titleText);
        }

        if ((dirty & 0x6100L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleView, targetText);
        }

        if ((dirty & 0x6504L) != 0L) {
            BindingAdapters.setTextColorForAvailability(this.subtitleView, connected, demo, targetText);
        }

        if ((dirty & 0x6080L) != 0L) {
            TextViewBindingAdapter.setText(this.labelView, driverLabel);
        }

        if ((dirty & 0x6484L) != 0L) {
            BindingAdapters.setTextColorForAvailability(labelView, connected, demo, driverLabel);
        }

        if ((dirty & 0x6040L) != 0L) {
            TextViewBindingAdapter.setText(this.hintView, driverMsg);
        }

        if ((dirty & 0x6444L) != 0L) {
            BindingAdapters.setTextColorForAvailability(hintView, connected, demo, driverMsg);
        }

        // Runs the included binding's pending work in this same pass, including when only its bit
        // 0x1000 was set.
        ViewDataBinding.executeBindingsOn(this.standardHeader);
    }
}
