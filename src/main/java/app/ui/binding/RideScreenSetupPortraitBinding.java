/*
 * Binds the portrait preview of the ride-screen setup: a LinearLayout root, five row containers
 * and five name TextViews. setVariable id 12 or setRideScreenSetup stores the setup view model and
 * marks it dirty. The next pass reads the model's gauge-name ObservableList, registers it as local
 * field 0 and fills texts 0 to 4 from list entries 0 to 4. The pass after invalidateAll also gives
 * each row a PositionClickListener that reports the row's index to onPositionClick, and from there
 * to onGaugeClick. Each method here reads or writes the dirty flags inside synchronized (this).
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.listener.PositionClickListener;

import com.valvoro.ui.ridescreensetup.RideScreenSetupHeaderViewModel;

/**
 * The portrait preview of the ride screen: one row per gauge slot, showing the slot's gauge. A tap
 * on a row passes the row's 0-based slot to onGaugeClick.
 */
public class RideScreenSetupPortraitBinding extends RideScreenSetupBinding2 implements PositionClickListener.ClickHandler {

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
    private final LinearLayout previewLayout;
    @NonNull
    private final TextView[] gaugeNameTexts;
    // listeners
    @NonNull
    private final View.OnClickListener[] rowClickListeners;

    public RideScreenSetupPortraitBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root at 0, the rows at 1 to 5 and the name texts at 6 to 10, matching
        // the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private RideScreenSetupPortraitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the list of gauge names. The preview has no spacer or guidelines.
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[1]
            , (ConstraintLayout) bindings[2]
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[4]
            , (ConstraintLayout) bindings[5]
            , null, null, null, null, null
            );
        this.previewLayout = (LinearLayout) bindings[0];
        this.previewLayout.setTag(null);
        this.firstRow.setTag(null);
        this.secondRow.setTag(null);
        this.thirdRow.setTag(null);
        this.fourthRow.setTag(null);
        this.fifthRow.setTag(null);
        // Both arrays are indexed by row, so row i's text shows list entry i and its listener
        // reports position i.
        this.gaugeNameTexts = new TextView[5];
        this.rowClickListeners = new View.OnClickListener[5];
        for (int i = 0; i < 5; i++) {
            this.gaugeNameTexts[i] = (TextView) bindings[6 + i];
            this.gaugeNameTexts[i].setTag(null);
            // Built once per binding and kept. Every pass that attaches listeners reuses these
            // same objects.
            this.rowClickListeners[i] = new PositionClickListener(this, i);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone is enough for a full first pass: it falls inside the 0x7 mask for the
                // names and matches the 0x4 test for the listeners.
                mDirtyFlags = 0x4L;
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
            setRideScreenSetup((RideScreenSetupHeaderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRideScreenSetup(@Nullable RideScreenSetupHeaderViewModel viewModel) {
        // Null clears the model. The following pass unregisters the previous list and shows no
        // text in any row.
        this.setupPanel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any change of the name list (a list callback arrives with field id 0) rebinds the names.
        if (localFieldId == 0 && fieldId == 0) {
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
            mDirtyFlags = 0;
        }
        RideScreenSetupHeaderViewModel setupPanel = this.setupPanel;
        ObservableList<String> gaugeNames = null;
        // Example: a list callback sets 0x1. Since 0x1 & 0x7 is nonzero, the texts are rewritten.
        // Since 0x1 & 0x4 is zero, the listeners are not touched.
        if ((dirtyFlags & 0x7L) != 0) {
            if (setupPanel != null) {
                gaugeNames = setupPanel.getGaugeNames();
            }
            // Registers whichever list the model holds now, replacing an earlier one. A null list
            // means nothing is observed until a later pass.
            updateRegistration(0, gaugeNames);
            // A missing list or entry shows no text.
            for (int i = 0; i < 5; i++) {
                TextViewBindingAdapter.setText(this.gaugeNameTexts[i], getFromList(gaugeNames, i));
            }
        }
        // Only invalidateAll sets this bit, so listeners are set again only after an
        // invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.firstRow.setOnClickListener(this.rowClickListeners[0]);
            this.secondRow.setOnClickListener(this.rowClickListeners[1]);
            this.thirdRow.setOnClickListener(this.rowClickListeners[2]);
            this.fourthRow.setOnClickListener(this.rowClickListeners[3]);
            this.fifthRow.setOnClickListener(this.rowClickListeners[4]);
        }
    }

    // position is the 0-based gauge slot of the tapped row
    @Override
    public final void onPositionClick(int position, View view) {
        // Copied to a local so the check and the call see one model. Before a model is set, a tap
        // is ignored.
        RideScreenSetupHeaderViewModel setupPanel = this.setupPanel;
        if (setupPanel != null) {
            setupPanel.onGaugeClick(position);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rideScreenSetup.gaugeNames
        flag 1 (0x2L): rideScreenSetup
        flag 2 (0x4L): static values
    flag mapping end*/
}
