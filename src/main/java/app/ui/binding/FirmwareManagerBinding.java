/*
 * Binds the firmware manager activity layout, which holds a toolbar and a view pager and has no
 * data expressions. The class maps the views and keeps the dirty-flag cycle with a single bit. The
 * constructor queues one pass, and executeBindings only clears that bit.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;

/**
 * Binding of activity_firmware_manager. It has no variables; the views are found by id.
 */
public class FirmwareManagerBinding extends ActivityFirmwareManagerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The toolbar and the pager are found by id at slots 1 and 2. Slot 0 is the root
        // container, which is tagged.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tb_firmware, 1);
        sViewsWithIds.put(R.id.vp_firmware, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout firmwareManagerContainer;

    public FirmwareManagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FirmwareManagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots. The toolbar and the pager are handed to the base class, which
        // holds them.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[2]
            );
        this.firmwareManagerContainer = (android.widget.LinearLayout) bindings[0];
        this.firmwareManagerContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so an invalidation is one pending pass with nothing to
                // apply.
                mDirtyFlags = 0x1L;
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
        // There are no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable slots, no field change can dirty anything.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
