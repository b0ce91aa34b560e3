/*
 * Base binding for the welcome screen. It holds the RecyclerView of items, the included header
 * binding and a WelcomeModelPresenter set through setViewModel. The constructor registers the
 * header as a contained binding so it is tied to this one.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvoro.ui.welcome.WelcomeModelPresenter;

public abstract class AbstractWelcomeBinding extends ViewDataBinding {
  public final RecyclerView welcomeList;
  
  public final IncludedHeaderBinding includedHeader;
  
  protected WelcomeModelPresenter viewModel;
  
  protected AbstractWelcomeBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView welcomeList, IncludedHeaderBinding includedHeader, Toolbar toolbar) {
    super(bindingComponent, root, localFieldCount);
    this.welcomeList = welcomeList;
    this.includedHeader = includedHeader;
    setContainedBinding(this.includedHeader);
  }
  
  public abstract void setViewModel(WelcomeModelPresenter viewModel);
}
