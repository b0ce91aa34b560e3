/*
 * Shows one ECU's firmware update in a row. Four observable fields of FirmwareUpdateViewModel2 set
 * bits 0 to 3 of mDirtyFlags through onFieldChange, a new view model sets bit 4 and a full rebind
 * sets bit 5. executeBindings then reads and applies only what those bits select. The name and the
 * version each have their own text view, while the percent and the update state share one mask and
 * together drive the progress bar's visibility, spinning and level. Each pass re-registers the
 * field listeners on the current view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valvoro.ui.firmware.FirmwareUpdateViewModel2;

/**
 * Binding of row_update_ecu_item: the ECU's name, the version being installed and the upload
 * progress and state of one FirmwareUpdateViewModel2.
 */
public class UpdateEcuItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no included layouts and no id-only views: the four views come from their
        // binding tags, which the constructor clears again.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout ecuItemContainer;
    @NonNull
    private final android.widget.TextView componentNameText;
    @NonNull
    private final android.widget.TextView versionText;
    @NonNull
    private final android.widget.ProgressBar progressBar;
    // variables
    @Nullable
    private FirmwareUpdateViewModel2 mViewModel;

    public UpdateEcuItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 4 views, and the super call below reserves 4 listener slots; the
        // slot numbers match flag bits 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private UpdateEcuItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4);
        this.ecuItemContainer = (android.widget.LinearLayout) bindings[0];
        this.ecuItemContainer.setTag(null);
        this.componentNameText = (android.widget.TextView) bindings[1];
        this.componentNameText.setTag(null);
        this.versionText = (android.widget.TextView) bindings[2];
        this.versionText.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[3];
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 5 is set. It is in every mask, so the next pass reads all four fields
                // and rewrites all three views.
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
        // 12 is the only variable id accepted. Other ids return false, and a non-null object of
        // another type fails the cast.
        if (12 == variableId) {
            setViewModel((FirmwareUpdateViewModel2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable FirmwareUpdateViewModel2 ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 4 is in every mask, so a new or null view model rewrites the whole row. With
            // null, the texts and the state become null and the percent 0, which leaves the bar
            // visible, determinate and at 0.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Local field 0 is the component name, 1 the version text, 2 the percent complete and 3 the
     * update state; each change sets the flag bit of the same number.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots outside 0 to 3 and changes with a fieldId other than 0 are ignored and report
        // false, so they schedule no pass.
        if (localFieldId < 0 || localFieldId > 3 || fieldId != 0) {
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
        synchronized(this) {
            // Reading and zeroing the flags inside the lock lets a change made during this pass
            // set new bits and trigger another pass, rather than being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FirmwareUpdateViewModel2 viewModel = mViewModel;
        String viewModelComponentNameGet = null;
        String viewModelVersionTextGet = null;
        int viewModelPercentCompleteGet = 0;
        FirmwareUpdateViewModel2.State viewModelUpdateStateGet = null;

        if ((dirtyFlags & 0x31L) != 0) {
            ObservableField<String> viewModelComponentName = viewModel != null ? viewModel.getComponentName() : null;
            updateRegistration(0, viewModelComponentName);
            if (viewModelComponentName != null) {
                viewModelComponentNameGet = viewModelComponentName.get();
            }
        }
        if ((dirtyFlags & 0x32L) != 0) {
            ObservableField<String> viewModelVersionText = viewModel != null ? viewModel.getVersionText() : null;
            updateRegistration(1, viewModelVersionText);
            if (viewModelVersionText != null) {
                viewModelVersionTextGet = viewModelVersionText.get();
            }
        }
        // 0x3c is bits 2 to 5, so the percent is read again when the state changes too, because
        // the bar's level depends on both.
        if ((dirtyFlags & 0x3cL) != 0) {
            ObservableInt viewModelPercentComplete = viewModel != null ? viewModel.getPercentComplete() : null;
            updateRegistration(2, viewModelPercentComplete);
            if (viewModelPercentComplete != null) {
                viewModelPercentCompleteGet = viewModelPercentComplete.get();
            }
        }
        // A percent change also rereads the state, so each pass applies visibility, spinning and
        // level from one matching pair.
        if ((dirtyFlags & 0x3cL) != 0) {
            ObservableField<FirmwareUpdateViewModel2.State> viewModelUpdateState = viewModel != null ? viewModel.getUpdateState() : null;
            updateRegistration(3, viewModelUpdateState);
            if (viewModelUpdateState != null) {
                viewModelUpdateStateGet = viewModelUpdateState.get();
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.componentNameText, viewModelComponentNameGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.versionText, viewModelVersionTextGet);
        }
        if ((dirtyFlags & 0x3cL) != 0) {
            // Stopped hides the bar, indeterminate spins, complete shows it full.
            this.progressBar.setVisibility(viewModelUpdateStateGet == FirmwareUpdateViewModel2.State.STOPPED ? View.INVISIBLE : View.VISIBLE);
            // Any state other than INDETERMINATE, null included, makes the bar determinate.
            this.progressBar.setIndeterminate(viewModelUpdateStateGet == FirmwareUpdateViewModel2.State.INDETERMINATE);
            // Example: state COMPLETE with percent 40 shows 100, while any other state, including
            // null, shows the percent as read, here 40.
            this.progressBar.setProgress(viewModelUpdateStateGet == FirmwareUpdateViewModel2.State.COMPLETE ? 100 : viewModelPercentCompleteGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.componentName
        flag 1 (0x2L): viewModel.versionText
        flag 2 (0x4L): viewModel.percentComplete
        flag 3 (0x8L): viewModel.updateState
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
