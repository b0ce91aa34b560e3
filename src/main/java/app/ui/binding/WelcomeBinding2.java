/*
 * Abstract base binding for a welcome screen layout. It holds the title text, the header include
 * and a bindable presenter that subclasses set through setViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.welcome.WelcomeStartPresenter;

public abstract class WelcomeBinding2 extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final IncludedHeaderBinding toolbarInclude;

  @Bindable
  protected WelcomeStartPresenter viewModel;

  /**
   * The toolbar is received but not stored; the header include is linked to this binding as its
   * container.
   */
  protected WelcomeBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, IncludedHeaderBinding toolbarInclude, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.toolbarInclude = toolbarInclude;
    setContainedBinding(this.toolbarInclude);
  }

  public abstract void setViewModel(@Nullable WelcomeStartPresenter viewModel);
}
