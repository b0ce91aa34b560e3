/*
 * Exposes the battery screen's views to a concrete subclass binding: an included standard header,
 * eight row containers each paired with a center view, a scroll view, and the label and value
 * texts. The subclass finds these views, hands them to the constructor and implements
 * setBatteryInfo for a BatteryViewModel. A protected viewModel field is available for the subclass
 * to hold that model. Only the header is registered as a contained binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import e.c.h.battery.BatteryViewModel;

/**
 * Base of the battery screen binding (fragment_battery): the included header, the eight rows with
 * their center guidelines, and the value texts.
 */
public abstract class BaseBatteryStatusBinding extends ViewDataBinding {
    /**
     * An included layout's binding, not a view; it is the only field here with its own bindings.
     */
    @NonNull
    public final StandardHeaderBinding header;
    @NonNull
    public final ConstraintLayout clRow1;
    @NonNull
    public final ConstraintLayout clRow2;
    @NonNull
    public final ConstraintLayout clRow3;
    @NonNull
    public final ConstraintLayout clRow4;
    @NonNull
    public final ConstraintLayout clRow5;
    @NonNull
    public final ConstraintLayout clRow6;
    @NonNull
    public final ConstraintLayout clRow7;
    @NonNull
    public final ConstraintLayout clRow8;
    /**
     * Typed as a plain View, so any view type that marks a row's center can fill this slot.
     */
    @NonNull
    public final View glCenter1;
    @NonNull
    public final View glCenter2;
    @NonNull
    public final View glCenter3;
    @NonNull
    public final View glCenter4;
    @NonNull
    public final View glCenter5;
    @NonNull
    public final View glCenter6;
    @NonNull
    public final View glCenter7;
    @NonNull
    public final View glCenter8;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final TextView labelOneText;
    @NonNull
    public final TextView labelTwoText;
    @NonNull
    public final TextView chargingLabel;
    @NonNull
    public final TextView labelThreeText;
    @NonNull
    public final TextView labelFourText;
    @NonNull
    public final TextView labelFiveText;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final TextView labelSixText;
    @NonNull
    public final TextView statusValueText;

    /**
     * Protected so the subclass can keep the model it receives; it is null until something assigns
     * it.
     */
    @Nullable
    protected BatteryViewModel viewModel;

    /**
     * Each argument is stored by its own name, so a subclass must pass the eight rows and eight
     * center views in order 1 to 8. Swapping two arguments of the same type would compile but bind
     * the wrong view.
     */
    protected BaseBatteryStatusBinding(Object _bindingComponent, View _root, int _localFieldCount
        , StandardHeaderBinding header
        , ConstraintLayout clRow1, ConstraintLayout clRow2, ConstraintLayout clRow3, ConstraintLayout clRow4
        , ConstraintLayout clRow5, ConstraintLayout clRow6, ConstraintLayout clRow7, ConstraintLayout clRow8
        , View glCenter1, View glCenter2, View glCenter3, View glCenter4
        , View glCenter5, View glCenter6, View glCenter7, View glCenter8
        , NestedScrollView scrollView
        , TextView labelOneText
        , TextView labelTwoText
        , TextView chargingLabel
        , TextView labelThreeText
        , TextView labelFourText
        , TextView labelFiveText
        , TextView captionText
        , TextView labelSixText
        , TextView statusValueText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.header = header;
        // Makes the header binding forward its rebind requests to this binding.
        setContainedBinding(this.header);
        this.clRow1 = clRow1;
        this.clRow2 = clRow2;
        this.clRow3 = clRow3;
        this.clRow4 = clRow4;
        this.clRow5 = clRow5;
        this.clRow6 = clRow6;
        this.clRow7 = clRow7;
        this.clRow8 = clRow8;
        this.glCenter1 = glCenter1;
        this.glCenter2 = glCenter2;
        this.glCenter3 = glCenter3;
        this.glCenter4 = glCenter4;
        this.glCenter5 = glCenter5;
        this.glCenter6 = glCenter6;
        this.glCenter7 = glCenter7;
        this.glCenter8 = glCenter8;
        this.scrollView = scrollView;
        this.labelOneText = labelOneText;
        this.labelTwoText = labelTwoText;
        this.chargingLabel = chargingLabel;
        this.labelThreeText = labelThreeText;
        this.labelFourText = labelFourText;
        this.labelFiveText = labelFiveText;
        this.captionText = captionText;
        this.labelSixText = labelSixText;
        this.statusValueText = statusValueText;
    }

    /**
     * Implemented by the subclass, which decides which text views the model fills. Null is
     * accepted.
     */
    public abstract void setBatteryInfo(@Nullable BatteryViewModel batteryInfo);
}
