/*
 * Keeps the firmware-check screen in step with a FirmwareCheckViewModel. Each of eight observable
 * fields on the view model owns one bit in mDirtyFlags, set by onFieldChange. Bit 8 marks a new
 * view model and bit 9 a full rebind. executeBindings takes and clears those bits under the lock,
 * re-reads only the fields the bits cover, and writes the values into the tagged views and the
 * included header. The constructor queues the first full pass through invalidateAll. A tap on the
 * continue button reaches onPositionClick, which forwards it to the view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.listener.PositionClickListener;

import com.ValvoRo.R;
import com.valvoro.ui.firmware.FirmwareCheckViewModel;

/**
 * Binding of fragment_firmware_introduction: the check's status and spinner, the current and
 * available MBB and BMS versions, and the continue button that is enabled once updates are found.
 */
public class FirmwareIntroductionBinding extends FragmentFirmwareIntroductionBinding implements PositionClickListener.ClickHandler {

    /**
     * Sized for 10 binding slots. Only slot 9 is filled from an include, so mapBindings puts an
     * IncludedHeaderBinding there and the constructor casts it as such.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 8 are tagged views, 9 is the header included in the root.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // Index 0 is the root layout, the one that holds the include. The three arrays pair the
        // include tag with slot 9 and with its layout resource.
        sIncludes.setIncludes(
            0, new String[]{"include_standard_header"}, new int[]{9}, new int[]{R.layout.include_standard_header});
        // Null because every view this binding touches is tagged, so none is looked up by id
        // alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout introductionContainer;
    @NonNull
    private final android.widget.TextView statusText;
    @NonNull
    private final android.widget.ProgressBar progressBar;
    @NonNull
    private final android.widget.LinearLayout updateList;
    @NonNull
    private final android.widget.TextView mbbCurrentText;
    @NonNull
    private final android.widget.TextView mbbUpdateText;
    @NonNull
    private final android.widget.TextView bmsCurrentText;
    @NonNull
    private final android.widget.TextView bmsUpdateText;
    @NonNull
    private final android.widget.Button continueButton;
    /**
     * Child binding of the header. Its pending state is folded into hasPendingBindings, and its
     * bindings run at the end of executeBindings.
     */
    @NonNull
    private final IncludedHeaderBinding standardHeader;
    // listeners
    @NonNull
    private final View.OnClickListener mCallback1;

