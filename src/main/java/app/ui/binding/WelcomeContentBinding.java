/*
 * Abstract base binding for a welcome content layout. It holds a headline, a body text, the header
 * include and a bindable presenter that is set through the abstract setViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.welcome.WelcomeDemoPresenter;

public abstract class WelcomeContentBinding extends ViewDataBinding {
  @NonNull
  public final TextView headlineText;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final IncludedHeaderBinding toolbarInclude;

  @Bindable
  protected WelcomeDemoPresenter viewModel;

  /**
   * The toolbar argument is not stored; only the include is linked to this binding as its
   * container.
   */
  protected WelcomeContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headlineText, TextView bodyText, Toolbar toolbar,
      IncludedHeaderBinding toolbarInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headlineText = headlineText;
    this.bodyText = bodyText;
    this.toolbarInclude = toolbarInclude;
    setContainedBinding(this.toolbarInclude);
  }

  public abstract void setViewModel(@Nullable WelcomeDemoPresenter viewModel);
}
