/*
 * Abstract binding that exposes the five row containers of the ride screen setup layout as public
 * final fields. It holds a RideScreenSetupHeaderViewModel that subclasses assign through
 * setRideScreenSetup. A subclass resolves the views and passes them to the constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.ridescreensetup.RideScreenSetupHeaderViewModel;

public abstract class RideScreenSetupBinding2 extends ViewDataBinding {
    public final ConstraintLayout firstRow;
    public final ConstraintLayout secondRow;
    public final ConstraintLayout thirdRow;
    public final ConstraintLayout fourthRow;
    public final ConstraintLayout fifthRow;
    /**
     * Protected so that subclasses can assign it in their setRideScreenSetup.
     */
    protected RideScreenSetupHeaderViewModel setupPanel;
    protected RideScreenSetupBinding2(Object _bindingComponent,
                                      View _root,
                                      int _localFieldCount,
                                      ConstraintLayout firstRow,
                                      ConstraintLayout secondRow,
                                      ConstraintLayout thirdRow,
                                      ConstraintLayout fourthRow,
                                      ConstraintLayout fifthRow,
                                      View leftSpacer,
                                      Guideline leftGuideline,
                                      Guideline rightGuideline,
                                      Guideline leftSpacerGuideline,
                                      Guideline rightSpacerGuideline){
        // _localFieldCount tells the base class how many observable listener slots the subclass
        // will use.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
    }
    public abstract void setRideScreenSetup(RideScreenSetupHeaderViewModel viewModel);
}
