/*
 * Keeps the firmware update screen in step with a FirmwareUpdateViewModel. Three observable fields
 * each own a dirty bit set by onFieldChange: status message, update visibility and result
 * visibility. Bit 3 marks a new view model and bit 4 a full rebind. executeBindings takes and
 * clears the bits, re-reads what they cover, writes the values to the title, subtitle, footer and
 * done button, and hands the ECU list with its item binding to the RecyclerView. Two click
 * listeners send footer and done taps through onPositionClick to the view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.listener.PositionClickListener;

import com.ValvoRo.R;
import com.valvoro.ui.firmware.FirmwareUpdateViewModel;
import com.valvoro.ui.firmware.FirmwareUpdateViewModel2;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * Binding of fragment_firmware_update: the status line, one row per ECU being updated, the cancel
 * footer while updating and the done button once the run has finished.
 */
public class FirmwareUpdateBinding extends FirmwareBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 are tagged views, 6 to 8 are found by id.
        sIncludes = null;
        // Slots 6 to 8 are the two guidelines and the divider. No expression writes to them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gl_left_gutter, 6);
        sViewsWithIds.put(R.id.gl_right_gutter, 7);
        sViewsWithIds.put(R.id.divider, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout updateContainer;
    @NonNull
    private final android.widget.Button doneButton;
    // listeners
    @NonNull
    private final View.OnClickListener mCallback1;
    @NonNull
    private final View.OnClickListener mCallback2;

    public FirmwareUpdateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: 0 is the root, 1 to 5 are the tagged views, and 6 to 8 are the views found by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FirmwareUpdateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots, ids 0 to 2. The title, subtitle, guidelines, divider, list and
        // footer go to the base class, while the root and the done button are kept here.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (View) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.updateContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.updateContainer.setTag(null);
        // The base class holds these views, but their layout tags are cleared here like the
        // others.
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.recyclerView.setTag(null);
        this.footerText.setTag(null);
        this.doneButton = (android.widget.Button) bindings[5];
        this.doneButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        // Ids 1 and 2 are the case labels in onPositionClick: 1 is the footer and 2 is the done
        // button.
        mCallback2 = new PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 4 (0x10) is in every mask of executeBindings, so it forces a full pass that
                // includes attaching the one-time listeners.
                mDirtyFlags = 0x10L;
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
        // Only variable id 12 is taken. Any other id returns false.
        if (12 == variableId) {
            setViewModel((FirmwareUpdateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FirmwareUpdateViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 3 (0x8) is in the 0x19, 0x1a, 0x1c and 0x18 masks, so a new view model re-reads
            // all three observables and the ECU list.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Local field 0 is the status message, 1 the update visibility and 2 the result visibility;
     * each change sets the flag bit of the same number.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: resultVisibility changes as local id 2 and sets 0x4. Only the 0x1c checks
        // include that bit, so only the done button's visibility is applied.
        if (localFieldId < 0 || localFieldId > 2 || fieldId != 0) {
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
            // Snapshot and clear under the lock, so changes made during this pass schedule another
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FirmwareUpdateViewModel viewModel = this.viewModel;
        // With no view model the title is cleared, and the subtitle, footer and done button get
        // visibility 0 (View.VISIBLE). The list is not touched, because the adapter step below is
        // skipped.
        String viewModelStatusMessageGet = null;
        int viewModelUpdateVisibilityGet = 0;
        int viewModelResultVisibilityGet = 0;
        ItemBinding<FirmwareUpdateViewModel2> viewModelEcuItemBinding = null;
        ObservableList<FirmwareUpdateViewModel2> viewModelEcuStates = null;

        if ((dirtyFlags & 0x19L) != 0) {
            ObservableField<String> viewModelStatusMessage = viewModel != null ? viewModel.getStatusMessage() : null;
            updateRegistration(0, viewModelStatusMessage);
            if (viewModelStatusMessage != null) {
                viewModelStatusMessageGet = viewModelStatusMessage.get();
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            ObservableInt viewModelUpdateVisibility = viewModel != null ? viewModel.getUpdateVisibility() : null;
            updateRegistration(1, viewModelUpdateVisibility);
            if (viewModelUpdateVisibility != null) {
                viewModelUpdateVisibilityGet = viewModelUpdateVisibility.get();
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            ObservableInt viewModelResultVisibility = viewModel != null ? viewModel.getResultVisibility() : null;
            updateRegistration(2, viewModelResultVisibility);
            if (viewModelResultVisibility != null) {
                viewModelResultVisibilityGet = viewModelResultVisibility.get();
            }
        }
        // The item binding and the list are not watched fields. They are re-read only on a new
        // view model or a full rebind.
        if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {
            viewModelEcuItemBinding = viewModel.getEcuItemBinding();
            viewModelEcuStates = viewModel.getEcuStates();
        }
        // The listeners are set once, on the full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.footerText.setOnClickListener(mCallback1);
            this.doneButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, viewModelStatusMessageGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // One value drives both the subtitle and the cancel footer, so they show and hide
            // together.
            this.subtitleView.setVisibility(viewModelUpdateVisibilityGet);
            this.footerText.setVisibility(viewModelUpdateVisibilityGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.doneButton.setVisibility(viewModelResultVisibilityGet);
        }
        if ((dirtyFlags & 0x18L) != 0 && viewModelEcuItemBinding != null) {
            // The adapter follows changes of the observable list itself.
            BindingRecyclerViewAdapters.setAdapter(this.recyclerView, viewModelEcuItemBinding, viewModelEcuStates,
                (BindingRecyclerViewAdapter<FirmwareUpdateViewModel2>) null, null, null);
        }
    }

    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // Without a view model a click does nothing.
        FirmwareUpdateViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            return;
        }
        // Source ids come from the listener constructors: 1, the footer, opens the cancel dialog,
        // and 2, the done button, refreshes the firmware list. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                viewModel.showCancelDialog();
                break;
            }
            case 2: {
                viewModel.refreshFirmwareList();
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.statusMessage
        flag 1 (0x2L): viewModel.updateVisibility
        flag 2 (0x4L): viewModel.resultVisibility
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
