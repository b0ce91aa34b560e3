/*
 * Holds the views of the firmware prerequisites screen for a concrete subclass binding. For each
 * of four prerequisites there is a title, a requirement text, a state icon and a state text, plus
 * the footer's update button and its two gutter guidelines. The subclass passes the views in
 * through the constructor and implements setViewModel for a FirmwareViewModel. The layout has no
 * includes, so no contained binding is registered.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.firmware.FirmwareViewModel;

/**
 * Base binding of fragment_firmware_prerequisites: one row per prerequisite (title, requirement,
 * state icon, state text), the footer gutters and the update button.
 */
public abstract class BaseFirmwarePrerequisitesBinding extends ViewDataBinding {
    /**
     * Typed as TextView, so code holding this field sees only TextView methods.
     */
    @NonNull
    public final TextView updateButton;
    @NonNull
    public final Guideline glLeftGutterFooter;
    @NonNull
    public final Guideline glRightGutterFooter;
    /**
     * One icon per prerequisite row; each is paired with the matching state text further down.
     */
    @NonNull
    public final ImageView bikeDisarmedIcon;
    @NonNull
    public final ImageView chargerIcon;
    @NonNull
    public final ImageView packBatteryIcon;
    @NonNull
    public final ImageView phoneBatteryIcon;
    @NonNull
    public final TextView tvPrereqArmedRequirement;
    @NonNull
    public final TextView bikeTextView;
    @NonNull
    public final TextView tvPrereqChargerAttachmentTitle;
    @NonNull
    public final TextView tvPrereqMotorcycleArmedTitle;
    @NonNull
    public final TextView tvPrereqMotorcycleChargeRequirement;
    @NonNull
    public final TextView tvPrereqMotorcycleChargeTitle;
    @NonNull
    public final TextView packBatteryTextView;
    @NonNull
    public final TextView tvPrereqMotorcycleChargerAttachmentRequirement;
    @NonNull
    public final TextView chargerTextView;
    @NonNull
    public final TextView tvPrereqPhoneChargeRequirement;
    @NonNull
    public final TextView tvPrereqPhoneChargeTitle;
    @NonNull
    public final TextView phoneBatteryTextView;

    /**
     * Protected so the subclass can keep the model it receives; it is null until something assigns
     * it.
     */
    @Nullable
    protected FirmwareViewModel viewModel;

    /**
     * Arguments come grouped by kind (footer, icons, then texts), not by row. Every TextView
     * shares one type, so swapping two of them would compile but bind the wrong view.
     */
    protected BaseFirmwarePrerequisitesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView updateButton
        , Guideline glLeftGutterFooter
        , Guideline glRightGutterFooter
        , ImageView bikeDisarmedIcon
        , ImageView chargerIcon
        , ImageView packBatteryIcon
        , ImageView phoneBatteryIcon
        , TextView tvPrereqArmedRequirement
        , TextView bikeTextView
        , TextView tvPrereqChargerAttachmentTitle
        , TextView tvPrereqMotorcycleArmedTitle
        , TextView tvPrereqMotorcycleChargeRequirement
        , TextView tvPrereqMotorcycleChargeTitle
        , TextView packBatteryTextView
        , TextView tvPrereqMotorcycleChargerAttachmentRequirement
        , TextView chargerTextView
        , TextView tvPrereqPhoneChargeRequirement
        , TextView tvPrereqPhoneChargeTitle
        , TextView phoneBatteryTextView
        ) {
        // _localFieldCount goes straight to ViewDataBinding, which sizes its watched-field slots
        // from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.updateButton = updateButton;
        this.glLeftGutterFooter = glLeftGutterFooter;
        this.glRightGutterFooter = glRightGutterFooter;
        this.bikeDisarmedIcon = bikeDisarmedIcon;
        this.chargerIcon = chargerIcon;
        this.packBatteryIcon = packBatteryIcon;
        this.phoneBatteryIcon = phoneBatteryIcon;
        this.tvPrereqArmedRequirement = tvPrereqArmedRequirement;
        this.bikeTextView = bikeTextView;
        this.tvPrereqChargerAttachmentTitle = tvPrereqChargerAttachmentTitle;
        this.tvPrereqMotorcycleArmedTitle = tvPrereqMotorcycleArmedTitle;
        this.tvPrereqMotorcycleChargeRequirement = tvPrereqMotorcycleChargeRequirement;
        this.tvPrereqMotorcycleChargeTitle = tvPrereqMotorcycleChargeTitle;
        this.packBatteryTextView = packBatteryTextView;
        this.tvPrereqMotorcycleChargerAttachmentRequirement = tvPrereqMotorcycleChargerAttachmentRequirement;
        this.chargerTextView = chargerTextView;
        this.tvPrereqPhoneChargeRequirement = tvPrereqPhoneChargeRequirement;
        this.tvPrereqPhoneChargeTitle = tvPrereqPhoneChargeTitle;
        this.phoneBatteryTextView = phoneBatteryTextView;
    }

    /**
     * Implemented by the subclass. Null is accepted.
     */
    public abstract void setViewModel(@Nullable FirmwareViewModel viewModel);
}
