/*
 * Holds the views of the ride setup screen and its RideSetupViewModel variable for a concrete
 * binding class. That class finds the views, passes them to the constructor and implements
 * setViewModel. The included header's binding is attached as a child of this one, and every view
 * field is fixed once the constructor returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.ridesetup.RideSetupViewModel;
import com.valvoro.views.ZeroEditText;

/**
 * Base for the ride setup layout: three cost and economy fields, the unit buttons, four sliders
 * with their value labels, and the included header.
 */
public abstract class ViewBindingBase extends ViewDataBinding {
  @NonNull
  public final ZeroEditText energyCostEditText;

  @NonNull
  public final ZeroEditText rangeEditText;

  @NonNull
  public final ZeroEditText ecoEditText;

  @NonNull
  public final LinearLayout llRideModeSettings;

  @NonNull
  public final NestedScrollView nsvBattery;

  @NonNull
  public final RadioButton englishRadioButton;

  @NonNull
  public final RadioButton metricRadioButton;

  @NonNull
  public final IncludedHeaderBinding includedHeader;

  @NonNull
  public final SeekBar regenSeekBar;

  @NonNull
  public final SeekBar brakeSeekBar;

  @NonNull
  public final SeekBar speedSeekBar;

  @NonNull
  public final SeekBar torqueSeekBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCostKwattHour;

  @NonNull
  public final TextView costPerGallonTextView;

  @NonNull
  public final TextView mpgLabelTextView;

  @NonNull
  public final TextView brakePercentTextView;

  @NonNull
  public final TextView regenPercentTextView;

  @NonNull
  public final TextView customSetupText;

  @NonNull
  public final TextView speedLabelTextView;

  @NonNull
  public final TextView torquePercentTextView;

  @Bindable
  protected RideSetupViewModel viewModel;

  protected ViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ZeroEditText etCostKwattHour, ZeroEditText etCostOfGas, ZeroEditText etMilesPerGallon,
      LinearLayout llRideModeSettings, NestedScrollView nsvBattery, RadioButton rbUnitsEnglish,
      RadioButton rbUnitsMetric, IncludedHeaderBinding includedHeader, SeekBar sbRegen,
      SeekBar sbRegenBrake, SeekBar sbSpeed, SeekBar sbTorque, Toolbar tbRideSetup,
      TextView tvCostKwattHour, TextView tvCostOfGas, TextView tvMilesPerGallon,
      TextView tvRegenBrakeValue, TextView tvRegenValue, TextView tvResetToDefault,
      TextView tvSpeedValue, TextView tvTorqueValue) {
    // _localFieldCount is the number of observable slots the concrete binding listens to; this
    // class registers none itself.
    super(_bindingComponent, _root, _localFieldCount);
    // Fields are filled by argument position, not by name: etCostOfGas becomes rangeEditText,
    // etMilesPerGallon becomes ecoEditText and tvResetToDefault becomes customSetupText. A
    // subclass must therefore pass the views in exactly this order.
    this.energyCostEditText = etCostKwattHour;
    this.rangeEditText = etCostOfGas;
    this.ecoEditText = etMilesPerGallon;
    this.llRideModeSettings = llRideModeSettings;
    this.nsvBattery = nsvBattery;
    this.englishRadioButton = rbUnitsEnglish;
    this.metricRadioButton = rbUnitsMetric;
    this.includedHeader = includedHeader;
    // This registers the header's binding as contained in this one, so the header binding is tied
    // to this binding's rebinds and lifecycle owner.
    setContainedBinding(this.includedHeader);
    this.regenSeekBar = sbRegen;
    this.brakeSeekBar = sbRegenBrake;
    this.speedSeekBar = sbSpeed;
    this.torqueSeekBar = sbTorque;
    this.toolbar = tbRideSetup;
    this.tvCostKwattHour = tvCostKwattHour;
    this.costPerGallonTextView = tvCostOfGas;
    this.mpgLabelTextView = tvMilesPerGallon;
    this.brakePercentTextView = tvRegenBrakeValue;
    this.regenPercentTextView = tvRegenValue;
    this.customSetupText = tvResetToDefault;
    this.speedLabelTextView = tvSpeedValue;
    this.torquePercentTextView = tvTorqueValue;
  }

  /**
   * Each concrete binding decides how storing the model schedules its views to update.
   */
  public abstract void setViewModel(@Nullable RideSetupViewModel viewModel);

  @Nullable
  public RideSetupViewModel getViewModel() {
    return viewModel;
  }
}
