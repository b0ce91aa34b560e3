/*
 * Declares the about screen's public view fields and the presenter slot that a concrete binding
 * fills through setViewModel. The constructor stores the header, top row, sign-in button, feedback
 * button and two labels from the views passed in. It registers the header as a contained binding
 * of this one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.common.SignInButton;
import com.valvoro.ui.aboutthisapp.AboutThisAppPresenter;

public abstract class AbstractAboutThisAppBinding extends ViewDataBinding {
  public final IncludedHeaderBinding includedHeader;
  
  public final TextView topRow;
  
  public final SignInButton signInButton;
  
  public final Button feedbackButton;
  
  public final TextView versionLabel;
  
  public final TextView osLabel;
  
  /**
   * Stays null until a subclass's setViewModel stores a presenter; executeBindings reads it on
   * each pass.
   */
  protected AboutThisAppPresenter viewModel;
  
  protected AbstractAboutThisAppBinding(Object bindingComponent, View root, int localFieldCount, IncludedHeaderBinding includedHeader, TextView topRow, SignInButton signInButton, Button feedbackButton, Guideline guideline, Toolbar toolbar, TextView appVersionTitle, TextView versionLabel, TextView osLabel, TextView osVersionTitle) {
    super(bindingComponent, root, localFieldCount);
    this.includedHeader = includedHeader;
    setContainedBinding(this.includedHeader);
    this.topRow = topRow;
    this.signInButton = signInButton;
    this.feedbackButton = feedbackButton;
    this.versionLabel = versionLabel;
    this.osLabel = osLabel;
  }
  
  public abstract void setViewModel(AboutThisAppPresenter viewModel);
}
