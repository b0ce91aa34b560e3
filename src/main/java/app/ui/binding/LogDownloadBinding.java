/*
 * Keeps a log-download screen in step with five observables of LogDownloadViewModel: maximum
 * progress, progress, percent, status message and the logs-loaded flag. Each observable has a
 * local field id from 0 to 4 and a dirty bit of the same number. setViewModel sets bit 5 and
 * invalidateAll sets bit 6. executeBindings takes and clears all bits under the lock, rereads and
 * re-registers only the observables whose masks match, and then writes the matching views. The
 * send button's click goes through a PositionClickListener back into onPositionClick, which
 * forwards it to the view model.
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

import com.valvoro.ui.logs.LogDownloadViewModel;
import com.valvoro.utility.BindingAdapters;

/**
 * Binding of activity_log_download: progress bar and percent, status message, and the send button
 * that shows once the logs are loaded.
 */
public class LogDownloadBinding extends ViewDataBinding implements PositionClickListener.ClickHandler {

    /**
     * Null because the layout has no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The toolbar has no binding expression and is found by its id, so it gets slot 5 after
        // the tagged views in slots 0 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ValvoRo.R.id.tb_motorcycle_logs_download, 5);
    }
    // views
    @NonNull
    public final android.widget.ProgressBar pbMotorcycleLogs;
    @NonNull
    public final android.widget.TextView tvMotorcycleLogsProgressPercent;
    @NonNull
    public final android.widget.TextView tvMotorcycleLogsLoading;
    @NonNull
    public final android.widget.Button btnSendLogs;
    @NonNull
    public final androidx.appcompat.widget.Toolbar tbMotorcycleLogsDownload;
    @NonNull
    private final android.widget.LinearLayout logDownloadContainer;
    // variables
    @Nullable
    protected LogDownloadViewModel mViewModel;
    // listeners
    private final View.OnClickListener mCallback1;

    public LogDownloadBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, 0 to 5, cover the container, the four bound views and the toolbar. The
        // private constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LogDownloadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields, one per observable, with ids 0 to 4 matching flags 0 to 4.
        super(bindingComponent, root, 5);
        this.pbMotorcycleLogs = (android.widget.ProgressBar) bindings[1];
        // The tag that mapBindings used to find a tagged view is cleared once the view is held in
        // a field. The toolbar, found by id, is left as it is.
        this.pbMotorcycleLogs.setTag(null);
        this.tvMotorcycleLogsProgressPercent = (android.widget.TextView) bindings[2];
        this.tvMotorcycleLogsProgressPercent.setTag(null);
        this.tvMotorcycleLogsLoading = (android.widget.TextView) bindings[3];
        this.tvMotorcycleLogsLoading.setTag(null);
        this.btnSendLogs = (android.widget.Button) bindings[4];
        this.btnSendLogs.setTag(null);
        this.tbMotorcycleLogsDownload = (androidx.appcompat.widget.Toolbar) bindings[5];
        this.logDownloadContainer = (android.widget.LinearLayout) bindings[0];
        this.logDownloadContainer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        // Runs last, after every field is assigned, because executeBindings reads all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x40 replaces any pending bits. That is enough because every mask in
                // executeBindings includes 0x40: for example, 0x40 & 0x61 = 0x40, so the maximum
                // is rebound too.
                mDirtyFlags = 0x40L;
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
        // 12 is the variable id of the view model. Any other id returns false so the caller knows
        // this layout does not hold that variable.
        if (12 == variableId) {
            setViewModel((LogDownloadViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable LogDownloadViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is in every read mask. A new view model therefore rereads all five
            // observables and moves the registrations to the new model's objects.
            mDirtyFlags |= 0x20L;
        }
        // Tells property listeners of this binding that variable 12 changed before the rebind is
        // scheduled.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Nullable
    public LogDownloadViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each observable of the view model has its own local field id and dirty bit (1 << id).
        if (localFieldId >= 0 && localFieldId <= 4 && fieldId == 0) {
            synchronized(this) {
                    // Example: a status-message change arrives with local id 3 and sets 1 << 3 =
                    // 0x8, which only the 0x68 mask picks up.
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are copied and cleared in one locked step. A change that arrives while
            // views are being written sets a fresh bit and a new pass, so it is not lost.
            mDirtyFlags = 0;
        }
        LogDownloadViewModel viewModel = mViewModel;
        // These defaults reach the views when the view model or an observable is null: 0 for the
        // bar, no status text and a false logs-loaded flag.
        int viewModelMaxProgressGet = 0;
        int viewModelProgressGet = 0;
        String viewModelProgressPercentText = null;
        String viewModelStatusMessageGet = null;
        boolean viewModelLogsLoadedGet = false;

        // 0x7f is all seven flags. With none set, nothing is read, though the write checks below
        // still run.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                    ObservableInt viewModelMaxProgress = viewModel != null ? viewModel.getMaxProgress() : null;
                    // Points local field 0 at the current observable, or releases it when null.
                    // Later changes then arrive in onFieldChange with id 0.
                    updateRegistration(0, viewModelMaxProgress);
                    if (viewModelMaxProgress != null) {
                        viewModelMaxProgressGet = viewModelMaxProgress.get();
                    }
            }
            // Also read when the maximum changes, so the progress is set again after setMax.
            if ((dirtyFlags & 0x63L) != 0) {
                    ObservableInt viewModelProgress = viewModel != null ? viewModel.getProgress() : null;
                    updateRegistration(1, viewModelProgress);
                    if (viewModelProgress != null) {
                        viewModelProgressGet = viewModelProgress.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                    ObservableInt viewModelProgressPercent = viewModel != null ? viewModel.getProgressPercent() : null;
                    // A missing observable still produces text: the value falls back to 0, giving
                    // "0%".
                    updateRegistration(2, viewModelProgressPercent);
                    // Shown as, for example, "35%".
                    viewModelProgressPercentText = ("" + (viewModelProgressPercent != null ? viewModelProgressPercent.get() : 0)) + "%";
            }
            if ((dirtyFlags & 0x68L) != 0) {
                    ObservableField<String> viewModelStatusMessage = viewModel != null ? viewModel.getStatusMessage() : null;
                    // Registering slot 3 ties status-message changes to dirty bit 0x8.
                    updateRegistration(3, viewModelStatusMessage);
                    if (viewModelStatusMessage != null) {
                        viewModelStatusMessageGet = viewModelStatusMessage.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {
                    ObservableBoolean viewModelLogsLoaded = viewModel != null ? viewModel.getLogsLoaded() : null;
                    // Registering slot 4 ties logs-loaded changes to dirty bit 0x10, the only bit
                    // that also controls the button's visibility.
                    updateRegistration(4, viewModelLogsLoaded);
                    if (viewModelLogsLoaded != null) {
                        viewModelLogsLoadedGet = viewModelLogsLoaded.get();
                    }
            }
        }
        // batch finished
        // The maximum is set before the progress, so a progress above the old maximum is not
        // clipped.
        if ((dirtyFlags & 0x61L) != 0) {
            this.pbMotorcycleLogs.setMax(viewModelMaxProgressGet);
        }
        if ((dirtyFlags & 0x63L) != 0) {
            this.pbMotorcycleLogs.setProgress(viewModelProgressGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.tvMotorcycleLogsProgressPercent, viewModelProgressPercentText);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            TextViewBindingAdapter.setText(this.tvMotorcycleLogsLoading, viewModelStatusMessageGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // The button's visibility follows the logs-loaded flag through the app's setVisibleIf
            // adapter, and the flag is false when no view model is set.
            BindingAdapters.setVisibleIf(this.btnSendLogs, viewModelLogsLoadedGet);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Only invalidateAll sets 0x40, so the listener is attached on full rebinds and not on
            // every observable change.
            this.btnSendLogs.setOnClickListener(mCallback1);
        }
    }

    // callback impls
    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // Without a view model a click does nothing.
        LogDownloadViewModel viewModel = mViewModel;
        if (viewModel != null) {
            // The clicked view is passed on, and the source id is not needed because this layout
            // has only one listener.
            viewModel.onSendClick(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.maxProgress
        flag 1 (0x2L): viewModel.progress
        flag 2 (0x4L): viewModel.progressPercent
        flag 3 (0x8L): viewModel.statusMessage
        flag 4 (0x10L): viewModel.logsLoaded
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
