/*
 * Binds one selectable row to a WelcomeAgreementPresenter held in the inherited viewModel field.
 * The presenter's message observable is local field 0 and is shown in the inherited title view,
 * and a tap on the row calls submitAgreement. The dirty bits are 0x1 for the message, 0x2 for a
 * new presenter and 0x4 for a full rebind. executeBindings takes and clears them, re-registers and
 * reads the message when any bit is set, and attaches the tap listener only on a full rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.listener.PositionClickListener;

import com.ValvoRo.R;
import com.valvoro.ui.welcome.WelcomeAgreementPresenter;

/**
 * Binding of row_model_selection: the model name from the WelcomeAgreementPresenter bound as
 * modelItemViewModel (variable 5), and a row tap that submits its agreement.
 */
public class ModelSelectionRowBinding extends AbstractWelcomeItemBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The divider has no expression and is found by id in slot 2. The title in slot 1 is found
        // by its tag.
        sViewsWithIds.put(R.id.divider, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rowLayout;
    // listeners
    @NonNull
    private final View.OnClickListener mCallback1;

    public ModelSelectionRowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ModelSelectionRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives one local field plus the divider and title views, in the order
        // its constructor declares them.
        super(bindingComponent, root, 1
            , (View) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rowLayout = (android.widget.LinearLayout) bindings[0];
        this.rowLayout.setTag(null);
        // Only the tagged views have their tags cleared, and the divider, found by id, keeps its
        // tag.
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-rebind bit is set, and it lies inside the 0x7 read mask, so the
                // message is reread as well as the listener being attached.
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
        // 5 is this row's variable id for the presenter, and any other id returns false.
        if (5 == variableId) {
            setViewModel((WelcomeAgreementPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable WelcomeAgreementPresenter ViewModel) {
        // Stored in the field inherited from the base class, which executeBindings and
        // onPositionClick both read.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The cast holds because slot 0 is only ever registered with the presenter's
                // message field.
                return onChangeViewModelMessage((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMessage(ObservableField<String> ViewModelMessage, int fieldId) {
        // Only field id 0, a new value of the whole field, marks the row dirty.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are copied and cleared together under the lock, so a message change during
            // the pass schedules another one.
            mDirtyFlags = 0;
        }
        WelcomeAgreementPresenter viewModel = this.viewModel;
        ObservableField<String> viewModelMessage = null;
        String viewModelMessageGet = null;

        // 0x7 is the message, a new viewModel and the full rebind.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.getMessage()
                viewModelMessage = viewModel.getMessage();
            }
            // Registering null when there is no presenter drops the listener on the previous
            // presenter's message, so an old presenter no longer rebinds this row.
            updateRegistration(0, viewModelMessage);

            if (viewModelMessage != null) {
                // read viewModel.getMessage().get()
                viewModelMessageGet = viewModelMessage.get();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener is set only on full rebinds, since the same instance serves every
            // presenter.
            this.rowLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Without a presenter or a message the title gets null text.
            TextViewBindingAdapter.setText(this.title, viewModelMessageGet);
        }
    }

    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // Without a view model the tap does nothing.
        WelcomeAgreementPresenter viewModel = this.viewModel;
        if (viewModel != null) {
            // Only the presenter is called, and the tapped view is not passed on.
            viewModel.submitAgreement();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.message
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
