/*
 * Abstract base that stores five views, a divider, an icon and three texts, handed in by a
 * subclass constructor, along with a DashboardHeaderViewModel field. The base only keeps these
 * references. Subclasses implement setViewModel and the binding passes.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ui.dashboard.header.DashboardHeaderViewModel;

/**
 * Base of the firmware-update banner binding (include_banner_firmware_update): the icon opens the
 * update, the divider dismisses the banner.
 */
public abstract class SingleViewBindingBase extends ViewDataBinding {
    @NonNull
    public final View dividerView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView actionText;

    @Nullable
    protected DashboardHeaderViewModel viewModel;

    protected SingleViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , View dividerView
        , ImageView iconView
        , TextView titleText
        , TextView messageText
        , TextView actionText
        ) {
        // _localFieldCount is the number of observable slots the subclass can register through
        // updateRegistration.
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerView = dividerView;
        this.iconView = iconView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.actionText = actionText;
    }

    /**
     * Declared here so code that holds the base type can set the model without knowing the
     * subclass.
     */
    public abstract void setViewModel(@Nullable DashboardHeaderViewModel viewModel);
}
