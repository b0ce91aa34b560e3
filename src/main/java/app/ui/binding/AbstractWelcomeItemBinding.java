/*
 * Base binding for one welcome list row, exposing its title TextView and a
 * WelcomeAgreementPresenter slot. Unlike the other bases here, it declares no abstract
 * setViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.welcome.WelcomeAgreementPresenter;

public abstract class AbstractWelcomeItemBinding extends ViewDataBinding {
  public final TextView title;
  
  protected WelcomeAgreementPresenter viewModel;
  
  protected AbstractWelcomeItemBinding(Object bindingComponent, View root, int localFieldCount, View view, TextView title) {
    super(bindingComponent, root, localFieldCount);
    this.title = title;
  }
}
