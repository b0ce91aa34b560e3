/*
 * Base for a binding driven by a DrawerViewModel; subclasses store the model in viewModel through
 * setViewModel.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.delegate.DrawerViewModel;

public abstract class AbstractItemBinding extends ViewDataBinding {
  protected DrawerViewModel viewModel;
  
  protected AbstractItemBinding(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }
  
  public abstract void setViewModel(DrawerViewModel viewModel);
}
