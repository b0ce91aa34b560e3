/*
 * Keeps the gauge image, label, value and unit views of the gauge layout, along with a bindable
 * gaugeState, and inflates that layout through the data binding library. The constructor receives
 * the full list of views the layout yields but stores only four of them. setGaugeState is left to
 * subclasses, and getGaugeState returns whatever they have stored in gaugeState, or null before
 * that.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;
import com.valvoro.ui.ridescreen.RideScreenGaugeViewModel;
import com.valvoro.views.LeftCenterImageView;

/**
 * Base for the torque, power and current bar gauge layout. Subclasses bind gaugeState into gauge,
 * label, value and unit.
 */
public abstract class BaseTorqueGaugeBinding extends ViewDataBinding {
  @NonNull
  public final LeftCenterImageView gauge;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView value;

  @NonNull
  public final TextView unit;

  /**
   * Stays null until a subclass's setter assigns it.
   */
  @Bindable
  protected RideScreenGaugeViewModel gaugeState;

  /**
   * The container, guideline and background image arguments are accepted but not kept.
   */
  protected BaseTorqueGaugeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTorqueGaugeImage, Guideline glGaugeWidth, Guideline glLeftGutter,
      Guideline glRightGutter, ImageView ivTorqueGauge, LeftCenterImageView gauge, TextView label,
      TextView value, TextView unit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gauge = gauge;
    this.label = label;
    this.value = value;
    this.unit = unit;
  }

  public abstract void setGaugeState(@Nullable RideScreenGaugeViewModel gaugeState);

  @Nullable
  public RideScreenGaugeViewModel getGaugeState() {
    return gaugeState;
  }

  /**
   * Inflates include_gauge_torque with the default binding component. When attachToRoot is true
   * the inflated view is added to root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static BaseTorqueGaugeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.include_gauge_torque, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
