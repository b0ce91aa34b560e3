/*
 * Abstract base for the gauge include's binding. It keeps typed references to the gauge image and
 * both labels, holds the bindable view model, and inflates the include_gauge_state_of_charge
 * layout into a binding through the data-binding library. A subclass maps the views and supplies
 * the binding logic.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;
import com.valvoro.ui.ridescreen.StateOfChargeGaugeViewModel;
import com.valvoro.views.BottomCenterImageView;

public abstract class IncludeGaugeStateOfChargeBinding extends ViewDataBinding {
  @NonNull
  public final BottomCenterImageView gauge;

  @NonNull
  public final TextView tempLabel;

  @NonNull
  public final TextView socLabel;

  @Bindable
  protected StateOfChargeGaugeViewModel viewModel;

  /**
   * Only gauge, tempLabel and socLabel are kept; the other views passed in are not stored.
   */
  protected IncludeGaugeStateOfChargeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTempGaugeImage, Guideline glLeftGutter, Guideline glRightGutter,
      BottomCenterImageView gauge, ImageView ivSocGaugeFull, TextView tempLabel,
      TextView socLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gauge = gauge;
    this.tempLabel = tempLabel;
    this.socLabel = socLabel;
  }

  @NonNull
  public static IncludeGaugeStateOfChargeBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeGaugeStateOfChargeBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, attaching the
    // view to root only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.include_gauge_state_of_charge, root, attachToRoot, component);
  }
}
