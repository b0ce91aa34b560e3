/*
 * Wires the welcome screen's two buttons to a WelcomeDemoPresenter through one shared click
 * handler, and fills the included header's title and description from string resources. The
 * listeners are built once in the constructor with source ids 1 and 2 and are attached on the
 * first full rebind. Each click calls onPositionClick, which reads the current presenter at that
 * moment, so replacing the presenter needs no listener change. The presenter bit set by
 * setViewModel requests a rebind, but executeBindings has no step that reads it.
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
import com.valvoro.ui.welcome.WelcomeDemoPresenter;

/**
 * Binding of activity_welcome: the header texts, and the demo and connect buttons that call the
 * WelcomeDemoPresenter bound as viewModel (variable 12).
 */
public class ActivityWelcomeBinding extends WelcomeContentBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 2 are tagged views, 3 is the header included in the root, 4 to 6 are found
        // by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The header include sits directly in the root, slot 0, so mapBindings looks for it among
        // the root's children.
        sIncludes.setIncludes(
            0, new String[]{"include_standard_header"}, new int[]{3}, new int[]{R.layout.include_standard_header});
        sViewsWithIds = new SparseIntArray();
        // These three views are located by id and passed to the superclass as fields.
        sViewsWithIds.put(R.id.tb_welcome, 4);
        sViewsWithIds.put(R.id.tv_welcome_headline, 5);
        sViewsWithIds.put(R.id.tv_welcome_body, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout welcomeContainer;
    @NonNull
    private final android.widget.Button btnDemoMode;
    @NonNull
    private final android.widget.Button btnConnect;
    // listeners
    @NonNull
    private final View.OnClickListener mCallback1;
    @NonNull
    private final View.OnClickListener mCallback2;

    public ActivityWelcomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityWelcomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the two texts, the toolbar and the header binding in the superclass's parameter
        // order, which differs from the slot order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (IncludedHeaderBinding) bindings[3]
            );
        this.welcomeContainer = (android.widget.LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to locate each view.
        this.welcomeContainer.setTag(null);
        this.btnDemoMode = (android.widget.Button) bindings[1];
        this.btnDemoMode.setTag(null);
        this.btnConnect = (android.widget.Button) bindings[2];
        this.btnConnect.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        // Sets the one-time bit, so the first pass attaches the listeners and sets the header
        // texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the one-time bit that attaches the listeners and sets the header
                // texts.
                mDirtyFlags = 0x2L;
        }
        // The header binding is invalidated too, so it reapplies the title and description that
        // this pass sets.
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
        // This binding may be clean while the included header still has work left.
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 12 is the only id accepted; any other id returns false.
        if (12 == variableId) {
            setViewModel((WelcomeDemoPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable WelcomeDemoPresenter ViewModel) {
        // Stores the presenter in the inherited field that onPositionClick reads at click time.
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is set, but executeBindings has no step for it, so the new presenter takes
            // effect at the next click.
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
        // The header texts and the button listeners are set once, on the full rebind. The
        // listeners read viewModel when clicked.
        if ((dirtyFlags & 0x2L) != 0) {
            // The strings are read through the root view's resources, so they follow that view's
            // current configuration.
            this.toolbarInclude.setTitle(getRoot().getResources().getString(R.string.welcome_title));
            this.toolbarInclude.setDescription(getRoot().getResources().getString(R.string.welcome_description));
            this.btnDemoMode.setOnClickListener(mCallback1);
            this.btnConnect.setOnClickListener(mCallback2);
        }
        // Runs the header's pending bindings on every pass, after its title and description have
        // been set.
        executeBindingsOn(this.toolbarInclude);
    }

    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        // Without a view model a click does nothing.
        WelcomeDemoPresenter viewModel = this.viewModel;
        if (viewModel == null) {
            return;
        }
        // A source id other than 1 or 2 matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                viewModel.enterDemoMode();
                break;
            }
            case 2: {
                viewModel.openMainScreen();
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
