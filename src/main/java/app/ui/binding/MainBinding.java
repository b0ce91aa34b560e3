/*
 * Binds activity_main, whose only variable, a DrawerViewModel, is passed on to the included drawer
 * binding clDrawer. The parent uses three dirty bits: 0x1 for a change reported by the child, 0x2
 * for a new view and 0x4 for a full rebind. Invalidation and pending checks are forwarded to the
 * child, and executeBindings sets the child's view model before running the child's own bindings
 * in the same pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.delegate.DrawerViewModel;

/**
 * Binding of activity_main: the drawer layout with the toolbar, the fragment container, the bottom
 * navigation and the included drawer, which gets the view variable as its view model.
 */
public class MainBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized for all five slots. The include at slot 0, the root, puts the include_drawer
        // layout's binding into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"include_drawer"},
            new int[] {1},
            new int[] {com.ValvoRo.R.layout.include_drawer});
        sViewsWithIds = new SparseIntArray();
        // The toolbar, the fragment container and the bottom navigation have no expressions, so
        // they are found by id in slots 2 to 4.
        sViewsWithIds.put(com.ValvoRo.R.id.tb_main, 2);
        sViewsWithIds.put(com.ValvoRo.R.id.fragment_container, 3);
        sViewsWithIds.put(com.ValvoRo.R.id.home_bottom_nav, 4);
    }
    // views
    @NonNull
    public final DrawerBinding clDrawer;
    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    @NonNull
    public final android.widget.FrameLayout fragmentContainer;
    @NonNull
    public final com.aurelhubert.ahbottomnavigation.AHBottomNavigation homeBottomNav;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    // variables
    @Nullable
    protected DrawerViewModel mView;

    public MainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, which onFieldChange maps to the contained drawer binding.
        super(bindingComponent, root, 1);
        this.clDrawer = (DrawerBinding) bindings[1];
        // Makes clDrawer a child of this binding, so its rebinds are driven through this one.
        setContainedBinding(this.clDrawer);
        this.drawerLayout = (androidx.drawerlayout.widget.DrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        this.toolbar = (androidx.appcompat.widget.Toolbar) bindings[2];
        this.fragmentContainer = (android.widget.FrameLayout) bindings[3];
        this.homeBottomNav = (com.aurelhubert.ahbottomnavigation.AHBottomNavigation) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The child is invalidated as well. Otherwise a full rebind of this screen would
                // leave the drawer's views as they were.
                mDirtyFlags = 0x4L;
        }
        clDrawer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending bindings in the child count as pending here, since they run in this binding's
        // executeBindings.
        if (clDrawer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The view variable has no id among the fixed BR numbers; it is set through setView.
        return false;
    }

    /**
     * Sets flag 1 and asks for a rebind, and the next pass hands the value to clDrawer.
     */
    public void setView(@Nullable DrawerViewModel View) {
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Nullable
    public DrawerViewModel getView() {
        return mView;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the drawer binding, is handled, and any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeClDrawer((DrawerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClDrawer(DrawerBinding ClDrawer, int fieldId) {
        // A child change sets 0x1, which the 0x6 mask below ignores, so it does not reassign the
        // view model. The child's own bindings still run through executeBindingsOn.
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
            dirtyFlags = mDirtyFlags;
            // The bits are copied and cleared together under the lock, so changes during the pass
            // start a new one.
            mDirtyFlags = 0;
        }
        DrawerViewModel view = mView;

        // 0x6 matches a new view (0x2) or a full rebind (0x4). For example, invalidateAll's 0x4
        // passes, while a child-only 0x1 does not.
        if ((dirtyFlags & 0x6L) != 0) {
            this.clDrawer.setViewModel(view);
        }
        // Runs after the view model is handed over, so the drawer binds with the current value in
        // this same pass.
        executeBindingsOn(clDrawer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clDrawer
        flag 1 (0x2L): view
        flag 2 (0x4L): null
    flag mapping end*/
}
