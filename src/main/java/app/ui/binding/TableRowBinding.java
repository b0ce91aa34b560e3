/*
 * Binds one motorcycle row to a MotorcycleRowViewModel: the device name fills titleView, the
 * model's loading flag shows or hides progressBar, and a tap on the row calls connect. The two
 * observables sit in slots 0 and 1 and mark bits 1 and 2; setViewModel marks bit 4 and
 * invalidateAll bit 8. executeBindings copies and clears the bits under the lock, re-reads only
 * the dirty slots, and attaches the click listener on a full invalidation.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.listener.PositionClickListener;

import com.ValvoRo.R;
import com.valvoro.ui.connect.MotorcycleRowViewModel;

public class TableRowBinding extends BaseTableRowBinding implements PositionClickListener.ClickHandler {
    private static final SparseIntArray VIEWS_WITH_IDS;
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private final View.OnClickListener clickListener;
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    static {
        INCLUDES = null;
        VIEWS_WITH_IDS = new SparseIntArray();
        // Only the disclosure view is found by id, in slot 3; the constructor takes the title from
        // slot 1, the progress bar from slot 2 and the root from slot 0.
        VIEWS_WITH_IDS.put(R.id.tablerow_disclosure, 3);
    }

    public TableRowBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, VIEWS_WITH_IDS));
    }

    private TableRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 as the observable slot count, matching the two updateRegistration slots used in
        // executeBindings.
        super(bindingComponent, root, 2, (ProgressBar) bindings[2], (View) bindings[3], (TextView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // onPositionClick ignores its position argument, so the 1 here does not affect what a
        // click does.
        this.clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Slot 0 holds the device name observable; only fieldId 0, the whole-value notification, marks
     * bit 1.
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
     * Slot 1 holds the observable from getLoading; a change marks bit 2, so the next pass
     * recomputes the progress bar's visibility.
     */
    private boolean onChangeViewModelConnected(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 alone is enough because every mask in executeBindings includes it.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelConnected((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;
        // Id 6 matches the id notified in setViewModel; any other id returns false.
        if (6 == variableId) {
            setViewModel((MotorcycleRowViewModel) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(MotorcycleRowViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 4 is in both the 13 and 14 masks, so a new model re-reads and re-registers both
            // observables, dropping listeners on the old model's fields.
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Bound to rootLayout, so a tap anywhere on the row calls connect; with no model attached the
     * tap does nothing.
     */
    @Override
    public final void onPositionClick(int position, View view) {
        MotorcycleRowViewModel viewModel1 = this.viewModel;
        boolean viewModelNull = viewModel1 != null;
        if (viewModelNull) {
            viewModel1.connect();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing in one locked step keeps changes that arrive during this pass
            // for a later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String titleViewModelTitleGet = null;
        boolean viewModelConnectedGet = false;
        int progressBarVisibility = 0;
        MotorcycleRowViewModel viewModel = this.viewModel;
        ObservableBoolean observableBoolean = null;
        // 15 covers bits 1, 2, 4 and 8; for example a loading change leaves dirtyFlags at 2, which
        // fails the title mask 13 and passes the progress mask 14, so only the progress bar's
        // visibility is updated.
        if ((dirtyFlags & 15L) != 0L) {
            if ((dirtyFlags & 13L) != 0L) {
                ObservableField<String> title = viewModel != null ? viewModel.getDeviceName() : null;
                updateRegistration(0, title);
                if (title != null) {
                    titleViewModelTitleGet = title.get();
                }
            }
            if ((dirtyFlags & 14L) != 0L) {
                if (viewModel != null) {
                    // The progress state is read from getLoading, even though the local
                    // variable and handler are named connected.
                    observableBoolean = viewModel.getLoading();
                }
                // Registering null when there is no model removes any listener held in slot 1.
                updateRegistration(1, observableBoolean);
                viewModelConnectedGet = observableBoolean != null ? observableBoolean.get() : false;
                if ((dirtyFlags & 14L) != 0L) {
                    dirtyFlags |= viewModelConnectedGet ? 32L : 16L;
                }
                // INVISIBLE rather than GONE keeps the bar's space in the layout while hidden;
                // without a model the flag reads false and the bar stays invisible.
                progressBarVisibility = viewModelConnectedGet ? View.VISIBLE : View.INVISIBLE;
            }
        }
        if ((dirtyFlags & 8L) != 0L) {
            // Attached only on a full invalidation, because the listener object never changes
            // after construction.
            this.rootLayout.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 14L) != 0L) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
        if ((dirtyFlags & 13L) != 0L) {
            // With no view model the title stays null and is passed unchanged to setText.
            TextViewBindingAdapter.setText(this.titleView, titleViewModelTitleGet);
        }
    }
}
