/*
 * Binds the firmware prerequisites screen to a FirmwareViewModel: four rows each show a status
 * text and a checkmark or cross icon, and an update button is enabled only while the model reports
 * everything ready. Nine observables are registered in slots 0 to 8, and their change callbacks
 * set one bit each in mDirtyFlags; setViewModel and invalidateAll set two high bits that force
 * every slot to be re-read. executeBindings takes and clears the bits under the object lock, reads
 * only what is dirty and pushes it into the views, then runs the included standard header. A click
 * on the update button calls requestUpdate on the current view model.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.shell.AppPreferences;
import app.ui.listener.PositionClickListener;

import com.ValvoRo.R;
import com.valvoro.ui.firmware.FirmwareViewModel;

public class FirmwarePrerequisitesBinding extends BaseFirmwarePrerequisitesBinding implements PositionClickListener.ClickHandler {
    /**
     * Maps view ids found by mapBindings to slots 12 to 21 of the bindings array; none of these
     * views is written by executeBindings, so only their references reach the base class.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * Describes the 22-slot bindings array: the view in slot 1 contains an include of
     * include_standard_header, whose binding lands in slot 11, which the constructor casts to
     * IncludedHeaderBinding.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private final View.OnClickListener clickListener;
    /**
     * Bits 1, 2, 4, 8, 16, 32, 64, 128 and 256 mark observable slots 0 to 8 as changed, 1024 marks
     * a new view model and 2048 a full invalidation; every mask tested in executeBindings includes
     * 1024 and 2048, so either of those refreshes all slots.
     */
    private long mDirtyFlags;
    private final CoordinatorLayout rootLayout;
    private final LinearLayout footerLayout;
    /**
     * Kept as its own field so hasPendingBindings, invalidateAll and executeBindings can forward
     * to the header's binding.
     */
    private final IncludedHeaderBinding standardHeader;
    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(22);
        INCLUDES.setIncludes(1, new String[]{"include_standard_header"}, new int[]{11}, new int[]{R.layout.include_standard_header});
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.tv_prereq_phone_charge_title, 12);
        VIEWS_WITH_IDS.put(R.id.tv_prereq_phone_charge_requirement, 13);
        VIEWS_WITH_IDS.put(R.id.tv_prereq_motorcycle_charge_title, 14);
        VIEWS_WITH_IDS.put(R.id.tv_prereq_motorcycle_charge_requirement, 15);
        VIEWS_WITH_IDS.put(R.id.tv_prereq_charger_attachment_title, 16);
        VIEWS_WITH_IDS.put(R.id.tv_prereq_motorcycle_charger_attachment_requirement, 17);
        VIEWS_WITH_IDS.put(R.id.tv_prereq_motorcycle_armed_title, 18);
        VIEWS_WITH_IDS.put(R.id.tv_prereq_armed_requirement, 19);
        VIEWS_WITH_IDS.put(R.id.gl_left_gutter_footer, 20);
        VIEWS_WITH_IDS.put(R.id.gl_right_gutter_footer, 21);
    }

    public FirmwarePrerequisitesBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated root and fills a 22-entry array from the tags, the id map
        // and the include description; the private constructor then casts each entry to its view
        // type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, INCLUDES, VIEWS_WITH_IDS));
    }

    private FirmwarePrerequisitesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 9 as the observable slot count, matching the nine updateRegistration slots used
        // in executeBindings; each index cast here must agree with the numbering mapBindings used,
        // or the cast fails at run time.
        super(bindingComponent, root, 9, (TextView) bindings[10], (Guideline) bindings[20], (Guideline) bindings[21], (ImageView) bindings[8], (ImageView) bindings[6], (ImageView) bindings[4], (ImageView) bindings[2], (TextView) bindings[19], (TextView) bindings[9], (TextView) bindings[16], (TextView) bindings[18], (TextView) bindings[15], (TextView) bindings[14], (TextView) bindings[5], (TextView) bindings[17], (TextView) bindings[7], (TextView) bindings[13], (TextView) bindings[12], (TextView) bindings[3]);
        this.mDirtyFlags = -1L;
        // Clears the tags mapBindings used to locate these views; setRootTag below then associates
        // the root view with this binding.
        this.updateButton.setTag(null);
        this.bikeDisarmedIcon.setTag(null);
        this.chargerIcon.setTag(null);
        this.packBatteryIcon.setTag(null);
        this.phoneBatteryIcon.setTag(null);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footerLayout = (LinearLayout) bindings[1];
        this.footerLayout.setTag(null);
        this.standardHeader = (IncludedHeaderBinding) bindings[11];
        // Registers the header as a contained binding, so rebind requests from the header go
        // through this binding.
        setContainedBinding(this.standardHeader);
        this.bikeTextView.setTag(null);
        this.packBatteryTextView.setTag(null);
        this.chargerTextView.setTag(null);
        this.phoneBatteryTextView.setTag(null);
        setRootTag(root);
        // onPositionClick ignores its position argument, so the 1 passed here does not change
        // which action a click performs.
        this.clickListener = new PositionClickListener(this, 1);
        // Replaces the -1 set above with only the full-invalidation bit 2048 and schedules the
        // first executeBindings pass.
        invalidateAll();
    }

    /**
     * Change callback for slot 4, the bike text observable registered in executeBindings; like the
     * other eight handlers it reacts only to fieldId 0, the whole-value notification, and returns
     * false otherwise so the change is ignored.
     */
    private boolean onChangeViewModelHint(ObservableField<String> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 (bike disarmed) sets bit 8, under the same lock executeBindings holds while it copies
     * and clears the bits.
     */
    private boolean onChangeViewModelEnabled(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0 (charger text) sets bit 1, the lowest bit tested by the 3073 mask in executeBindings.
     */
    private boolean onChangeViewModelTitle(ObservableField<String> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 (charger ok) sets bit 128, tested by the 3200 mask.
     */
    private boolean onChangeViewModelVisible(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 (pack battery ok) sets bit 32, tested by the 3104 mask.
     */
    private boolean onChangeViewModelChecked(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 (pack battery text) sets bit 2, tested by the 3074 mask.
     */
    private boolean onChangeViewModelSubtitle(ObservableField<String> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 (phone battery ok) sets bit 256, tested by the 3328 mask.
     */
    private boolean onChangeViewModelBusy(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 (phone battery text) sets bit 4, tested by the 3076 mask.
     */
    private boolean onChangeViewModelDescription(ObservableField<String> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 (all ready) sets bit 64, which drives the update button's enabled state through the
     * 3136 mask.
     */
    private boolean onChangeViewModelActive(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any pending bit of this binding answers true at once; otherwise the included
            // header's pending state decides.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return (this.standardHeader.hasPendingBindings());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping any single-slot bits; nothing is lost because 2048
            // alone satisfies every mask in executeBindings.
            this.mDirtyFlags = 2048L;
        }
        this.standardHeader.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration, so the cases follow
        // executeBindings: 0 charger text, 1 pack battery text, 2 phone battery text, 3 bike
        // disarmed, 4 bike text, 5 pack battery ok, 6 all ready, 7 charger ok, 8 phone battery ok;
        // each cast must match the type registered in that slot.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeViewModelDescription((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeViewModelHint((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeViewModelChecked((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeViewModelActive((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeViewModelVisible((ObservableBoolean) object, fieldId);
            case 8:
                return onChangeViewModelBusy((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        // Id 12 is the same id notified in setViewModel; id 2 returns true through setHandler,
        // which keeps nothing, and any other id returns false.
        if (2 == variableId) {
            setHandler((AppPreferences) object);
        } else {
            if (12 != variableId) {
                return false;
            }
            setViewModel((FirmwareViewModel) object);
        }
        return true;
    }

    public void setHandler(AppPreferences appPreferences) {
    }

    @Override
    public void setViewModel(FirmwareViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 1024 is part of every mask, so the next pass re-reads all nine observables from
            // the new model and re-registers each slot, releasing listeners on the previous
            // model's observables.
            this.mDirtyFlags |= 1024L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Invoked through clickListener, which executeBindings attaches to updateButton; with no view
     * model attached a click does nothing.
     */
    @Override
    public final void onPositionClick(int position, View view) {
        // The view model is read once into a local so the null check and the requestUpdate call see the
        // same instance.
        FirmwareViewModel viewModel1 = this.viewModel;
        boolean viewModelNull = viewModel1 != null;
        if (viewModelNull) {
            viewModel1.requestUpdate();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing the bits in one locked step means a change that arrives during
            // this pass sets new bits and gets its own later pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String chargerTextViewModelChargerTextGet = null;
        String packBatteryTextViewModelPackBatteryTextGet = null;
        String phoneBatteryTextViewModelPhoneBatteryTextGet = null;
        boolean viewModelAllReadyGet = false;
        boolean viewModelBikeDisarmedGet = false;
        Drawable bikeDisarmedIconDrawable = null;
        String bikeTextViewModelBikeTextGet = null;
        boolean viewModelPackBatteryOkGet = false;
        Drawable packBatteryIconDrawable = null;
        boolean viewModelChargerOkGet = false;
        Drawable chargerIconDrawable = null;
        boolean viewModelPhoneBatteryOkGet = false;
        Drawable phoneBatteryIconDrawable = null;
        // Read once, so every branch below works on the same model even if setViewModel runs
        // meanwhile.
        FirmwareViewModel viewModel = this.viewModel;
        // 3583 is 2048 + 1024 + 511, covering every bit this class stores; for example a charger
        // text change leaves dirtyFlags at 1, which passes here and the 3073 test but fails every
        // other test, so only chargerTextView is rewritten.
        if ((dirtyFlags & 3583L) != 0L) {
            if ((dirtyFlags & 3073L) != 0L) {
                ObservableField<String> chargerText = viewModel != null ? viewModel.getChargerText() : null;
                // Registering a null observable, as when no view model is set, removes any
                // listener previously held in slot 0.
                updateRegistration(0, chargerText);
                if (chargerText != null) {
                    chargerTextViewModelChargerTextGet = chargerText.get();
                }
            }
            if ((dirtyFlags & 3074L) != 0L) {
                ObservableField<String> packBatteryText = viewModel != null ? viewModel.getPackBatteryText() : null;
                updateRegistration(1, packBatteryText);
                if (packBatteryText != null) {
                    packBatteryTextViewModelPackBatteryTextGet = packBatteryText.get();
                }
            }
            if ((dirtyFlags & 3076L) != 0L) {
                ObservableField<String> phoneBatteryText = viewModel != null ? viewModel.getPhoneBatteryText() : null;
                updateRegistration(2, phoneBatteryText);
                if (phoneBatteryText != null) {
                    phoneBatteryTextViewModelPhoneBatteryTextGet = phoneBatteryText.get();
                }
            }
            if ((dirtyFlags & 3080L) != 0L) {
                ObservableBoolean bikeDisarmed = viewModel != null ? viewModel.getBikeDisarmed() : null;
                updateRegistration(3, bikeDisarmed);
                // A missing model or observable reads as false, so the row shows the cross icon.
                viewModelBikeDisarmedGet = bikeDisarmed != null ? bikeDisarmed.get() : false;
                if ((dirtyFlags & 3080L) != 0L) {
                    dirtyFlags |= viewModelBikeDisarmedGet ? 131072L : 65536L;
                }
                // Loads the drawable through AppCompatResources with the icon's own context,
                // picking the checkmark for true and the cross for false; the other three status
                // icons repeat this pattern.
                bikeDisarmedIconDrawable = viewModelBikeDisarmedGet ? AppCompatResources.getDrawable(this.bikeDisarmedIcon.getContext(), R.drawable.ic_tablerowdisclosure_checkmark_checked) : AppCompatResources.getDrawable(this.bikeDisarmedIcon.getContext(), R.drawable.ic_tablerowdisclosure_x);
            }
            if ((dirtyFlags & 3088L) != 0L) {
                ObservableField<String> bikeText = viewModel != null ? viewModel.getBikeText() : null;
                updateRegistration(4, bikeText);
                if (bikeText != null) {
                    bikeTextViewModelBikeTextGet = bikeText.get();
                }
            }
            if ((dirtyFlags & 3104L) != 0L) {
                ObservableBoolean packBatteryOk = viewModel != null ? viewModel.getPackBatteryOk() : null;
                updateRegistration(5, packBatteryOk);
                viewModelPackBatteryOkGet = packBatteryOk != null ? packBatteryOk.get() : false;
                if ((dirtyFlags & 3104L) != 0L) {
                    dirtyFlags |= viewModelPackBatteryOkGet ? 32768L : 16384L;
                }
                packBatteryIconDrawable = viewModelPackBatteryOkGet ? AppCompatResources.getDrawable(this.packBatteryIcon.getContext(), R.drawable.ic_tablerowdisclosure_checkmark_checked) : AppCompatResources.getDrawable(this.packBatteryIcon.getContext(), R.drawable.ic_tablerowdisclosure_x);
            }
            if ((dirtyFlags & 3136L) != 0L) {
                ObservableBoolean allReady = viewModel != null ? viewModel.getAllReady() : null;
                updateRegistration(6, allReady);
                // Defaults to false when no model or observable exists, which leaves the update
                // button disabled.
                viewModelAllReadyGet = allReady != null ? allReady.get() : false;
            }
            if ((dirtyFlags & 3200L) != 0L) {
                ObservableBoolean chargerOk = viewModel != null ? viewModel.getChargerOk() : null;
                updateRegistration(7, chargerOk);
                viewModelChargerOkGet = chargerOk != null ? chargerOk.get() : false;
                if ((dirtyFlags & 3200L) != 0L) {
                    dirtyFlags |= viewModelChargerOkGet ? 524288L : 262144L;
                }
                chargerIconDrawable = viewModelChargerOkGet ? AppCompatResources.getDrawable(this.chargerIcon.getContext(), R.drawable.ic_tablerowdisclosure_checkmark_checked) : AppCompatResources.getDrawable(this.chargerIcon.getContext(), R.drawable.ic_tablerowdisclosure_x);
            }
            if ((dirtyFlags & 3328L) != 0L) {
                ObservableBoolean phoneBatteryOk = viewModel != null ? viewModel.getPhoneBatteryOk() : null;
                updateRegistration(8, phoneBatteryOk);
                viewModelPhoneBatteryOkGet = phoneBatteryOk != null ? phoneBatteryOk.get() : false;
                if ((dirtyFlags & 3328L) != 0L) {
                    dirtyFlags |= viewModelPhoneBatteryOkGet ? 8192L : 4096L;
                }
                phoneBatteryIconDrawable = viewModelPhoneBatteryOkGet ? AppCompatResources.getDrawable(this.phoneBatteryIcon.getContext(), R.drawable.ic_tablerowdisclosure_checkmark_checked) : AppCompatResources.getDrawable(this.phoneBatteryIcon.getContext(), R.drawable.ic_tablerowdisclosure_x);
            }
        }
        if ((dirtyFlags & 3136L) != 0L) {
            // The button's enabled state is refreshed whenever slot 6, the view model or a full
            // invalidation is dirty, and is true only while allReady is true.
            this.updateButton.setEnabled(viewModelAllReadyGet);
        }
        // 2048L is only set by invalidateAll(): one-time setup of the listener and header texts
        if ((dirtyFlags & 2048L) != 0L) {
            this.updateButton.setOnClickListener(this.clickListener);
            this.standardHeader.setTitle(getRoot().getResources().getString(R.string.firmware_update));
            this.standardHeader.setDescription(getRoot().getResources().getString(R.string.firmware_prerequisites_desc));
        }
        if ((dirtyFlags & 3080L) != 0L) {
            // Images are applied only for dirty slots, so an unchanged row keeps its drawable
            // without being reloaded.
            ImageViewBindingAdapter.setImageDrawable(this.bikeDisarmedIcon, bikeDisarmedIconDrawable);
        }
        if ((dirtyFlags & 3200L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.chargerIcon, chargerIconDrawable);
        }
        if ((dirtyFlags & 3104L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.packBatteryIcon, packBatteryIconDrawable);
        }
        if ((dirtyFlags & 3328L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.phoneBatteryIcon, phoneBatteryIconDrawable);
        }
        if ((dirtyFlags & 3088L) != 0L) {
            TextViewBindingAdapter.setText(this.bikeTextView, bikeTextViewModelBikeTextGet);
        }
        if ((dirtyFlags & 3074L) != 0L) {
            TextViewBindingAdapter.setText(this.packBatteryTextView, packBatteryTextViewModelPackBatteryTextGet);
        }
        if ((dirtyFlags & 3073L) != 0L) {
            TextViewBindingAdapter.setText(this.chargerTextView, chargerTextViewModelChargerTextGet);
        }
        if ((dirtyFlags & 3076L) != 0L) {
            TextViewBindingAdapter.setText(this.phoneBatteryTextView, phoneBatteryTextViewModelPhoneBatteryTextGet);
        }
        // Runs the header's pending bindings last, after the title and description set above, so
        // both appear in the same pass.
        ViewDataBinding.executeBindingsOn(this.standardHeader);
    }
}
