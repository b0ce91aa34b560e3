/*
 * Binds a NewsItemViewModel to a row. The title string goes to titleText, the description to
 * valueText, the loading flag to labelText's visibility through setVisibleIf, and a click on
 * rootLayout calls openArticle. The three observable fields are registered as local fields 0 to 2;
 * a change to any of them sets its own dirty bit, and setViewModel sets 0x8. executeBindings
 * reruns every text and visibility step for any of those bits, but sets the click listener only on
 * the full-rebind bit 0x10.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.listener.PositionClickListener;

import com.valvoro.utility.BindingAdapters;

import ui.dashboard.header.NewsItemViewModel;

/**
 * Binding of row_dashboard_news_item: title and description of the article, a loading line, and
 * a row click that opens the article.
 */
public class DashboardNewsItemBinding extends InfoRowBinding implements PositionClickListener.ClickHandler {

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
    private final android.widget.TextView titleText;
    // listeners
    private final View.OnClickListener mCallback1;

    public DashboardNewsItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DashboardNewsItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares three local fields: title, description and loading. Slots 0 to 3 hold the root
        // layout and the three text views, which are handed to the parent.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout.setTag(null);
        // Slot 1 is passed to the parent and also kept here as titleText.
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.valueText.setTag(null);
        this.labelText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        if (12 == variableId) {
            setViewModel((NewsItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable NewsItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // onChangeField serves both string fields, each with its own bit: title uses 0x1
                // and description uses 0x2.
                return onChangeField((ObservableField<String>) object, fieldId, 0x1L);
            case 1 :
                return onChangeField((ObservableField<String>) object, fieldId, 0x2L);
            case 2 :
                return onChangeLoading((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the flag; returning true tells the base class to schedule a rebind.
     */
    private boolean onChangeField(ObservableField<String> field, int fieldId, long flag) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= flag;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoading(ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
            mDirtyFlags = 0;
        }
        NewsItemViewModel viewModel = this.viewModel;
        ObservableField<String> viewModelTitle = null;
        ObservableField<String> viewModelDescription = null;
        ObservableBoolean viewModelLoading = null;
        String viewModelTitleGet = null;
        String viewModelDescriptionGet = null;
        boolean viewModelLoadingGet = false;

        // 0x1f covers all five bits. For example, a title change followed by setViewModel gives
        // flags 0x9, so the texts and visibility are reapplied; 0x9 & 0x10 is 0, so the listener
        // is left as it was.
        if ((dirtyFlags & 0x1fL) != 0) {
            if (viewModel != null) {
                viewModelTitle = viewModel.getTitle();
                viewModelDescription = viewModel.getDescription();
                viewModelLoading = viewModel.getLoading();
            }
            // Registering each field, even as null, replaces any listener on the previous model's
            // fields, so only the current model's changes set bits.
            updateRegistration(0, viewModelTitle);
            updateRegistration(1, viewModelDescription);
            updateRegistration(2, viewModelLoading);
            if (viewModelTitle != null) {
                viewModelTitleGet = viewModelTitle.get();
            }
            if (viewModelDescription != null) {
                viewModelDescriptionGet = viewModelDescription.get();
            }
            // With no view model or no loading field, loading stays false and null is passed as
            // the title and description text.
            if (viewModelLoading != null) {
                viewModelLoadingGet = viewModelLoading.get();
            }
            TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
            TextViewBindingAdapter.setText(this.valueText, viewModelDescriptionGet);
            BindingAdapters.setVisibleIf(this.labelText, viewModelLoadingGet);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            this.rootLayout.setOnClickListener(mCallback1);
        }
    }

    /**
     * The only listener, source id 1, sits on rootLayout, so the id is not checked. The view model
     * is read at click time, so a model set after the listener was attached is the one that
     * receives openArticle; with no model, the click does nothing.
     */
    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        NewsItemViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.openArticle();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.description
        flag 2 (0x4L): viewModel.loading
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