    public FirmwareIntroductionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 10-element array by slot: 0 to 8 are the
        // tagged views and 9 is the header binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FirmwareIntroductionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observable slots. updateRegistration uses ids 0 to 7, and
        // onFieldChange rejects any id outside that range.
        super(bindingComponent, root, 8);
        this.introductionContainer = (android.widget.LinearLayout) bindings[0];
        // Each tag is cleared once its view has been taken from the array. The same is done for
        // every tagged view below.
        this.introductionContainer.setTag(null);
        this.statusText = (android.widget.TextView) bindings[1];
        this.statusText.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.updateList = (android.widget.LinearLayout) bindings[3];
        this.updateList.setTag(null);
        this.mbbCurrentText = (android.widget.TextView) bindings[4];
        this.mbbCurrentText.setTag(null);
        this.mbbUpdateText = (android.widget.TextView) bindings[5];
        this.mbbUpdateText.setTag(null);
        this.bmsCurrentText = (android.widget.TextView) bindings[6];
        this.bmsCurrentText.setTag(null);
        this.bmsUpdateText = (android.widget.TextView) bindings[7];
        this.bmsUpdateText.setTag(null);
        this.continueButton = (android.widget.Button) bindings[8];
        this.continueButton.setTag(null);
        this.standardHeader = (IncludedHeaderBinding) bindings[9];
        // Marks the header as contained in this binding, so executeBindingsOn can later run its
        // bindings from here.
        setContainedBinding(this.standardHeader);
        // Stores this binding on the root view so the binding can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        // Field initializers have already set every flag bit. invalidateAll narrows that to bit 9,
        // which every mask in executeBindings includes, and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is bit 9. Every check in executeBindings masks with 0x200 or 0x3xx, so
                // this single bit forces all eight values to be re-read, along with the one-time
                // header texts and the button listener.
                mDirtyFlags = 0x200L;
        }
        // The header is invalidated as well, so a full rebind also refreshes its title and
        // description.
        standardHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the header counts as pending for this binding too.
        if (standardHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 12 is accepted. Any other id returns false, so the caller can tell the
        // variable was not taken. A value of another type under id 12 fails the cast.
        if (12 == variableId) {
            setViewModel((FirmwareCheckViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FirmwareCheckViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 8 (0x100) is in every 0x3xx mask, so a new view model, or null, re-reads and
            // re-registers all eight observables. Bit 9, which covers the header and the listener,
            // is left alone.
            mDirtyFlags |= 0x100L;
        }
        // Observers of this binding learn that property 12 changed before the rebind is queued.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Local field ids 0 to 7 follow the updateRegistration order in executeBindings; each change
     * sets the flag bit of the same number.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: a change to mbbUpdateVersion arrives as local id 4 and sets 1 << 4 = 0x10. Only
        // the 0x310 checks in executeBindings include that bit, so only the MBB update text is
        // re-read and set. Out-of-range ids and nonzero field ids return false and leave the flags
        // unchanged.
        if (localFieldId < 0 || localFieldId > 7 || fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A field change during this pass
        // therefore sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass works against one view model.
        FirmwareCheckViewModel viewModel = mViewModel;
        // When there is no view model, these defaults stay in place: null texts, visibility 0
        // (View.VISIBLE) for the progress bar and the update list, and a disabled continue button.
        String viewModelStatusTextGet = null;
        int viewModelProgressVisibilityGet = 0;
        int viewModelUpdateListVisibilityGet = 0;
        String viewModelMbbCurrentVersionGet = null;
        String viewModelMbbUpdateVersionGet = null;
        String viewModelBmsCurrentVersionGet = null;
        String viewModelBmsUpdateVersionGet = null;
        boolean viewModelUpdatesFoundGet = false;

        if ((dirtyFlags & 0x301L) != 0) {
            ObservableField<String> viewModelStatusText = viewModel != null ? viewModel.getStatusText() : null;
            // Re-registering slot 0 moves the listener from any earlier statusText object to the
            // current one, or drops it when the result is null. Slots 1 to 7 below follow the same
            // pattern.
            updateRegistration(0, viewModelStatusText);
            if (viewModelStatusText != null) {
                viewModelStatusTextGet = viewModelStatusText.get();
            }
        }
        if ((dirtyFlags & 0x302L) != 0) {
            ObservableInt viewModelProgressVisibility = viewModel != null ? viewModel.getProgressVisibility() : null;
            updateRegistration(1, viewModelProgressVisibility);
            if (viewModelProgressVisibility != null) {
                viewModelProgressVisibilityGet = viewModelProgressVisibility.get();
            }
        }
        if ((dirtyFlags & 0x304L) != 0) {
            ObservableInt viewModelUpdateListVisibility = viewModel != null ? viewModel.getUpdateListVisibility() : null;
            updateRegistration(2, viewModelUpdateListVisibility);
            if (viewModelUpdateListVisibility != null) {
                viewModelUpdateListVisibilityGet = viewModelUpdateListVisibility.get();
            }
        }
        if ((dirtyFlags & 0x308L) != 0) {
            ObservableField<String> viewModelMbbCurrentVersion = viewModel != null ? viewModel.getMbbCurrentVersion() : null;
            updateRegistration(3, viewModelMbbCurrentVersion);
            if (viewModelMbbCurrentVersion != null) {
                viewModelMbbCurrentVersionGet = viewModelMbbCurrentVersion.get();
            }
        }
        if ((dirtyFlags & 0x310L) != 0) {
            ObservableField<String> viewModelMbbUpdateVersion = viewModel != null ? viewModel.getMbbUpdateVersion() : null;
            updateRegistration(4, viewModelMbbUpdateVersion);
            if (viewModelMbbUpdateVersion != null) {
                viewModelMbbUpdateVersionGet = viewModelMbbUpdateVersion.get();
            }
        }
        if ((dirtyFlags & 0x320L) != 0) {
            ObservableField<String> viewModelBmsCurrentVersion = viewModel != null ? viewModel.getBmsCurrentVersion() : null;
            updateRegistration(5, viewModelBmsCurrentVersion);
            if (viewModelBmsCurrentVersion != null) {
                viewModelBmsCurrentVersionGet = viewModelBmsCurrentVersion.get();
            }
        }
        if ((dirtyFlags & 0x340L) != 0) {
            ObservableField<String> viewModelBmsUpdateVersion = viewModel != null ? viewModel.getBmsUpdateVersion() : null;
            updateRegistration(6, viewModelBmsUpdateVersion);
            if (viewModelBmsUpdateVersion != null) {
                viewModelBmsUpdateVersionGet = viewModelBmsUpdateVersion.get();
            }
        }
        if ((dirtyFlags & 0x380L) != 0) {
            ObservableBoolean viewModelUpdatesFound = viewModel != null ? viewModel.getUpdatesFound() : null;
            updateRegistration(7, viewModelUpdatesFound);
            if (viewModelUpdatesFound != null) {
                viewModelUpdatesFoundGet = viewModelUpdatesFound.get();
            }
        }
        // The header texts and the button listener are set once, on the full rebind.
        if ((dirtyFlags & 0x200L) != 0) {
            this.standardHeader.setTitle(getRoot().getResources().getString(R.string.firmware_update));
            this.standardHeader.setDescription(getRoot().getResources().getString(R.string.firmware_intro_desc));
            // mCallback1 is created once in the constructor, so attaching it on bit 9 alone is
            // enough.
            this.continueButton.setOnClickListener(mCallback1);
        }
        // Values are applied only after all reads. Each write uses the same mask as its read, so a
        // view whose data did not change is not written.
        if ((dirtyFlags & 0x301L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, viewModelStatusTextGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            // The view model's int goes to setVisibility unchanged, so it should be one of the
            // View visibility constants.
            this.progressBar.setVisibility(viewModelProgressVisibilityGet);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            this.updateList.setVisibility(viewModelUpdateListVisibilityGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            TextViewBindingAdapter.setText(this.mbbCurrentText, viewModelMbbCurrentVersionGet);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            TextViewBindingAdapter.setText(this.mbbUpdateText, viewModelMbbUpdateVersionGet);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            TextViewBindingAdapter.setText(this.bmsCurrentText, viewModelBmsCurrentVersionGet);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            TextViewBindingAdapter.setText(this.bmsUpdateText, viewModelBmsUpdateVersionGet);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            // The button is enabled only while updatesFound is true. A false value or a missing
            // field leaves it disabled.
            this.continueButton.setEnabled(viewModelUpdatesFoundGet);
        }
        // Runs the header's own pending bindings after its title and description were set above.
        executeBindingsOn(standardHeader);
    }

    /**
     * sourceId is not checked because mCallback1, built with id 1, is the only click listener
     * here.
     */
    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // Without a view model a click does nothing.
        FirmwareCheckViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.goToPrerequisites();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.statusText
        flag 1 (0x2L): viewModel.progressVisibility
        flag 2 (0x4L): viewModel.updateListVisibility
        flag 3 (0x8L): viewModel.mbbCurrentVersion
        flag 4 (0x10L): viewModel.mbbUpdateVersion
        flag 5 (0x20L): viewModel.bmsCurrentVersion
        flag 6 (0x40L): viewModel.bmsUpdateVersion
        flag 7 (0x80L): viewModel.updatesFound
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
    flag mapping end*/
}
