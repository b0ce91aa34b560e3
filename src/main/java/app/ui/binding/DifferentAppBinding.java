/*
 * Fills WelcomeBinding2's fields from the activity_different_app views. No field of the presenter
 * is observed, so only two dirty bits exist: 0x1 when setViewModel runs and 0x2 for a full rebind.
 * executeBindings writes the header title, the description and the button listener only on the
 * full-rebind bit, then always runs toolbarInclude's own pending bindings. invalidateAll and
 * hasPendingBindings also reach into toolbarInclude, so the two bindings are refreshed and queried
 * together.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.listener.PositionClickListener;

import com.ValvoRo.R;
import com.valvoro.ui.welcome.WelcomeStartPresenter;

/**
 * Binding of activity_different_app: the header texts, and the store button that calls the
 * WelcomeStartPresenter bound as viewModel (variable 12).
 */
public class DifferentAppBinding extends WelcomeBinding2 implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 0 and 1 are tagged views, 2 is the header included in the root, 3 and 4 are found
        // by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(
            0, new String[]{"include_standard_header"}, new int[]{2}, new int[]{R.layout.include_standard_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tb_welcome, 3);
        sViewsWithIds.put(R.id.tv_different_app_text, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout differentAppContainer;
    @NonNull
    private final android.widget.Button btnGoToAppStore;
    // listeners
    @NonNull
    private final View.OnClickListener mCallback1;

    public DifferentAppBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DifferentAppBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares no local fields, since nothing on the presenter is observed. Slot 4 (the text),
        // slot 2 (the header) and slot 3 (the toolbar) go to the parent in that order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (IncludedHeaderBinding) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        this.differentAppContainer = (android.widget.LinearLayout) bindings[0];
        this.differentAppContainer.setTag(null);
        this.btnGoToAppStore = (android.widget.Button) bindings[1];
        this.btnGoToAppStore.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        // Runs only after mCallback1 exists, because the full rebind it schedules attaches that
        // listener to the button; the listener carries source id 1, which onPositionClick ignores.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Marks toolbarInclude for a full rebind too, so its texts are reapplied along with this
        // binding's.
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in toolbarInclude counts as pending here, even when this binding's own flag
        // is clear.
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 12 is accepted; other ids return false and change nothing.
        if (12 == variableId) {
            setViewModel((WelcomeStartPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable WelcomeStartPresenter ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // This bit triggers no step in executeBindings, which reads the presenter only on a
            // click, so setting it just schedules a pass that runs toolbarInclude's pending
            // bindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The header texts and the button listener are set once, on the full rebind.
        if ((dirtyFlags & 0x2L) != 0) {
            this.toolbarInclude.setTitle(getRoot().getResources().getString(R.string.different_app_title));
            this.toolbarInclude.setDescription(getRoot().getResources().getString(R.string.different_app_description));
            this.btnGoToAppStore.setOnClickListener(mCallback1);
        }
        // Runs on every pass, whatever the flags, so a header change scheduled through this
        // binding is applied here.
        executeBindingsOn(this.toolbarInclude);
    }

    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // Without a view model the click does nothing.
        WelcomeStartPresenter viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.proceed();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
