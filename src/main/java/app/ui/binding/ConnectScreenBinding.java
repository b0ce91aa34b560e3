/*
 * Holds typed references to the connect screen's views and to an included standard header, for
 * bindings that extend this class, plus a DashboardHeaderViewModel field. The constructor keeps
 * the action button, two images, six text views and the header. It registers the header as a
 * contained binding, so the header's rebind requests go through this binding. The layout and
 * divider views it receives are not stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ui.dashboard.header.DashboardHeaderViewModel;

public abstract class ConnectScreenBinding extends ViewDataBinding {
    public final Button actionButton;
    public final ImageView iconView;
    /**
     * Protected and with no setter in this class, so assigning it is left to subclasses.
     */
    protected DashboardHeaderViewModel viewModel;
    public final TextView titleView;
    public final TextView labelView;
    public final TextView valueView;
    public final ImageView statusIcon;
    public final SingleViewBindingBase standardHeader;
    public final TextView detailView;
    public final TextView subtitleView;
    public final TextView hintView;

    protected ConnectScreenBinding(Object bindingComponent, View root, int localFieldCount, Button actionButton, ConstraintLayout buttonSpacingLayout, ConstraintLayout motorcyclesSpacingLayout, ConstraintLayout styleAndColorLayout, ConstraintLayout firmwareLayout, ConstraintLayout improvementsLayout, ConstraintLayout changeInfoLayout, View bottomDivider, ConstraintLayout scanForMotorcyclesLayout, View firstScanForMotorcyclesDivider, View secondScanForMotorcyclesDivider, View thirdScanForMotorcyclesDivider, View fourthScanForMotorcyclesDivider, View topDivider, SingleViewBindingBase standardHeader, ImageView iconView, ImageView statusIcon, TextView titleView, TextView subtitleView, TextView detailView, TextView valueView, TextView labelView, TextView hintView) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.standardHeader = standardHeader;
        setContainedBinding(this.standardHeader);
        this.iconView = iconView;
        this.statusIcon = statusIcon;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.valueView = valueView;
        this.labelView = labelView;
        this.hintView = hintView;
    }
}
