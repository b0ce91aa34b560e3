/*
 * Binds a DrawerViewModel to a drawer made of one warning line and five text entries. The model's
 * delegateState is registered as local field 0, so a change to it sets bit 0x1 and the next rebind
 * recomputes the warning's visibility; setViewModel sets 0x2 for the same step. The five entry
 * listeners are attached only on the full-rebind bit 0x4. Each forwards a click with its own
 * source id to onPositionClick, which picks the model method from that id.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.delegate.DrawerViewModel;
import app.ui.listener.PositionClickListener;

import com.valvoro.utility.BindingAdapters;

/**
 * Binding of include_drawer: the temperature warning shows while the view model's delegate state
 * is set, and each entry forwards its click to the view model, which hands it to the DrawerView.
 */
public class DrawerBinding extends AbstractItemBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout drawerContainer;
    @NonNull
    private final android.widget.TextView temperatureWarning;
    @NonNull
    private final android.widget.TextView firmwareEntry;
    @NonNull
    private final android.widget.TextView logsEntry;
    @NonNull
    private final android.widget.TextView warningsEntry;
    @NonNull
    private final android.widget.TextView bluetoothHelpEntry;
    @NonNull
    private final android.widget.TextView aboutEntry;
    // listeners
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;

    public DrawerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold the container, the warning text and the five entries in layout order;
        // no ids or includes are needed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DrawerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares one local field, delegateState.
        super(bindingComponent, root, 1);
        this.drawerContainer = (android.widget.LinearLayout) bindings[0];
        this.drawerContainer.setTag(null);
        this.temperatureWarning = (android.widget.TextView) bindings[1];
        this.temperatureWarning.setTag(null);
        this.firmwareEntry = (android.widget.TextView) bindings[2];
        this.firmwareEntry.setTag(null);
        this.logsEntry = (android.widget.TextView) bindings[3];
        this.logsEntry.setTag(null);
        this.warningsEntry = (android.widget.TextView) bindings[4];
        this.warningsEntry.setTag(null);
        this.bluetoothHelpEntry = (android.widget.TextView) bindings[5];
        this.bluetoothHelpEntry.setTag(null);
        this.aboutEntry = (android.widget.TextView) bindings[6];
        this.aboutEntry.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 3);
        mCallback4 = new PositionClickListener(this, 4);
        mCallback5 = new PositionClickListener(this, 5);
        // Comes after the five listeners exist, since the full rebind attaches them. Ids 1 to 5
        // belong to the firmware, logs, warnings, Bluetooth help and about entries, in that order.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the full-rebind bit only, so the first executeBindings computes the warning
                // and attaches all five listeners.
                mDirtyFlags = 0x4L;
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
        // 12 is the only accepted variable id; any other returns false without touching the
        // binding.
        if (12 == variableId) {
            setViewModel((DrawerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DrawerViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Fires this binding's own property 12 change to its listeners, then schedules the rebind.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDelegateState((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDelegateState(ObservableBoolean ViewModelDelegateState, int fieldId) {
        // fieldId 0 is the only id that marks the flag; returning true has the base class schedule
        // a rebind.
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
            // Copies and clears the flags under the lock, so a delegateState change that arrives
            // during this pass sets a fresh bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DrawerViewModel viewModel = this.viewModel;
        ObservableBoolean viewModelDelegateState = null;
        boolean viewModelDelegateStateGet = false;

        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.delegateState
                    viewModelDelegateState = viewModel.getDelegateState();
                }
                // Called with null when there is no model, which removes the listener from a
                // previous model's delegateState.
                updateRegistration(0, viewModelDelegateState);
                if (viewModelDelegateState != null) {
                    viewModelDelegateStateGet = viewModelDelegateState.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // For example, a delegateState change alone gives flags 0x1; 0x1 & 0x7 is nonzero, so
            // only the visibility is reapplied, and 0x1 & 0x4 is 0, so the listeners stay. With no
            // model, false is passed.
            BindingAdapters.setVisibleIf(this.temperatureWarning, viewModelDelegateStateGet);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.firmwareEntry.setOnClickListener(mCallback1);
            this.logsEntry.setOnClickListener(mCallback2);
            this.warningsEntry.setOnClickListener(mCallback3);
            this.bluetoothHelpEntry.setOnClickListener(mCallback4);
            this.aboutEntry.setOnClickListener(mCallback5);
        }
    }

    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // A click with no view model set does nothing.
        DrawerViewModel viewModel = this.viewModel;
        // The model is read at click time rather than when the listeners were attached, so a later
        // setViewModel takes effect without reattaching them.
        if (viewModel == null) {
            return;
        }
        // Firmware calls delegateStart, logs calls delegateResume, warnings calls delegatePause,
        // Bluetooth help calls delegateStop and about calls delegateDestroy; an id outside 1 to 5
        // does nothing.
        switch(sourceId) {
            case 1:
                viewModel.delegateStart();
                break;
            case 2:
                viewModel.delegateResume();
                break;
            case 3:
                viewModel.delegatePause();
                break;
            case 4:
                viewModel.delegateStop();
                break;
            case 5:
                viewModel.delegateDestroy();
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.delegateState
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
