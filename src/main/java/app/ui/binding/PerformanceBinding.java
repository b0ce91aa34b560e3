/*
 * Binds a performance screen's views to a PerformanceViewModel by way of dirty bits. setViewModel,
 * invalidateAll and the onChange handlers set bits in dirtyFlags. executeBindings later takes and
 * clears those bits, re-reads only the observables whose masks match, re-registers listeners on
 * them, and writes texts, colors and visibility. onFieldChange routes each observable change by
 * its local field id to a handler that sets one bit and returns true, so the library schedules a
 * pass. A click on the title reaches onPositionClick through a PositionClickListener and resets
 * the view model's statistics, and the included header binding runs its own pending bindings at
 * the end of every pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ValvoRo.R;
import app.performance.PerformanceViewModel;
import com.valvoro.utility.BindingAdapters;
import app.ui.listener.PositionClickListener;

public class PerformanceBinding extends ScrollContentBinding implements PositionClickListener.ClickHandler {

    /**
     * Tells mapBindings that view slot 1 contains the include_standard_header layout, and that its
     * binding belongs in slot 13.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to slots 14 to 22 for the rows and center guidelines that carry no binding
     * expression and are found by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * These views come from slots 1 and 5 to 12 of the mapped array. In executeBindings,
     * fourthValue and eighthValue only ever get gray text, never text.
     */
    @NonNull
    private final ConstraintLayout odometerLayout;
    @NonNull
    private final TextView firstValue;
    @NonNull
    private final TextView secondValue;
    @NonNull
    private final TextView thirdValue;
    @NonNull
    private final TextView fourthValue;
    @NonNull
    private final TextView fifthValue;
    @NonNull
    private final TextView sixthValue;
    @NonNull
    private final TextView seventhValue;
    @NonNull
    private final TextView eighthValue;
    /**
     * Built once in the constructor with position 1 and attached to titleText during a full
     * rebind; onPositionClick ignores the position.
     */
    @NonNull
    private final View.OnClickListener mCallback1;
    /**
     * There is one bit per observed field id: 0x1 getConnected (0), 0x2 getAverageWattsPerMileLabel (1), 0x4
     * header (2), 0x8 getCostPerMile (3), 0x10 getTripDistance (4), 0x20 getTripLabel (5), 0x40
     * getDemoMode (6), 0x80 getTripOneVisibility (7), 0x100 getTripCost (8), 0x200 getAverageWattsPerMile
     * (9), 0x400 getOdometer (10) and 0x800 getCostPerMileLabel (11). 0x1000 marks a replaced view
     * model and 0x2000 a full rebind. All bits are set until invalidateAll narrows them.
     */
    private long dirtyFlags = -1;

    /**
     * mapBindings walks root and fills a 23-slot array using the layout's tags, sIncludes and
     * sViewsWithIds. The private constructor then casts each slot to a fixed view type, so the
     * slot order here must match the layout.
     */
    public PerformanceBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private PerformanceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of local field ids, 0 to 11, that onFieldChange handles. The header
        // binding sits in slot 13, and the rows and guidelines sit in slots 14 to 22.
        super(bindingComponent, root, 12
                , (IncludedHeaderBinding) bindings[13]
                , (TextView) bindings[4]
                , (ConstraintLayout) bindings[14]
                , (ConstraintLayout) bindings[15]
                , (ConstraintLayout) bindings[17]
                , (ConstraintLayout) bindings[19]
                , (ConstraintLayout) bindings[21]
                , (View) bindings[16]
                , (View) bindings[18]
                , (View) bindings[20]
                , (View) bindings[22]
                , (NestedScrollView) bindings[0]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        // The layout marks bound views with tags that mapBindings reads; each view's tag is
        // cleared once its field is taken.
        this.titleText.setTag(null);
        this.odometerLayout = (ConstraintLayout) bindings[1];
        this.odometerLayout.setTag(null);
        this.firstValue = (TextView) bindings[10];
        this.firstValue.setTag(null);
        this.secondValue = (TextView) bindings[11];
        this.secondValue.setTag(null);
        this.thirdValue = (TextView) bindings[12];
        this.thirdValue.setTag(null);
        this.fourthValue = (TextView) bindings[5];
        this.fourthValue.setTag(null);
        this.fifthValue = (TextView) bindings[6];
        this.fifthValue.setTag(null);
        this.sixthValue = (TextView) bindings[7];
        this.sixthValue.setTag(null);
        this.seventhValue = (TextView) bindings[8];
        this.seventhValue.setTag(null);
        this.eighthValue = (TextView) bindings[9];
        this.eighthValue.setTag(null);
        this.scrollView.setTag(null);
        this.valueText.setTag(null);
        this.labelText.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback1 = new PositionClickListener(this, 1);
        // invalidateAll comes last so that the pass it requests finds every view field already
        // assigned.
        invalidateAll();
    }

    static {
        // 23 must match the slot count passed to mapBindings in the public constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(1, new String[]{"include_standard_header"},
                new int[]{13},
                new int[]{R.layout.include_standard_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_odometer, 14);
        sViewsWithIds.put(R.id.cl_row_1, 15);
        sViewsWithIds.put(R.id.gl_center_1, 16);
        sViewsWithIds.put(R.id.cl_row_2, 17);
        sViewsWithIds.put(R.id.gl_center_2, 18);
        sViewsWithIds.put(R.id.cl_row_3, 19);
        sViewsWithIds.put(R.id.gl_center_3, 20);
        sViewsWithIds.put(R.id.cl_row_4, 21);
        sViewsWithIds.put(R.id.gl_center_4, 22);
    }

    /**
     * Every click, whatever its position, calls resetStatistics on the current view model; when no
     * view model is set, the click does nothing.
     */
    @Override
    public final void onPositionClick(int flag, View view) {
        //noinspection ConstantConditions
        boolean viewModelUnpackedNull = false;
        //noinspection ConstantConditions
        // viewModel != null
        viewModelUnpackedNull = viewModel != null;
        if (viewModelUnpackedNull) {
            //noinspection ConstantConditions
            // viewModel.resetStatistics
            viewModel.resetStatistics();
        }
    }

    /**
     * Each block tests the snapshot against a mask made of the bit of the observable it reads plus
     * 0x1000 and 0x2000, so a new view model or a full rebind re-reads everything. Values go into
     * locals first. Each view is then written only under its own mask, and any value not re-read
     * keeps its null, false or 0 default.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlagsLocal = 0;
        boolean preconAvailable = false;
        String firstTextObservableGet = null;

        String thirdTextObservableGet = null;

        String fourthTextObservableGet = null;

        String fifthTextObservableGet = null;
        String sixthTextObservableGet = null;

        String seventhTextObservableGet = null;

        String eighthTextObservableGet = null;

        String EleventhTextObservableGet = null;

        // This holds the visibility value from getTripOneVisibility. Without a view model it stays 0,
        // which is View.VISIBLE.
        int scrambledDirtyFlags = 0;

        // Taking and clearing the bits under the same lock the setters use means a change that
        // arrives mid-pass sets a fresh bit for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlagsLocal = dirtyFlags;
            dirtyFlags = 0;
        }
        //noinspection ConstantConditions
        PerformanceViewModel viewModel = this.viewModel;
        ObservableBoolean firstAvailableObservableGet = null;
        ObservableField<String> firstTextObservable = null;
        ObservableBoolean secondAvailableObservable = null;
        boolean firstAvailableObservableGet2 = false;

        ObservableField<String> thirdTextObservable = null;

        ObservableField<String> fourthTextObservable = null;

        ObservableField<String> fifthTextObservable = null;

        ObservableField<String> sixthTextObservable = null;

        ObservableField<String> seventhTextObservable = null;

        ObservableField<String> eighthTextObservable = null;

        ObservableField<String> EleventhTextObservalble = null;

        ObservableInt visibilityObservable = null;


        // 16379 is 0x3FFB, which is every bit except the header's 0x4. A header change alone
        // therefore reads no view-model value.
        if ((dirtyFlagsLocal & 16379) != 0) {
            // 13145 is 0x3359. The availability flags are re-read not only when they change (0x1,
            // 0x40) but also when getCostPerMile, getTripDistance, getTripCost or getAverageWattsPerMile change
            // (0x8, 0x10, 0x100, 0x200). Those texts are colored by setTextColorForAvailability,
            // which needs the current flags and not the false defaults.
            if ((dirtyFlagsLocal & 13145) != 0) {
                if (viewModel != null) {
                    // read viewModel.getConnected()
                    firstAvailableObservableGet = viewModel.getConnected();
                    // read viewModel.getDemoMode()
                    secondAvailableObservable = viewModel.getDemoMode();
                }
                // Passing null here, as happens when no view model is set, drops any listener left
                // on the previous model's observables under ids 0 and 6.
                updateRegistration(0, firstAvailableObservableGet);
                updateRegistration(6, secondAvailableObservable);


                if (firstAvailableObservableGet != null) {
                    // read viewModel.getConnected().get()
                    firstAvailableObservableGet2 = firstAvailableObservableGet.get();
                }
                if (secondAvailableObservable != null) {
                    // read viewModel.getDemoMode().get()
                    preconAvailable = secondAvailableObservable.get();
                }
            }
            if ((dirtyFlagsLocal & 12290) != 0) {
                if (viewModel != null) {
                    // read viewModel.getAverageWattsPerMileLabel()
                    firstTextObservable = viewModel.getAverageWattsPerMileLabel();
                }
                updateRegistration(1, firstTextObservable);

                if (firstTextObservable != null) {
                    // read viewModel.getAverageWattsPerMileLabel().get()
                    firstTextObservableGet = firstTextObservable.get();
                }
            }
            // 12361 is 0x3049. Besides getCostPerMile's own 0x8, the text is also re-read on 0x1
            // and 0x40, because the color call further down passes it to
            // setTextColorForAvailability. Without those bits, a connected change alone would
            // color thirdValue using a null text.
            if ((dirtyFlagsLocal & 12361) != 0) {
                if (viewModel != null) {
                    // read viewModel.getCostPerMile()
                    thirdTextObservable = viewModel.getCostPerMile();
                }
                updateRegistration(3, thirdTextObservable);

                if (thirdTextObservable != null) {
                    // read viewModel.getCostPerMile().get()
                    thirdTextObservableGet = thirdTextObservable.get();
                }
            }
            // Same pattern as getCostPerMile: 12369 is 0x3051, which is the text bit 0x10 plus 0x1
            // and 0x40 for the color call.
            if ((dirtyFlagsLocal & 12369) != 0) {
                if (viewModel != null) {
                    // read viewModel.getTripDistance()
                    fourthTextObservable = viewModel.getTripDistance();
                }
                updateRegistration(4, fourthTextObservable);

                if (fourthTextObservable != null) {
                    // read viewModel.getTripDistance().get()
                    fourthTextObservableGet = fourthTextObservable.get();
                }
            }
            if ((dirtyFlagsLocal & 12320) != 0) {
                if (viewModel != null) {
                    // read viewModel.getTripLabel()
                    fifthTextObservable = viewModel.getTripLabel();
                }
                updateRegistration(5, fifthTextObservable);

                if (fifthTextObservable != null) {
                    // read viewModel.getTripLabel().get()
                    fifthTextObservableGet = fifthTextObservable.get();
                }
            }
            // 12416 is 0x3080. The same mask guards the setVisibility call below, so a stale
            // visibility is never written when only other bits are dirty.
            if ((dirtyFlagsLocal & 12416) != 0) {
                if (viewModel != null) {
                    // read viewModel.getTripOneVisibility()
                    visibilityObservable = viewModel.getTripOneVisibility();
                }
                updateRegistration(7, visibilityObservable);


                if (visibilityObservable != null) {
                    // read viewModel.getTripOneVisibility().get()
                    scrambledDirtyFlags = visibilityObservable.get();
                }
            }
            // 12609 is 0x3141, which is getTripCost's 0x100 plus 0x1 and 0x40, so seventhValue's
            // color always gets the current text.
            if ((dirtyFlagsLocal & 12609) != 0) {
                if (viewModel != null) {
                    // read viewModel.getTripCost()
                    sixthTextObservable = viewModel.getTripCost();
                }
                updateRegistration(8, sixthTextObservable);


                if (sixthTextObservable != null) {
                    // read viewModel.getTripCost().get()
                    sixthTextObservableGet = sixthTextObservable.get();
                }
            }
            // 12865 is 0x3241, which is getAverageWattsPerMile's 0x200 plus 0x1 and 0x40, for the
            // same reason.
            if ((dirtyFlagsLocal & 12865) != 0) {
                if (viewModel != null) {
                    // read viewModel.getAverageWattsPerMile()
                    seventhTextObservable = viewModel.getAverageWattsPerMile();
                }
                updateRegistration(9, seventhTextObservable);


                if (seventhTextObservable != null) {
                    // read viewModel.getAverageWattsPerMile().get()
                    seventhTextObservableGet = seventhTextObservable.get();
                }
            }
            // 13312 is 0x3400 and 14336 below is 0x3800. These texts feed no color call, so only
            // their own bit and 0x3000 trigger them.
            if ((dirtyFlagsLocal & 13312) != 0) {
                if (viewModel != null) {
                    // read viewModel.getOdometer()
                    eighthTextObservable = viewModel.getOdometer();
                }
                updateRegistration(10, eighthTextObservable);


                if (eighthTextObservable != null) {
                    // read viewModel.getOdometer().get()
                    eighthTextObservableGet = eighthTextObservable.get();
                }
            }
            if ((dirtyFlagsLocal & 14336) != 0) {
                if (viewModel != null) {
                    // read viewModel.getCostPerMileLabel()
                    EleventhTextObservalble = viewModel.getCostPerMileLabel();
                }
                updateRegistration(11, EleventhTextObservalble);


                if (EleventhTextObservalble != null) {
                    // read viewModel.getCostPerMileLabel().get()
                    EleventhTextObservableGet = EleventhTextObservalble.get();
                }
            }
        }

        // 0x2000 comes from invalidateAll, so the header title and the title click listener are
        // written once per full rebind rather than on every data change.
        if ((dirtyFlagsLocal & 8192) != 0) {

            this.header.setTitle(this.getRoot().getResources().getString(R.string.performance));
            this.titleText.setOnClickListener(this.mCallback1);
        }

        if ((dirtyFlagsLocal & 12416) != 0) {
            this.titleText.setVisibility(scrambledDirtyFlags);
        }

        // Texts do not follow view order. secondValue shows getAverageWattsPerMile, thirdValue getCostPerMile,
        // fifthValue getCostPerMileLabel, sixthValue getTripDistance, seventhValue getTripCost,
        // valueText getOdometer and labelText getTripLabel.
        if ((dirtyFlagsLocal & 12290) != 0) {
            // firstValue shows getAverageWattsPerMileLabel.
            TextViewBindingAdapter.setText(this.firstValue, firstTextObservableGet);
        }

        // 12289 is 0x3001: only getConnected decides the gray text of these four views.
        if ((dirtyFlagsLocal & 12289) != 0) {

            // Each of these receives only the connected flag; the demo-mode flag plays no part in
            // gray text.
            BindingAdapters.setGrayText(this.firstValue, firstAvailableObservableGet2);
            BindingAdapters.setGrayText(this.fourthValue, firstAvailableObservableGet2);
            BindingAdapters.setGrayText(this.fifthValue, firstAvailableObservableGet2);
            BindingAdapters.setGrayText(this.eighthValue, firstAvailableObservableGet2);
        }
        // 12800 is 0x3200. Text writes use only their own bit plus 0x3000, while the color write
        // just below also reacts to 0x1 and 0x40.
        if ((dirtyFlagsLocal & 12800) != 0) {
            TextViewBindingAdapter.setText(this.secondValue, seventhTextObservableGet);
        }
        if ((dirtyFlagsLocal & 12865) != 0) {

            // For example, when only demo mode changes, the snapshot holds just 0x40. secondValue
            // is then recolored with its freshly re-read text, but setText is skipped because
            // 0x3200 does not match.
            BindingAdapters.setTextColorForAvailability(this.secondValue, firstAvailableObservableGet2, preconAvailable, seventhTextObservableGet);
        }

        if ((dirtyFlagsLocal & 12296) != 0) {
            TextViewBindingAdapter.setText(this.thirdValue, thirdTextObservableGet);
        }
        if ((dirtyFlagsLocal & 12361) != 0) {

            BindingAdapters.setTextColorForAvailability(this.thirdValue, firstAvailableObservableGet2, preconAvailable, thirdTextObservableGet);
        }
        if ((dirtyFlagsLocal & 14336) != 0) {
            TextViewBindingAdapter.setText(this.fifthValue, EleventhTextObservableGet);
        }

        if ((dirtyFlagsLocal & 12304) != 0) {
            TextViewBindingAdapter.setText(this.sixthValue, fourthTextObservableGet);
        }
        if ((dirtyFlagsLocal & 12369) != 0) {

            BindingAdapters.setTextColorForAvailability(this.sixthValue, firstAvailableObservableGet2, preconAvailable, fourthTextObservableGet);
        }


        if ((dirtyFlagsLocal & 12544) != 0) {
            TextViewBindingAdapter.setText(this.seventhValue, sixthTextObservableGet);
        }

        if ((dirtyFlagsLocal & 12609) != 0) {

            BindingAdapters.setTextColorForAvailability(this.seventhValue, firstAvailableObservableGet2, preconAvailable, sixthTextObservableGet);
        }

        if ((dirtyFlagsLocal & 13312) != 0) {
            TextViewBindingAdapter.setText(this.valueText, eighthTextObservableGet);
        }

        // 12353 is 0x3041. valueText's color depends on both flags but, unlike the value rows, not
        // on its text.
        if ((dirtyFlagsLocal & 12353) != 0) {

            BindingAdapters.setHeaderTextColor(this.valueText, firstAvailableObservableGet2, preconAvailable);
        }

        if ((dirtyFlagsLocal & 12320) != 0) {

            TextViewBindingAdapter.setText(this.labelText, fifthTextObservableGet);

        }
        // Runs whatever the header itself has pending, regardless of which bits were set in this
        // pass.
        ViewDataBinding.executeBindingsOn(this.header);
    }

    /**
     * Checks this binding's bits under the lock first, then the header's, so pending work in
     * either one counts.
     */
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
     * Setting 0x2000 alone is enough for a full rebind, because every mask in executeBindings
     * includes 0x2000. Any other pending bits are overwritten, which is harmless since the full
     * pass covers them. The header is invalidated too, so its own pass redraws it.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8192;
        }
        header.invalidateAll();

        requestRebind();
    }


    /**
     * The library calls this when a registered observable fires. Returning true makes it request a
     * rebind, and an id outside 0 to 11 returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int flagTemp) {
        // Field ids match the updateRegistration calls in executeBindings: id 3 is getCostPerMile, 4
        // is getTripDistance, 5 is getTripLabel, 8 is getTripCost, 9 is getAverageWattsPerMile, 10 is
        // getOdometer and 11 is getCostPerMileLabel.
        switch (localFieldId) {
            case 0: {
                return onChangeFirstAvailable((ObservableBoolean) object, flagTemp);
            }
            case 1: {
                return onChangeFirstText((ObservableField<String>) object, flagTemp);
            }
            case 2: {
                return onChangeHeader((IncludedHeaderBinding) object, flagTemp);
            }
            case 3: {
                return onChangeSecondText((ObservableField<String>) object, flagTemp);
            }

            case 4: {
                return onChangeThirdText((ObservableField<String>) object, flagTemp);
            }
            case 5: {
                return onChangeFourthText((ObservableField<String>) object, flagTemp);
            }
            case 6: {
                return onChangeSecondAvailable((ObservableBoolean) object, flagTemp);
            }
            case 7: {
                return onChangeVisibility((ObservableInt) object, flagTemp);
            }
            case 8: {
                return onChangeFifthText((ObservableField<String>) object, flagTemp);
            }
            case 9: {
                return onChangeSixthText((ObservableField<String>) object, flagTemp);
            }
            case 10: {
                return onChangeSeventhText((ObservableField<String>) object, flagTemp);
            }
            case 11: {
                return onChangeEleventhText((ObservableField<String>) object, flagTemp);
            }

        }
        return false;
    }

    /**
     * Only property id 0, which a plain set on an ObservableBoolean sends, marks bit 0x1; any
     * other id returns false and triggers no pass. Each handler below follows the same rule with
     * its own bit.
     */
    private boolean onChangeFirstAvailable(ObservableBoolean FirstAvailableObserver, int flagTemp) {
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

    private boolean onChangeFirstText(ObservableField<String> FirstTextObserver, int flagTemp) {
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
     * Bit 0x4 is tested by no block in executeBindings. It only keeps hasPendingBindings true
     * until the next pass clears it.
     */
    private boolean onChangeHeader(IncludedHeaderBinding IncludedHeaderBinding, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSecondText(ObservableField<String> SecondTextObserver, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeThirdText(ObservableField<String> ThirdTextObserver, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeFourthText(ObservableField<String> FourthTextObserver, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSecondAvailable(ObservableBoolean SecondAvailableObserver, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeVisibility(ObservableInt VisibilityObserver, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeFifthText(ObservableField<String> FifthTextObserver, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSixthText(ObservableField<String> SixthTextObserver, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSeventhText(ObservableField<String> SeventhTextObserver, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeEleventhText(ObservableField<String> SeventhTextObserver, int flagTemp) {
        switch (flagTemp) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 12 is the only variable id accepted here; any other id returns false, which tells the caller
     * the variable does not belong to this binding.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setViewModel((PerformanceViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x1000 is in every view-model mask, so the next pass re-reads every observable from the
     * new model and moves the listeners onto them. A null model clears all texts and flags to
     * their defaults.
     */
    @Override
    public void setViewModel(@Nullable PerformanceViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1000;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

}
