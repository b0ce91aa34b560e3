/*
 * Lets code work with either ride screen orientation through one type. The gauge containers,
 * center gutter and toolbar are always present, while the guidelines may be null. The
 * RideScreenViewModel is set by the subclass and read back through getViewModel.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvoro.ui.ridescreen.RideScreenViewModel;

/**
 * Base for the portrait and landscape ride screen layouts: five gauge containers, the toolbar and
 * the guidelines. Guidelines that only one orientation has are null in the other.
 */
public abstract class BaseRideScreenBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clGauge1;

  @NonNull
  public final ConstraintLayout clGauge2;

  @NonNull
  public final ConstraintLayout clGauge3;

  @NonNull
  public final ConstraintLayout clGauge4;

  @NonNull
  public final ConstraintLayout clGauge5;

  @Nullable
  public final Guideline glCenterBottomGutter;

  /**
   * Typed as View rather than Guideline and never null, so both layouts supply some view here.
   */
  @NonNull
  public final View glCenterGutter;

  @Nullable
  public final Guideline glCenterTopGutter;

  @Nullable
  public final Guideline glColumn1Right;

  @Nullable
  public final Guideline glColumn2Right;

  @Nullable
  public final Guideline glLeftGutter;

  @Nullable
  public final Guideline glRightGutter;

  @Nullable
  public final Guideline glRow1Bottom;

  @Nullable
  public final Guideline glRow2Bottom;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected RideScreenViewModel viewModel;

  /**
   * The toolbar arrives as tbRideScreen and is stored as toolbar. A layout without a given
   * guideline passes null for it.
   */
  protected BaseRideScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clGauge1, ConstraintLayout clGauge2, ConstraintLayout clGauge3,
      ConstraintLayout clGauge4, ConstraintLayout clGauge5, Guideline glCenterBottomGutter,
      View glCenterGutter, Guideline glCenterTopGutter, Guideline glColumn1Right,
      Guideline glColumn2Right, Guideline glLeftGutter, Guideline glRightGutter,
      Guideline glRow1Bottom, Guideline glRow2Bottom, Toolbar tbRideScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clGauge1 = clGauge1;
    this.clGauge2 = clGauge2;
    this.clGauge3 = clGauge3;
    this.clGauge4 = clGauge4;
    this.clGauge5 = clGauge5;
    this.glCenterBottomGutter = glCenterBottomGutter;
    this.glCenterGutter = glCenterGutter;
    this.glCenterTopGutter = glCenterTopGutter;
    this.glColumn1Right = glColumn1Right;
    this.glColumn2Right = glColumn2Right;
    this.glLeftGutter = glLeftGutter;
    this.glRightGutter = glRightGutter;
    this.glRow1Bottom = glRow1Bottom;
    this.glRow2Bottom = glRow2Bottom;
    this.toolbar = tbRideScreen;
  }

  /**
   * Implemented by each orientation's subclass. Null is accepted.
   */
  public abstract void setViewModel(@Nullable RideScreenViewModel viewModel);

  /**
   * Returns the field the subclass fills, or null before any model is set.
   */
  @Nullable
  public RideScreenViewModel getViewModel() {
    return viewModel;
  }
}
