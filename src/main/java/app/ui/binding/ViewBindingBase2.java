/*
 * Holds the views of the gauge picker's header row and its GaugeHeaderViewModel variable. A
 * concrete binding supplies the views in constructor order and implements setViewModel, and the
 * included header's binding is attached as a child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.gaugepicker.GaugeHeaderViewModel;

/**
 * Base for the gauge picker's header row: the slot title in the included header and the gauge now
 * in that slot.
 */
public abstract class ViewBindingBase2 extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clCurrentGauge;

  @NonNull
  public final View divTitle;

  @NonNull
  public final IncludedHeaderBinding includedHeader;

  @NonNull
  public final View gaugeSelected;

  @NonNull
  public final TextView tvCurrentGaugeLabel;

  @Bindable
  protected GaugeHeaderViewModel viewModel;

  protected ViewBindingBase2(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clCurrentGauge, View divTitle, IncludedHeaderBinding includedHeader,
      View gaugeSelected, TextView tvCurrentGaugeLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clCurrentGauge = clCurrentGauge;
    this.divTitle = divTitle;
    this.includedHeader = includedHeader;
    // Attaching the header's binding ties its pending updates to this binding's rebinds.
    setContainedBinding(this.includedHeader);
    this.gaugeSelected = gaugeSelected;
    this.tvCurrentGaugeLabel = tvCurrentGaugeLabel;
  }

  public abstract void setViewModel(@Nullable GaugeHeaderViewModel viewModel);

  @Nullable
  public GaugeHeaderViewModel getViewModel() {
    return viewModel;
  }
}
