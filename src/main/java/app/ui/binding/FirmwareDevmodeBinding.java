/*
 * Binds a FirmwareDevModeViewModel to a developer screen with a sign-in button, three scope
 * buttons and an included standard header. The model's signInVisibility is observed as local field
 * 0, and its int is written straight into setVisibility, so the model must hold one of View's
 * visibility constants. The header title and description strings and the three click listeners are
 * applied only on the full-rebind bit. Every pass also runs the header's own pending bindings, and
 * invalidateAll and hasPendingBindings include the header, so both refresh together.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.ui.listener.PositionClickListener;

import com.ValvoRo.R;
import com.valvoro.ui.firmware.FirmwareDevModeViewModel;

/**
 * Binding of fragment_firmware_devmode: the sign-in button shows while signInVisibility says so,
 * and the three scope buttons pick MBB only, BMS only or both.
 */
public class FirmwareDevmodeBinding extends FragmentFirmwareDevmodeBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 3 are tagged views, 4 is the header included in the root, 5 is found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(
            0, new String[]{"include_standard_header"}, new int[]{4}, new int[]{R.layout.include_standard_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sign_in_button, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout devmodeContainer;
    @NonNull
    private final android.widget.Button btnUploadMbb;
    @NonNull
    private final android.widget.Button btnUploadBms;
    @NonNull
    private final android.widget.Button btnFirmwareAll;
    @NonNull
    private final IncludedHeaderBinding standardHeader;
    // listeners
    @NonNull
    private final View.OnClickListener mCallback1;
    @NonNull
    private final View.OnClickListener mCallback2;
    @NonNull
    private final View.OnClickListener mCallback3;

    public FirmwareDevmodeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FirmwareDevmodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares one local field, signInVisibility; slot 5, the view found by sign_in_button,
        // goes to the parent.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            );
        this.devmodeContainer = (android.widget.LinearLayout) bindings[0];
        this.devmodeContainer.setTag(null);
        this.btnUploadMbb = (android.widget.Button) bindings[1];
        this.btnUploadMbb.setTag(null);
        this.btnUploadBms = (android.widget.Button) bindings[2];
        this.btnUploadBms.setTag(null);
        this.btnFirmwareAll = (android.widget.Button) bindings[3];
        this.btnFirmwareAll.setTag(null);
        this.standardHeader = (IncludedHeaderBinding) bindings[4];
        // Registers this binding as the header's container, so rebinds the header requests are
        // scheduled through this binding.
        setContainedBinding(this.standardHeader);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 3);
        // Runs after the three listeners exist, since the full rebind attaches them. Source ids 1,
        // 2 and 3 go to the MBB, BMS and both-modules buttons and are the values onPositionClick
        // switches on.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Also marks the header for a full rebind, so both are redrawn by the next pass.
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
        // Header work still waiting counts as pending here, even when this binding's own flag is
        // clear.
        if (standardHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 12 is accepted; other ids return false.
        if (12 == variableId) {
            setViewModel((FirmwareDevModeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FirmwareDevModeViewModel ViewModel) {
        // mViewModel is the parent's field; the click handler and executeBindings both read it
        // from there.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSignInVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSignInVisibility(ObservableInt ViewModelSignInVisibility, int fieldId) {
        // Only fieldId 0 sets bit 0x1; returning true makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so a change during this pass waits in mDirtyFlags
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelSignInVisibilityGet = 0;
        FirmwareDevModeViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {
            ObservableInt viewModelSignInVisibility = viewModel != null ? viewModel.getSignInVisibility() : null;
            // A null field, when no model is set, still goes to updateRegistration, which drops
            // the listener from a previous model's field.
            updateRegistration(0, viewModelSignInVisibility);
            if (viewModelSignInVisibility != null) {
                viewModelSignInVisibilityGet = viewModelSignInVisibility.get();
            }
        }
        // The header texts and the button listeners are set once, on the full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.standardHeader.setTitle(getRoot().getResources().getString(R.string.firmware_devmode_title));
            this.standardHeader.setDescription(getRoot().getResources().getString(R.string.firmware_devmode_desc));
            this.btnUploadMbb.setOnClickListener(mCallback1);
            this.btnUploadBms.setOnClickListener(mCallback2);
            this.btnFirmwareAll.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // For example, with no model the value stays 0, which is View.VISIBLE, so the button
            // shows; a model holding 8 (View.GONE) removes it from the layout. Any of the three
            // bits reapplies the value.
            this.signInButton.setVisibility(viewModelSignInVisibilityGet);
        }
        // Runs on every pass, so header changes scheduled through this binding are applied even
        // when no flag here is set.
        executeBindingsOn(standardHeader);
    }

    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // Without a view model a click does nothing.
        FirmwareDevModeViewModel viewModel = mViewModel;
        if (viewModel == null) {
            return;
        }
        // Button order maps to scope: 1 calls selectMbbOnly, 2 calls selectBmsOnly and 3 calls
        // selectBothModules; other ids do nothing.
        switch(sourceId) {
            case 1: {
                viewModel.selectMbbOnly();
                break;
            }
            case 2: {
                viewModel.selectBmsOnly();
                break;
            }
            case 3: {
                viewModel.selectBothModules();
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.signInVisibility
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
