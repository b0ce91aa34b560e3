/*
 * Binds a state-of-charge gauge view model to a gauge image and two text labels. setViewModel and
 * three observable callbacks each set one bit in mDirtyFlags. executeBindings takes and clears
 * those bits and re-reads the fill level, the state-of-charge text or the gauge name only when
 * that value's own bit, the view-model bit or the static bit is set. It then pushes each re-read
 * value to one view. The layout has no includes, so pending work is tracked by this binding's
 * flags alone.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvoro.utility.BindingAdapters;

public class GaugeBinding extends IncludeGaugeStateOfChargeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no includes, mapBindings fills slots 0 to 3 from tagged views and slots 4 to 7 from
        // the ids below.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ValvoRo.R.id.gl_left_gutter, 4);
        sViewsWithIds.put(com.ValvoRo.R.id.gl_right_gutter, 5);
        sViewsWithIds.put(com.ValvoRo.R.id.cl_temp_gauge_image, 6);
        sViewsWithIds.put(com.ValvoRo.R.id.iv_soc_gauge_full, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout gaugeLayout;

    public GaugeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private GaugeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 local observable slots: the fill level at 0, the state-of-charge text at 1 and the
        // gauge name at 2.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (com.valvoro.views.BottomCenterImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.gauge.setTag(null);
        this.gaugeLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.gaugeLayout.setTag(null);
        this.tempLabel.setTag(null);
        this.socLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask tested in executeBindings, so this single bit re-reads and
                // re-applies all three values.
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
        // Only id 8 is accepted; other ids return false and leave the view model unchanged.
        if (8 == variableId) {
            setViewModel((com.valvoro.ui.ridescreen.StateOfChargeGaugeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.valvoro.ui.ridescreen.StateOfChargeGaugeViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 forces all three values to be re-read from the new view model, or reset to 0
            // and null if it is null.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Each handler marks only its own bit, and only for field id 0; other field ids
                // return false.
                return onChangeSocGaugeObservable((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeTempText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeLabelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    // field id 0 means that all properties of the observed object changed
    private boolean onChangeSocGaugeObservable(androidx.databinding.ObservableFloat ViewModelFillLevel, int fieldId) {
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
    private boolean onChangeTempText(androidx.databinding.ObservableField<java.lang.String> ViewModelLabelText, int fieldId) {
        // Receives the observable registered in slot 1, the state-of-charge text, and sets 0x2.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLabelText(androidx.databinding.ObservableField<java.lang.String> ViewModelTempText, int fieldId) {
        // Receives the observable registered in slot 2, the gauge name, and sets 0x4.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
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
            // Clearing under the lock keeps bits set during this pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float androidxDatabindingViewDataBindingSafeUnboxViewModelFillLevelGet = 0;
        java.lang.String viewModelStateOfChargeTextGet = null;
        com.valvoro.ui.ridescreen.StateOfChargeGaugeViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableFloat viewModelFillLevel = null;
        java.lang.String viewModelLabelTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelStateOfChargeText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLabelText = null;

        if ((dirtyFlags & 0x1fL) != 0) {


                // 0x19 = 0x10 | 0x8 | 0x1, so the fill level is re-read on a full rebind, on a new
                // view model or on its own change.
                if ((dirtyFlags & 0x19L) != 0) {

                        // read viewModel.getFillLevel()
                        viewModelFillLevel = null;
                    if (viewModel != null) {
                        // read viewModel.getFillLevel()
                        viewModelFillLevel = viewModel.getFillLevel();
                    }
                    // Re-points slot 0 at the current fill level, or releases it when there is
                    // none.
                    updateRegistration(0, viewModelFillLevel);


                    // read viewModel.getFillLevel().get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelFillLevelGet = 0;
                    if (viewModelFillLevel != null) {
                        // read viewModel.getFillLevel().get()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelFillLevelGet = viewModelFillLevel.get();
                    }
                }
                // 0x1a = 0x10 | 0x8 | 0x2 selects the state-of-charge text; a missing view model
                // or field leaves the text null.
                if ((dirtyFlags & 0x1aL) != 0) {

                        // read viewModel.getStateOfChargeText()
                        viewModelStateOfChargeText = null;
                    if (viewModel != null) {
                        // read viewModel.getStateOfChargeText()
                        viewModelStateOfChargeText = viewModel.getStateOfChargeText();
                    }
                    updateRegistration(1, viewModelStateOfChargeText);


                    if (viewModelStateOfChargeText != null) {
                        // read viewModel.getStateOfChargeText().get()
                        viewModelStateOfChargeTextGet = viewModelStateOfChargeText.get();
                    }
                }
                // 0x1c = 0x10 | 0x8 | 0x4 selects the gauge name, which is read the same way.
                if ((dirtyFlags & 0x1cL) != 0) {

                        // read viewModel.getGaugeName()
                        viewModelLabelText = null;
                    if (viewModel != null) {
                        // read viewModel.getGaugeName()
                        viewModelLabelText = viewModel.getGaugeName();
                    }
                    updateRegistration(2, viewModelLabelText);


                    if (viewModelLabelText != null) {
                        // read viewModel.getGaugeName().get()
                        viewModelLabelTextGet = viewModelLabelText.get();
                    }
                }
        }
        // Example: a fill-level change alone gives dirtyFlags 0x1. 0x1 & 0x19 is non-zero but 0x1
        // & 0x1a and 0x1 & 0x1c are zero, so only the gauge image is updated.
        if ((dirtyFlags & 0x19L) != 0) {
            BindingAdapters.setBottomCenterImageProgress(this.gauge, androidxDatabindingViewDataBindingSafeUnboxViewModelFillLevelGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // tempLabel shows the gauge name read above, and socLabel shows the state-of-charge
            // text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tempLabel, viewModelLabelTextGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.socLabel, viewModelStateOfChargeTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.fillLevel
        flag 1 (0x2L): viewModel.stateOfChargeText
        flag 2 (0x4L): viewModel.gaugeName
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): static values
    flag mapping end*/
}
