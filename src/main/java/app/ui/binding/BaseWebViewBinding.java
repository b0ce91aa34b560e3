/*
 * Maps activity_base_web_view into four fields: the root LinearLayout comes from slot 0, and the
 * toolbar, web view and progress bar come from slots 1 to 3 by the ids registered in the static
 * block. The layout binds no variables, so the dirty flag is its only state. That flag starts with
 * every bit set, invalidateAll narrows it to the single full-rebind bit 0x1, and executeBindings
 * just clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_base_web_view: no variables, only the toolbar, web view and progress bar by
 * id. BaseWebViewActivity itself sets the layout with setContentView and finds the views by id.
 */
public class BaseWebViewBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to the slot in the bindings array that mapBindings fills with that view;
        // slot 0 is left for the tagged root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ValvoRo.R.id.base_web_toolbar, 1);
        sViewsWithIds.put(com.ValvoRo.R.id.base_web_view, 2);
        sViewsWithIds.put(com.ValvoRo.R.id.base_web_progress_bar, 3);
    }
    // views
    @NonNull
    public final android.widget.ProgressBar baseWebProgressBar;
    @NonNull
    public final androidx.appcompat.widget.Toolbar baseWebToolbar;
    @NonNull
    public final android.webkit.WebView baseWebView;
    @NonNull
    private final android.widget.LinearLayout webViewContainer;

    public BaseWebViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree from root and returns a four-slot array, which the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BaseWebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.baseWebToolbar = (androidx.appcompat.widget.Toolbar) bindings[1];
        this.baseWebView = (android.webkit.WebView) bindings[2];
        this.baseWebProgressBar = (android.widget.ProgressBar) bindings[3];
        this.webViewContainer = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that marked the container for mapBindings.
        this.webViewContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the one full-rebind bit; requestRebind then schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction onward, because the flag starts as all ones, until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // No expressions to bind.
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
