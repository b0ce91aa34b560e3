/*
 * Binds a warnings screen that takes no variables; the only value it sets is the header title,
 * from a string resource. mDirtyFlags carries a static-values bit and a header bit, and
 * invalidateAll and hasPendingBindings also cover the nested header. executeBindings sets the
 * title on a full rebind and then runs the header's own bindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;

public class WarningsBinding extends BaseWarningsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 is the root, 1 is the tagged text layout that contains the header include
        // at slot 2, and 3 to 5 are views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(
            1, new String[]{"include_standard_header"}, new int[]{2}, new int[]{com.ValvoRo.R.layout.include_standard_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ValvoRo.R.id.tb_warnings, 3);
        sViewsWithIds.put(com.ValvoRo.R.id.cl_warning_text, 4);
        sViewsWithIds.put(com.ValvoRo.R.id.tv_warning_text, 5);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout warningsContainer;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout warningTextLayout;

    public WarningsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WarningsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable slot, handled by onChangeWarningViewModel.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (IncludedHeaderBinding) bindings[2]
            );
        this.warningsContainer = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.warningsContainer.setTag(null);
        this.warningTextLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.warningTextLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only bit executeBindings acts on, so this setting makes the title
                // be reapplied.
                mDirtyFlags = 0x2L;
        }
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as set, and the value is not stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWarningViewModel((IncludedHeaderBinding) object, fieldId);
        }
        return false;
    }
    // field id 0 means that all properties of the observed object changed
    private boolean onChangeWarningViewModel(IncludedHeaderBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x1 leads to no update of this binding's views, because
                        // executeBindings tests only 0x2.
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
            // Bits set while this pass runs stay for the next one.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.header.setTitle(getRoot().getResources().getString(R.string.warnings));
        }
        // The header runs its pending bindings on every pass, after its title may have been set
        // above.
        executeBindingsOn(this.header);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): header
        flag 1 (0x2L): static values
    flag mapping end*/
}
