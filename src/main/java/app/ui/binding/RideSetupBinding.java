/*
 * Binds the ride setup screen to a RideSetupViewModel: four seek bars, three edit texts, two unit
 * radio buttons, several labels and an included standard header. executeBindings reads thirteen
 * model observables and registers each under its own local field id; id 4 is the included header.
 * When one of them changes, onFieldChange turns its id into a dirty bit, and the next pass
 * recomputes and applies only the values whose masks meet the set bits. Bit 0x4000 marks a new
 * view model and 0x8000 a full invalidation. Every value mask contains both bits, so either one
 * refreshes the whole screen. User input flows back through the static handler classes, which
 * forward seek bar, text and click events to the model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.listener.PositionClickListener;

import com.ValvoRo.R;
import com.valvoro.ui.ridesetup.RideSetupViewModel;
import com.valvoro.utility.UnitSettings;
import com.valvoro.views.ZeroEditText;

public class RideSetupBinding extends ViewBindingBase implements PositionClickListener.ClickHandler {

    /**
     * Declares one included layout (include_standard_header) inside view 1, placed at slot 18 of
     * the 23-slot bindings array. sViewsWithIds gives slots 19 to 22 to views known only by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    private final CoordinatorLayout mCoordinatorLayout;
    private final ConstraintLayout mConstraintLayout;
    // listeners
    private RideSetupClickHandler mClickHandler;
    /**
     * Handler objects are created lazily in executeBindings and then reused; each pass points them
     * at the current model through withModel.
     */
    private SeekBarTouchHandler mSeekBarTouchHandler;
    private SeekBarProgressHandler mSeekBarProgressHandler;
    private TertiaryTextChangeHandler mTertiaryTextHandler;
    private PrimaryTextChangeHandler mPrimaryTextHandler;
    private SecondaryTextChangeHandler mSecondaryTextHandler;
    // OnClickListener
    private final android.view.View.OnClickListener mClickListener;
    // generation
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(1, new String[] {"include_standard_header"}, new int[] {18}, new int[] {R.layout.include_standard_header});
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.tb_ride_setup, 19);
        sViewsWithIds.put(R.id.nsv_battery, 20);
        sViewsWithIds.put(R.id.ll_ride_mode_settings, 21);
        sViewsWithIds.put(R.id.tv_cost_kwatt_hour, 22);
    }

    public RideSetupBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private RideSetupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root CoordinatorLayout and slot 1 the inner ConstraintLayout, which the
        // lines below take. The 14 is the number of local field ids that onFieldChange handles, 0
        // to 13.
        super(bindingComponent, root, 14
                , (ZeroEditText) bindings[16]
                , (ZeroEditText) bindings[13]
                , (ZeroEditText) bindings[15]
                , (LinearLayout) bindings[21]
                , (NestedScrollView) bindings[20]
                , (RadioButton) bindings[2]
                , (RadioButton) bindings[3]
                , (StandardHeaderBinding) bindings[18]
                , (SeekBar) bindings[8]
                , (SeekBar) bindings[10]
                , (SeekBar) bindings[4]
                , (SeekBar) bindings[6]
                , (Toolbar) bindings[19]
                , (TextView) bindings[22]
                , (TextView) bindings[12]
                , (TextView) bindings[14]
                , (TextView) bindings[11]
                , (TextView) bindings[9]
                , (TextView) bindings[17]
                , (TextView) bindings[5]
                , (TextView) bindings[7]
        );
        this.energyCostEditText.setTag(null);
        this.rangeEditText.setTag(null);
        this.ecoEditText.setTag(null);
        this.mCoordinatorLayout = (CoordinatorLayout) bindings[0];
        this.mCoordinatorLayout.setTag(null);
        this.mConstraintLayout = (ConstraintLayout) bindings[1];
        this.mConstraintLayout.setTag(null);
        this.englishRadioButton.setTag(null);
        this.metricRadioButton.setTag(null);
        // Unlike the other views, the four seek bars get a string tag instead of a cleared one.
        // One touch handler and one progress handler serve all four bars and are passed the bar
        // itself, so the tag is something a receiver can read to tell the bars apart.
        this.regenSeekBar.setTag("regen");
        this.brakeSeekBar.setTag("brake");
        this.speedSeekBar.setTag("speed");
        this.torqueSeekBar.setTag("torque");
        this.costPerGallonTextView.setTag(null);
        this.mpgLabelTextView.setTag(null);
        this.brakePercentTextView.setTag(null);
        this.regenPercentTextView.setTag(null);
        this.customSetupText.setTag(null);
        this.speedLabelTextView.setTag(null);
        this.torquePercentTextView.setTag(null);
        setRootTag(root);
        // listeners
        this.mClickListener = new PositionClickListener(this, 1);
        // This call replaces the initial -1 in mDirtyFlags with 0x8000 before the first pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included header counts too, because its bindings run from this
        // binding's executeBindings.
        return includedHeader.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8000 alone is enough, because every mask tested in executeBindings contains it.
            // The header is invalidated separately because it keeps its own flags.
            mDirtyFlags = 0x8000L;
        }
        includedHeader.invalidateAll();
        requestRebind();
    }

    /**
     * Each onChange method turns a fieldId of 0 (the whole object changed) into one dirty bit and
     * returns true to schedule a rebind; any other fieldId is ignored. The bit follows the local
     * field id, not the method name: field n sets 1 << n. For example, field 0, registered on the
     * model's speed max bound, sets 0x1, and field 13, the unit system, sets 0x2000.
     */
    private boolean onChangeIncludeHeader(StandardHeaderBinding IncludeHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x10 is left out of the 0xffef mask and of every apply mask. A header change
                // therefore only leads to executeBindingsOn for the header at the end of the pass.
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTertiaryText(ObservableField<String> TertiaryText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePrimaryText(ObservableField<String> PrimaryText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSecondaryText(ObservableField<String> SecondaryText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRegenMax(ObservableInt RegenMax, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBrakeMax(ObservableInt BrakeMax, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSpeedLabel(ObservableField<String> SpeedLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTorqueMax(ObservableInt TorqueMax, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRegenProgress(ObservableInt RegenProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBrakeProgress(ObservableInt BrakeProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRegenLabel(ObservableField<String> RegenLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBrakeLabel(ObservableField<String> BrakeLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSpeedProgress(ObservableInt SpeedProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUnitSystem(ObservableField<UnitSettings.UnitSystem> UnitSystem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case casts to the type registered under that id. An unknown id returns false, so no
        // rebind follows.
        switch (localFieldId) {
            case 0:
                return onChangeRegenProgress((ObservableInt) object, fieldId);
            case 1:
                return onChangeRegenMax((ObservableInt) object, fieldId);
            case 2:
                return onChangeBrakeProgress((ObservableInt) object, fieldId);
            case 3:
                return onChangeBrakeMax((ObservableInt) object, fieldId);
            case 4:
                return onChangeIncludeHeader((StandardHeaderBinding) object, fieldId);
            case 5:
                return onChangePrimaryText((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeRegenLabel((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeBrakeLabel((ObservableField<String>) object, fieldId);
            case 8:
                return onChangeSpeedLabel((ObservableField<String>) object, fieldId);
            case 9:
                return onChangeSecondaryText((ObservableField<String>) object, fieldId);
            case 10:
                return onChangeSpeedProgress((ObservableInt) object, fieldId);
            case 11:
                return onChangeTertiaryText((ObservableField<String>) object, fieldId);
            case 12:
                return onChangeTorqueMax((ObservableInt) object, fieldId);
            case 13:
                return onChangeUnitSystem((ObservableField<UnitSettings.UnitSystem>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        // Only variable id 12 is accepted; any other id returns false so the caller knows nothing
        // was set.
        if (12 == variableId) {
            setViewModel((RideSetupViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setViewModel(RideSetupViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x4000 is in every value mask, so a new model makes the next pass read every
            // observable again, re-register on each, and rebind every handler to the new model.
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public final void onPositionClick(int mPosition, View view) {
        // localize variables for thread safety
        RideSetupViewModel viewModel = this.viewModel;
        // Any click routed here, which only comes from customSetupText, resets the model to
        // defaults; with no model set the click does nothing.
        boolean viewModelJavaLangObjectNull = (viewModel != null);
        if (viewModelJavaLangObjectNull) {
            viewModel.resetToDefaults();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so changes that arrive during the view updates
            // set fresh bits and cause another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        RideSetupViewModel viewModel = this.viewModel;
        // field declarations
        String torquePercentText;
        String rangeText;
        String energyCostText;
        String costPerGallonText;
        int torqueMax;
        int brakeMax;
        RideSetupClickHandler clickHandler;
        int regenMax;
        String speedLabel;
        String brakePercentText;
        SecondaryTextChangeHandler secondaryTextHandler;
        String ecoText;
        int speedMax;
        SeekBarTouchHandler seekBarTouchHandler;
        PrimaryTextChangeHandler primaryTextHandler;
        boolean englishSelected;
        String mpgLabel;
        int speedRange;
        SeekBarProgressHandler seekBarProgressHandler;
        TertiaryTextChangeHandler tertiaryTextHandler;
        boolean metricSelected;
        String regenPercentText;

        // 0xffef covers every bit except 0x10. When only the header changed, the else branch below
        // fills the locals with defaults that no apply step reads.
        if ((dirtyFlags & 0xffefL) != 0) {
            if ((dirtyFlags & 0xc005L) != 0) {
                ObservableInt speedRangeMax;
                ObservableInt speedRangeMin;
                // For example, bounds of 120 and 20 give speedRange 100 and setMax(100). A missing
                // model or bound counts as 0, so with no model the max becomes 0.
                if (viewModel != null) {
                    speedRangeMax = viewModel.getSpeedMaxBound();
                    speedRangeMin = viewModel.getSpeedMinBound();
                } else {
                    speedRangeMax = null;
                    speedRangeMin = null;
                }
                // Registrations 0 and 2 map to bits 0x1 and 0x4, which is why this block tests
                // 0xc005. Passing null drops the previous observer.
                updateRegistration(0, speedRangeMax);
                updateRegistration(2, speedRangeMin);
                // the speed bar spans the distance between both limits
                speedRange = (speedRangeMax != null ? speedRangeMax.get() : 0) - (speedRangeMin != null ? speedRangeMin.get() : 0);
            } else {
                speedRange = 0;
            }
            if ((dirtyFlags & 0xc002L) != 0) {
                ObservableInt brake = viewModel != null ? viewModel.getBrakeProgress() : null;
                updateRegistration(1, brake);
                // A brake value of 40 sets the brake bar to 40 and its label to "40%"; with no
                // model the value is 0 and the label reads "0%".
                brakeMax = brake != null ? brake.get() : 0;
                brakePercentText = brakeMax + "%";
            } else {
                brakePercentText = null;
                brakeMax = 0;
            }
            // Handlers are rebound only when the model or a full invalidation is dirty and a model
            // exists. Otherwise they stay null, so the attach step below clears the old callbacks.
            // withModel returns the same reused object, now pointing at the current model.
            if ((dirtyFlags & 0xc000L) != 0 && viewModel != null) {
                if (mSeekBarTouchHandler == null) {
                    mSeekBarTouchHandler = new SeekBarTouchHandler();
                }
                seekBarTouchHandler = mSeekBarTouchHandler.withModel(viewModel);
                if (mSeekBarProgressHandler == null) {
                    mSeekBarProgressHandler = new SeekBarProgressHandler();
                }
                seekBarProgressHandler = mSeekBarProgressHandler.withModel(viewModel);
                if (mSecondaryTextHandler == null) {
                    mSecondaryTextHandler = new SecondaryTextChangeHandler();
                }
                secondaryTextHandler = mSecondaryTextHandler.withModel(viewModel);
                if (mPrimaryTextHandler == null) {
                    mPrimaryTextHandler = new PrimaryTextChangeHandler();
                }
                primaryTextHandler = mPrimaryTextHandler.withModel(viewModel);
                if (mTertiaryTextHandler == null) {
                    mTertiaryTextHandler = new TertiaryTextChangeHandler();
                }
                tertiaryTextHandler = mTertiaryTextHandler.withModel(viewModel);
                if (mClickHandler == null) {
                    mClickHandler = new RideSetupClickHandler();
                }
                clickHandler = mClickHandler.withModel(viewModel);
            } else {
                seekBarTouchHandler = null;
                seekBarProgressHandler = null;
                secondaryTextHandler = null;
                primaryTextHandler = null;
                tertiaryTextHandler = null;
                clickHandler = null;
            }
            if ((dirtyFlags & 0xc008L) != 0) {
                ObservableInt regen = viewModel != null ? viewModel.getRegenProgress() : null;
                // Registration 3 maps to bit 0x8, which is the regen bar and regen label's own bit
                // in the 0xc008 mask.
                updateRegistration(3, regen);
                regenMax = regen != null ? regen.get() : 0;
                regenPercentText = regenMax + "%";
            } else {
                regenMax = 0;
                regenPercentText = null;
            }
            // From here, each observable feeds one view: range (field 5) feeds rangeEditText, mpg
            // (6) feeds mpgLabelTextView, eco (7) feeds ecoEditText, speed label (8) feeds
            // speedLabelTextView, energy cost (9) feeds energyCostEditText, speed progress (10)
            // feeds speedSeekBar and cost per gallon (11) feeds costPerGallonTextView.
            if ((dirtyFlags & 0xc020L) != 0) {
                ObservableField<String> range = viewModel != null ? viewModel.getRangeText() : null;
                updateRegistration(5, range);
                rangeText = range != null ? range.get() : null;
            } else {
                rangeText = null;
            }
            if ((dirtyFlags & 0xc040L) != 0) {
                ObservableField<String> mpg = viewModel != null ? viewModel.getMpgText() : null;
                updateRegistration(6, mpg);
                mpgLabel = mpg != null ? mpg.get() : null;
            } else {
                mpgLabel = null;
            }
            if ((dirtyFlags & 0xc080L) != 0) {
                ObservableField<String> eco = viewModel != null ? viewModel.getEcoText() : null;
                updateRegistration(7, eco);
                ecoText = eco != null ? eco.get() : null;
            } else {
                ecoText = null;
            }
            if ((dirtyFlags & 0xc100L) != 0) {
                ObservableField<String> speed = viewModel != null ? viewModel.getSpeedLabel() : null;
                updateRegistration(8, speed);
                speedLabel = speed != null ? speed.get() : null;
            } else {
                speedLabel = null;
            }
            if ((dirtyFlags & 0xc200L) != 0) {
                ObservableField<String> energyCost = viewModel != null ? viewModel.getEnergyCostText() : null;
                updateRegistration(9, energyCost);
                energyCostText = energyCost != null ? energyCost.get() : null;
            } else {
                energyCostText = null;
            }
            if ((dirtyFlags & 0xc400L) != 0) {
                ObservableInt speed = viewModel != null ? viewModel.getSpeedRangeProgress() : null;
                updateRegistration(10, speed);
                speedMax = speed != null ? speed.get() : 0;
            } else {
                speedMax = 0;
            }
            if ((dirtyFlags & 0xc800L) != 0) {
                ObservableField<String> costPerGallon = viewModel != null ? viewModel.getCostPerGallonText() : null;
                updateRegistration(11, costPerGallon);
                costPerGallonText = costPerGallon != null ? costPerGallon.get() : null;
            } else {
                costPerGallonText = null;
            }
            // 0xd000 is field 12's bit 0x1000 together with the model and invalidation bits; the
            // value sets both the torque bar and its percent label.
            if ((dirtyFlags & 0xd000L) != 0) {
                ObservableInt torque = viewModel != null ? viewModel.getTorqueProgress() : null;
                updateRegistration(12, torque);
                torqueMax = torque != null ? torque.get() : 0;
                torquePercentText = torqueMax + "%";
            } else {
                torqueMax = 0;
                torquePercentText = null;
            }
            if ((dirtyFlags & 0xe000L) != 0) {
                ObservableField<UnitSettings.UnitSystem> unitSystemField = viewModel != null ? viewModel.getUnitSystem() : null;
                updateRegistration(13, unitSystemField);
                UnitSettings.UnitSystem unitSystem = unitSystemField != null ? unitSystemField.get() : null;
                // A null unit system leaves both flags false, so both radio buttons end up
                // unchecked. One button is checked only when the value is METRIC or ENGLISH.
                metricSelected = unitSystem == UnitSettings.UnitSystem.METRIC;
                englishSelected = unitSystem == UnitSettings.UnitSystem.ENGLISH;
            } else {
                metricSelected = false;
                englishSelected = false;
            }
        } else {
            rangeText = null;
            energyCostText = null;
            ecoText = null;
            seekBarProgressHandler = null;
            secondaryTextHandler = null;
            primaryTextHandler = null;
            regenPercentText = null;
            tertiaryTextHandler = null;
            seekBarTouchHandler = null;
            englishSelected = false;
            metricSelected = false;
            regenMax = 0;
            clickHandler = null;
            speedLabel = null;
            mpgLabel = null;
            costPerGallonText = null;
            torqueMax = 0;
            speedRange = 0;
            speedMax = 0;
            brakePercentText = null;
            brakeMax = 0;
            torquePercentText = null;
        }

        // Each view is written only when its own bit or 0xc000 is set, so an unrelated change
        // never rewrites a field the user may be editing.
        if ((dirtyFlags & 0xc200L) != 0) {
            TextViewBindingAdapter.setText(this.energyCostEditText, energyCostText);
        }
        if ((dirtyFlags & 0xc000L) != 0) {
            // Energy cost edits go to the primary handler, range edits to the secondary and eco
            // edits to the tertiary. When no model is set, the handlers are null and the adapter
            // removes the watcher it added before.
            TextViewBindingAdapter.setTextWatcher(this.energyCostEditText, null, primaryTextHandler, null, null);
            TextViewBindingAdapter.setTextWatcher(this.rangeEditText, null, secondaryTextHandler, null, null);
            TextViewBindingAdapter.setTextWatcher(this.ecoEditText, null, tertiaryTextHandler, null, null);
            // Both radio buttons share clickHandler, which passes the clicked view on to
            // onUnitsSelected.
            this.englishRadioButton.setOnClickListener(clickHandler);
            this.metricRadioButton.setOnClickListener(clickHandler);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.regenSeekBar, null, seekBarTouchHandler, seekBarProgressHandler, null);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.brakeSeekBar, null, seekBarTouchHandler, seekBarProgressHandler, null);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.speedSeekBar, null, seekBarTouchHandler, seekBarProgressHandler, null);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.torqueSeekBar, null, seekBarTouchHandler, seekBarProgressHandler, null);
        }
        if ((dirtyFlags & 0xc020L) != 0) {
            TextViewBindingAdapter.setText(this.rangeEditText, rangeText);
        }
        if ((dirtyFlags & 0xc080L) != 0) {
            TextViewBindingAdapter.setText(this.ecoEditText, ecoText);
        }
        if ((dirtyFlags & 0xe000L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.englishRadioButton, englishSelected);
            CompoundButtonBindingAdapter.setChecked(this.metricRadioButton, metricSelected);
        }
        if ((dirtyFlags & 0x8000L) != 0) {
            // The header title and the reset click never depend on the model, so they are set only
            // on a full invalidation.
            this.includedHeader.setTitle(this.getRoot().getResources().getString(R.string.settings_custom_ride_setup));
            this.customSetupText.setOnClickListener(this.mClickListener);
        }
        if ((dirtyFlags & 0xc008L) != 0) {
            SeekBarBindingAdapter.setProgress(this.regenSeekBar, regenMax);
            TextViewBindingAdapter.setText(this.regenPercentTextView, regenPercentText);
        }
        if ((dirtyFlags & 0xc002L) != 0) {
            SeekBarBindingAdapter.setProgress(this.brakeSeekBar, brakeMax);
            TextViewBindingAdapter.setText(this.brakePercentTextView, brakePercentText);
        }
        if ((dirtyFlags & 0xc400L) != 0) {
            SeekBarBindingAdapter.setProgress(this.speedSeekBar, speedMax);
        }
        if ((dirtyFlags & 0xc005L) != 0) {
            // The max is applied again whenever either bound or the model changes. It uses
            // speedRange, the difference between the two bounds, not the max bound itself.
            this.speedSeekBar.setMax(speedRange);
        }
        if ((dirtyFlags & 0xd000L) != 0) {
            SeekBarBindingAdapter.setProgress(this.torqueSeekBar, torqueMax);
            TextViewBindingAdapter.setText(this.torquePercentTextView, torquePercentText);
        }
        if ((dirtyFlags & 0xc800L) != 0) {
            TextViewBindingAdapter.setText(this.costPerGallonTextView, costPerGallonText);
        }
        if ((dirtyFlags & 0xc040L) != 0) {
            TextViewBindingAdapter.setText(this.mpgLabelTextView, mpgLabel);
        }
        if ((dirtyFlags & 0xc100L) != 0) {
            TextViewBindingAdapter.setText(this.speedLabelTextView, speedLabel);
        }
        // Runs the header's pending bindings last, so a title set above reaches the header in this
        // same pass.
        executeBindingsOn(this.includedHeader);
    }
    // Listener Stub Implementations
    public static class RideSetupClickHandler implements android.view.View.OnClickListener {
        /**
         * withModel stores the model and returns this, or null for a null model. A handler
         * therefore reaches a view only while it points at a model, and every handler class below
         * follows the same pattern.
         */
        private RideSetupViewModel mModel;

        public RideSetupClickHandler withModel(RideSetupViewModel value) {
            this.mModel = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
                // Receives whichever radio button was clicked, since both share this handler.
                this.mModel.onUnitsSelected(arg0);
        }
    }

    public static class SeekBarTouchHandler implements SeekBarBindingAdapter.OnStopTrackingTouch {
        private RideSetupViewModel mModel;

        public SeekBarTouchHandler withModel(RideSetupViewModel value) {
            this.mModel = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onStopTrackingTouch(android.widget.SeekBar arg0) {
                // Fires when the user lifts off any of the four bars, and the bar itself is passed
                // to the model.
                this.mModel.onSeekBarTrackingStopped(arg0);
        }
    }

    public static class SeekBarProgressHandler implements SeekBarBindingAdapter.OnProgressChanged {
        private RideSetupViewModel mModel;

        public SeekBarProgressHandler withModel(RideSetupViewModel value) {
            this.mModel = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onProgressChanged(android.widget.SeekBar arg0, int arg1, boolean arg2) {
                // arg1 is the new progress and arg2 tells whether the user caused it. setProgress
                // calls made in executeBindings also arrive here, with arg2 false.
                this.mModel.onSeekBarProgressChanged(arg0, arg1, arg2);
        }
    }
    public static class TertiaryTextChangeHandler implements TextViewBindingAdapter.OnTextChanged {
        private RideSetupViewModel mModel;

        public TertiaryTextChangeHandler withModel(RideSetupViewModel value) {
            this.mModel = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
                // This handler is attached to ecoEditText, so eco text edits arrive at
                // onMpgTextChanged.
                this.mModel.onMpgTextChanged(arg0, arg1, arg2, arg3);
        }
    }
    public static class PrimaryTextChangeHandler implements TextViewBindingAdapter.OnTextChanged {
        private RideSetupViewModel mModel;

        public PrimaryTextChangeHandler withModel(RideSetupViewModel value) {
            this.mModel = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
                // This handler is attached to energyCostEditText and forwards to
                // onEnergyCostTextChanged.
                this.mModel.onEnergyCostTextChanged(arg0, arg1, arg2, arg3);
        }
    }
    public static class SecondaryTextChangeHandler implements TextViewBindingAdapter.OnTextChanged {
        private RideSetupViewModel mModel;

        public SecondaryTextChangeHandler withModel(RideSetupViewModel value) {
            this.mModel = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
                // This handler is attached to rangeEditText and forwards to
                // onCostTextChanged.
                this.mModel.onCostTextChanged(arg0, arg1, arg2, arg3);
        }
    }
}
