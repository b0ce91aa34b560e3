/*
 * The constructor maps twelve view slots, links three nested includes, creates two click listeners
 * and invalidates everything. Changes to the orientation label, the orientation-enabled flag or
 * the view model set bits in mDirtyFlags. executeBindings reads those bits to update the title
 * text, give portraitLayout and dashboardLayout opposite hidden values, and pass the view model
 * down to both includes. Clicks on the back button and on the layout reach the view model's help
 * and orientation handlers through onPositionClick.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;
import com.valvoro.utility.BindingAdapters;
import app.ui.listener.PositionClickListener;

/**
 * Binds RideScreenSetupHeaderViewModel to the ride screen setup layout and forwards it to the
 * landscape and portrait includes. Click events come back through onPositionClick.
 */
public class RideScreenSetupBinding extends RideScreenSetupPartBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, which holds the standard header include at slot 6. The tagged views
        // at slots 3 and 4 hold the landscape include at slot 7 and the portrait include at slot
        // 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(
            0, new String[]{"include_standard_header"}, new int[]{6}, new int[]{com.ValvoRo.R.layout.include_standard_header});
        sIncludes.setIncludes(
            3, new String[]{"include_ride_screen_setup_landscape"}, new int[]{7}, new int[]{com.ValvoRo.R.layout.include_ride_screen_setup_landscape});
        sIncludes.setIncludes(
            4, new String[]{"include_ride_screen_setup_portrait"}, new int[]{8}, new int[]{com.ValvoRo.R.layout.include_ride_screen_setup_portrait});
        // Views reached only by id fill slots 9 to 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ValvoRo.R.id.dashboard_layout_label, 9);
        sViewsWithIds.put(com.ValvoRo.R.id.caret, 10);
        sViewsWithIds.put(com.ValvoRo.R.id.cl_dashboard_container, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout portraitLayout;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout dashboardLayout;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout headerLayout;
    @Nullable
    private final RideScreenSetupLandscapeBinding landscapeInclude;
    @Nullable
    private final RideScreenSetupPortraitBinding portraitInclude;

    @Nullable
    private final android.view.View.OnClickListener view_modelOnOrientationClickAndroidViewViewFunAndroidViewViewView;
    @Nullable
    private final android.view.View.OnClickListener view_modelOnHelpClickAndroidViewViewFunAndroidViewViewView;

    public RideScreenSetupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private RideScreenSetupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 local observable slots: the header at 0, the orientation label at 1 and the
        // orientation-enabled flag at 2.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[5]
            , (android.view.View) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (IncludedHeaderBinding) bindings[6]
            );
        this.backButton.setTag(null);
        this.layout.setTag(null);
        this.titleText.setTag(null);
        this.headerLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.portraitLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.portraitLayout.setTag(null);
        this.landscapeInclude = (RideScreenSetupLandscapeBinding) bindings[7];
        // Links the include to this binding as its container; the portrait include is linked the
        // same way below.
        setContainedBinding(this.landscapeInclude);
        this.dashboardLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.dashboardLayout.setTag(null);
        this.portraitInclude = (RideScreenSetupPortraitBinding) bindings[8];
        setContainedBinding(this.portraitInclude);
        setRootTag(root);
        // listeners
        view_modelOnOrientationClickAndroidViewViewFunAndroidViewViewView = new PositionClickListener(this, 1);
        view_modelOnHelpClickAndroidViewViewFunAndroidViewViewView = new PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask in executeBindings, so this bit alone rebinds all of this
                // binding's own values.
                mDirtyFlags = 0x10L;
        }
        // The three nested bindings are invalidated as well, because their values are not covered
        // by this binding's flags.
        header.invalidateAll();
        landscapeInclude.invalidateAll();
        portraitInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any nested binding counts as pending here, checked in the order header,
        // landscape, portrait.
        if (header.hasPendingBindings()) {
            return true;
        }
        if (landscapeInclude.hasPendingBindings()) {
            return true;
        }
        if (portraitInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 12 is the only variable; others return false.
        if (12 == variableId) {
            setViewModel((com.valvoro.ui.ridescreensetup.RideScreenSetupHeaderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.valvoro.ui.ridescreensetup.RideScreenSetupHeaderViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 re-reads the label and the enabled flag and re-sends the view model to both
            // includes.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each slot's handler sets its own bit and returns true only for field id 0.
        switch (localFieldId) {
            case 0 :
                return onChangeHeaderViewModel((IncludedHeaderBinding) object, fieldId);
            case 1 :
                return onChangeTitleText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeStatusObservable((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    // field id 0 means that all properties of the observed object changed
    private boolean onChangeHeaderViewModel(IncludedHeaderBinding ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x1 is outside every mask in executeBindings; the header's own pass
                        // still runs through executeBindingsOn.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTitleText(androidx.databinding.ObservableField<java.lang.String> ViewModelOrientationLabel, int fieldId) {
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
    private boolean onChangeStatusObservable(androidx.databinding.ObservableBoolean ViewModelIsOrientationEnabled, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            // Bits set during this pass survive for the next one because the snapshot and the
            // reset happen together under the lock.
            mDirtyFlags = 0;
        }
        java.lang.String viewModelOrientationLabelGet = null;
        androidx.databinding.ObservableBoolean viewModelIsOrientationEnabled = null;
        com.valvoro.ui.ridescreensetup.RideScreenSetupHeaderViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelOrientationLabel = null;
        boolean viewModelIsOrientationEnabledGet = false;
        boolean viewModelIsOrientationEnabledGetNot = false;

        // 0x1e = 0x10 | 0x8 | 0x4 | 0x2 covers any reason to re-read the label or the flag; the
        // header bit 0x1 is not part of it.
        if ((dirtyFlags & 0x1eL) != 0) {


                // 0x1a = 0x10 | 0x8 | 0x2 selects the orientation label; a missing view model or
                // field leaves the text null.
                if ((dirtyFlags & 0x1aL) != 0) {

                        // read viewModel.getOrientationLabel()
                        viewModelOrientationLabel = null;
                    if (viewModel != null) {
                        // read viewModel.getOrientationLabel()
                        viewModelOrientationLabel = viewModel.getOrientationLabel();
                    }
                    updateRegistration(1, viewModelOrientationLabel);


                    if (viewModelOrientationLabel != null) {
                        // read viewModel.getOrientationLabel().get()
                        viewModelOrientationLabelGet = viewModelOrientationLabel.get();
                    }
                }
                // 0x1c = 0x10 | 0x8 | 0x4 selects the enabled flag. With no view model or flag,
                // the flag reads false and its negation true.
                if ((dirtyFlags & 0x1cL) != 0) {

                        // read viewModel.getOrientationEnabled()
                        viewModelIsOrientationEnabled = null;
                    if (viewModel != null) {
                        // read viewModel.getOrientationEnabled()
                        viewModelIsOrientationEnabled = viewModel.getOrientationEnabled();
                    }
                    updateRegistration(2, viewModelIsOrientationEnabled);


                    if (viewModelIsOrientationEnabled != null) {
                        // read viewModel.getOrientationEnabled().get()
                        viewModelIsOrientationEnabledGet = viewModelIsOrientationEnabled.get();
                    }


                    // read !viewModel.getOrientationEnabled().get()
                    viewModelIsOrientationEnabledGetNot = !viewModelIsOrientationEnabledGet;
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Under the static bit only, the back button is wired to the help click and the layout
            // to the orientation click.
            this.backButton.setOnClickListener(view_modelOnHelpClickAndroidViewViewFunAndroidViewViewView);
            this.layout.setOnClickListener(view_modelOnOrientationClickAndroidViewViewFunAndroidViewViewView);
            this.header.setTitle(getRoot().getResources().getString(R.string.ride_screen));
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelOrientationLabelGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // The two layouts always receive opposite values. With the flag false, portraitLayout
            // gets false and dashboardLayout gets true.
            BindingAdapters.setHidden(this.portraitLayout, viewModelIsOrientationEnabledGet);
            BindingAdapters.setHidden(this.dashboardLayout, viewModelIsOrientationEnabledGetNot);
        }
        // 0x18 = 0x10 | 0x8, so both includes get the current view model, possibly null, on a full
        // rebind or a new view model, but not on label or flag changes.
        if ((dirtyFlags & 0x18L) != 0) {
            this.landscapeInclude.setRideScreenSetup(viewModel);
            this.portraitInclude.setRideScreenSetup(viewModel);
        }
        // The nested bindings run after the view model has been passed to them, in the order
        // header, landscape, portrait.
        executeBindingsOn(this.header);
        executeBindingsOn(this.landscapeInclude);
        executeBindingsOn(this.portraitInclude);
    }

    // source id 1 is the orientation click, source id 2 the help click
    @Override
    public final void onPositionClick(int sourceId , android.view.View callbackArg0) {
        // The view model is read at click time, so a click with no view model set does nothing;
        // ids other than 1 and 2 are ignored.
        if (sourceId == 1) {
            com.valvoro.ui.ridescreensetup.RideScreenSetupHeaderViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.onOrientationClick(callbackArg0);
            }
        } else if (sourceId == 2) {
            com.valvoro.ui.ridescreensetup.RideScreenSetupHeaderViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.onHelpClick(callbackArg0);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): header
        flag 1 (0x2L): viewModel.orientationLabel
        flag 2 (0x4L): viewModel.orientationEnabled
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): static values
    flag mapping end*/
}
