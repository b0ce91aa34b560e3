/*
 * Abstract base for the ride screen setup binding. It holds typed references to the back button,
 * the clickable layout, the title text and the header include, plus the bindable view model that a
 * subclass binds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.ridescreensetup.RideScreenSetupHeaderViewModel;

public abstract class RideScreenSetupPartBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final IncludedHeaderBinding header;

  @Bindable
  protected RideScreenSetupHeaderViewModel viewModel;

  /**
   * caret, clDashboardContainer and dashboardLayoutLabel are received but not stored. The header
   * include is linked to this binding as its container, so subclasses do not repeat that step.
   */
  protected RideScreenSetupPartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button backButton, View caret, ConstraintLayout clDashboardContainer, ConstraintLayout layout,
      TextView dashboardLayoutLabel, TextView titleText, IncludedHeaderBinding header) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.layout = layout;
    this.titleText = titleText;
    this.header = header;
    setContainedBinding(this.header);
  }
}
