/*
 * Binds a four-row orientation picker to a RideScreenOrientationPickerViewModel. A row click goes
 * through a PositionClickListener to onPositionClick, which calls setOrientation with that row's
 * value. The orientation ObservableInt then fires, onFieldChange sets bit 0x1, and executeBindings
 * highlights the matching label and shows only the separator paired with that value. A new view
 * model (0x4) or a full rebind (0x8) forces the same recomputation, and 0x8 also sets the row
 * listeners, the labels taken from orientation_array and the header title.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ValvoRo.R;
import com.valvoro.ui.ridescreenorientationpicker.RideScreenOrientationPickerViewModel;
import com.valvoro.utility.BindingAdapters;
import app.ui.listener.PositionClickListener;

public class RideScreenOrientationPickerBinding extends RideOrientationBinding implements PositionClickListener.ClickHandler {

    /**
     * Slot 14 receives the include_standard_header binding inside view 1, and the toolbar is
     * looked up by id into slot 15.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final
    CoordinatorLayout coordinatorRoot;
    @NonNull
    private final
    ConstraintLayout containerLayout;
    @NonNull
    private final
    View separatorOne;
    @NonNull
    private final
    ConstraintLayout rowOption2;
    @NonNull
    private final
    TextView labelOption2;
    @NonNull
    private final
    View separatorTwo;
    @NonNull
    private final
    ConstraintLayout rowOption1;
    @NonNull
    private final
    TextView labelOption1;
    @NonNull
    private final
    View separatorThree;
    @NonNull
    private final
    ConstraintLayout rowOption0;
    @NonNull
    private final
    TextView labelOption0;
    @NonNull
    private final
    View separatorFour;
    @NonNull
    private final
    ConstraintLayout rowOption3;
    @NonNull
    private final
    TextView labelOption3;

    @NonNull
    private final View.OnClickListener mCallback1;
    @NonNull
    private final View.OnClickListener mCallback2;
    @NonNull
    private final View.OnClickListener mCallback3;
    @NonNull
    private final View.OnClickListener mCallback4;
    /**
     * Bits are 0x1 for the orientation observable (field 0), 0x2 for the header (field 1), 0x4 for
     * a replaced view model and 0x8 for a full rebind. The starting value -1 is replaced with 0x8
     * by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1;

    public RideScreenOrientationPickerBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 must match the array size given to sIncludes in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private RideScreenOrientationPickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of local field ids: 0 for the orientation observable and 1 for the
        // header.
        super(bindingComponent, root, 2, (IncludedHeaderBinding) bindings[14], (Toolbar) bindings[15]);
        this.coordinatorRoot = (CoordinatorLayout) bindings[0];
        this.coordinatorRoot.setTag(null);
        this.containerLayout = (ConstraintLayout) bindings[1];
        this.containerLayout.setTag(null);
        this.separatorOne = (View) bindings[10];
        this.separatorOne.setTag(null);
        this.rowOption2 = (ConstraintLayout) bindings[11];
        this.rowOption2.setTag(null);
        this.labelOption2 = (TextView) bindings[12];
        this.labelOption2.setTag(null);
        this.separatorTwo = (View) bindings[13];
        this.separatorTwo.setTag(null);
        this.rowOption1 = (ConstraintLayout) bindings[2];
        this.rowOption1.setTag(null);
        this.labelOption1 = (TextView) bindings[3];
        this.labelOption1.setTag(null);
        this.separatorThree = (View) bindings[4];
        this.separatorThree.setTag(null);
        this.rowOption0 = (ConstraintLayout) bindings[5];
        this.rowOption0.setTag(null);
        this.labelOption0 = (TextView) bindings[6];
        this.labelOption0.setTag(null);
        this.separatorFour = (View) bindings[7];
        this.separatorFour.setTag(null);
        this.rowOption3 = (ConstraintLayout) bindings[8];
        this.rowOption3.setTag(null);
        this.labelOption3 = (TextView) bindings[9];
        this.labelOption3.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback1 = new PositionClickListener(this, 4);
        this.mCallback3 = new PositionClickListener(this, 2);
        this.mCallback4 = new PositionClickListener(this, 3);
        this.mCallback2 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(1, new String[]{"include_standard_header"},
                new int[]{14},
                new int[]{R.layout.include_standard_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tb_ride_screen_layout_picker, 15);
    }

    /**
     * Maps the listener position to an orientation value. With no view model, or a position
     * outside 1 to 4, the click does nothing.
     */
    @Override
    public final void onPositionClick(int flag, View view) {
        //noinspection ConstantConditions
        boolean viewModelNull = false;
        boolean viewModelUnpackedNull = false;
        boolean viewModelUnpackedNull2 = false;
        boolean viewModelUnpackedNull3 = false;
        //noinspection ConstantConditions
        switch (flag) {
            case 1: {
                // viewModel
                viewModelUnpackedNull2 = viewModel != null;
                if (viewModelUnpackedNull2) {
                    // viewModel.setOrientation
                    viewModel.setOrientation(1);
                }
                break;
            }
            case 2: {
                // viewModel
                viewModelUnpackedNull3 = viewModel != null;
                if (viewModelUnpackedNull3) {
                    // viewModel.setOrientation
                    viewModel.setOrientation(0);
                }
                break;
            }
            case 3: {
                // viewModel
                viewModelUnpackedNull3 = viewModel != null;
                if (viewModelUnpackedNull3) {
                    // viewModel.setOrientation
                    viewModel.setOrientation(3);
                }
                break;
            }
            case 4: {
                // viewModel
                viewModelUnpackedNull = viewModel != null;
                if (viewModelUnpackedNull) {
                    // viewModel.setOrientation
                    viewModel.setOrientation(2);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsLocal = 0;
        boolean selectedOption1 = false;
        boolean selectedOption0 = false;
        boolean selectedOption2 = false;
        boolean hidden0 = false;
        boolean hidden1 = false;
        boolean hidden2 = false;
        boolean selectedOption3 = false;
        boolean hidden3 = false;

        synchronized (this) {
            dirtyFlagsLocal = dirtyFlags;
            dirtyFlags = 0;
        }
        RideScreenOrientationPickerViewModel viewModel = this.viewModel;
        ObservableInt orientationReference;
        int orientationReferenceInt = 0;
        boolean nullCheckIterator;

        // 13 is 0x1, 0x4 and 0x8 together. A null view model or a null observable leaves the value
        // at 0, so option 0 shows as selected.
        if ((dirtyFlagsLocal & 13) != 0) {
            if (viewModel != null) {
                orientationReference = viewModel.getOrientation();
            } else {
                orientationReference = null;
            }
            // Passing null when there is no view model drops the listener left on an earlier
            // model's observable.
            updateRegistration(0, orientationReference);

            if (orientationReference != null) {
                orientationReferenceInt = orientationReference.get();
            }
            // Each selectedOptionN is true only when the value equals N, so at most one label is
            // highlighted; a value outside 0 to 3 highlights none.
            nullCheckIterator = (orientationReferenceInt == 1);
            if (nullCheckIterator){
                selectedOption1 = true;
            }else {
                selectedOption1 = false;
            }

            nullCheckIterator = (orientationReferenceInt == 0);
            if (nullCheckIterator){
                selectedOption0 = true;
            }else {
                selectedOption0 = false;
            }

            nullCheckIterator = (orientationReferenceInt == 2);
            if (nullCheckIterator){
                selectedOption2 = true;
            }else {
                selectedOption2 = false;
            }

            // Each separator is paired with one value: hidden0 is false only for 0, hidden1 only
            // for 3, hidden2 only for 2 and hidden3 only for 1. For example, orientation 3 shows
            // separatorOne and hides the other three, and a value such as 5 hides all four.
            nullCheckIterator = (orientationReferenceInt != 0);
            if (nullCheckIterator){
                hidden0 = true;
            }else {
                hidden0 = false;
            }

            nullCheckIterator = (orientationReferenceInt != 3);
            if (nullCheckIterator){
                hidden1 = true;
            }else {
                hidden1 = false;
            }

            nullCheckIterator = (orientationReferenceInt != 2);
            if (nullCheckIterator){
                hidden2 = true;
            }else {
                hidden2 = false;
            }

            nullCheckIterator = (orientationReferenceInt == 3);
            if (nullCheckIterator){
                selectedOption3 = true;
            }else {
                selectedOption3 = false;
            }

            nullCheckIterator = (orientationReferenceInt != 1);
            if (nullCheckIterator){
                hidden3 = true;
            }else {
                hidden3 = false;
            }

        }

        if ((dirtyFlagsLocal & 13) != 0) {
            BindingAdapters.setHidden(this.separatorOne, hidden1);
            BindingAdapters.setSelectedTextColor(this.labelOption2, selectedOption2);
            BindingAdapters.setHidden(this.separatorTwo, hidden2);
            BindingAdapters.setSelectedTextColor(this.labelOption1, selectedOption1);
            BindingAdapters.setHidden(this.separatorThree, hidden3);
            BindingAdapters.setSelectedTextColor(this.labelOption0, selectedOption0);
            BindingAdapters.setHidden(this.separatorFour, hidden0);
            BindingAdapters.setSelectedTextColor(this.labelOption3, selectedOption3);
        }
        // Bit 0x8 comes from invalidateAll, so listeners, labels and the title are set once per
        // full rebind. Each label takes the string at its own index in orientation_array.
        if ((dirtyFlagsLocal & 8) != 0) {

            this.rowOption2.setOnClickListener(mCallback1);
            TextViewBindingAdapter.setText(this.labelOption2, ViewDataBinding.getFromArray(labelOption2.getResources().getStringArray(R.array.orientation_array), ((int) (2))));
            this.rowOption1.setOnClickListener(mCallback2);
            TextViewBindingAdapter.setText(this.labelOption1, ViewDataBinding.getFromArray(labelOption1.getResources().getStringArray(R.array.orientation_array), ((int) (1))));
            this.rowOption0.setOnClickListener(mCallback3);
            TextViewBindingAdapter.setText(this.labelOption0, ViewDataBinding.getFromArray(labelOption0.getResources().getStringArray(R.array.orientation_array), ((int) (0))));
            this.rowOption3.setOnClickListener(mCallback4);
            TextViewBindingAdapter.setText(this.labelOption3, ViewDataBinding.getFromArray(labelOption3.getResources().getStringArray(R.array.orientation_array), ((int) (3))));
            this.header.setTitle(this.getRoot().getResources().getString(R.string.dashboard_layout));
        }

        // Runs the header's own pending bindings after this pass, whatever bits were set.
        ViewDataBinding.executeBindingsOn(this.header);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * 0x8 is also part of the 13 mask, so a full rebind recomputes selection and separators as
     * well as the fixed texts.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8L;
        }
        header.invalidateAll();

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int flagTemp) {
        switch (localFieldId) {
            case 0: {
                return onChangeOrientation((ObservableInt) object, flagTemp);
            }
            case 1: {
                return onChangeHeader((IncludedHeaderBinding) object, flagTemp);
            }
        }
        return false;
    }

    /**
     * Only property id 0, which ObservableInt.set sends, sets bit 0x1; other ids return false and
     * request no pass.
     */
    private boolean onChangeOrientation(ObservableInt OrientationObserver, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x2 is not tested in executeBindings. It only keeps hasPendingBindings true until the
     * next pass clears it.
     */
    private boolean onChangeHeader(IncludedHeaderBinding IncludedHeaderBinding, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 12 is the only variable id accepted; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setViewModel((RideScreenOrientationPickerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * 0x4 is in the 13 mask, so the next pass reads getOrientation from the new model and moves
     * the listener to its observable.
     */
    @Override
    public void setViewModel(@Nullable RideScreenOrientationPickerViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

}
