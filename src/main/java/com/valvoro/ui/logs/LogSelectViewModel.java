/*
 * Backs the log selection screen. It exposes a bound visibility value that becomes visible only
 * for certain bike model years, and it forwards download and cancel clicks to the delegate.
 * setDelegate must run before any click arrives.
 */
package com.valvoro.ui.logs;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableInt;

import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.ui.base.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * View model of `LogSelectActivity`.
 */
public final class LogSelectViewModel extends BaseViewModel {

  /**
   * Starts hidden, and only updateVisibility changes it.
   */
  private final ObservableInt visibility = new ObservableInt(View.GONE);

  public LogSelectDelegate delegate;

  @NonNull
  public final ObservableInt getVisibility() {
    return visibility;
  }

  /**
   * Model years 2014 through 2022 make the view visible. Any other year, 2013 included, leaves it
   * unchanged, and nothing here sets it back to GONE.
   */
  public final void updateVisibility() {
    if (ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2014
        || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2015
        || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2016
        || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2017
        || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2018
        || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2019
        || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2020
        || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2021
        || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2022) {
      visibility.set(View.VISIBLE);
    }
  }

  public final void onDownloadClick(View view) {
    Intrinsics.checkParameterIsNotNull(view, "view");

    // Throws a NullPointerException if no delegate has been set.
    delegate.downloadLogs();
  }

  public final void onCancelClick(View view) {
    Intrinsics.checkParameterIsNotNull(view, "view");

    delegate.cancelSelection();
  }

  public final void setDelegate(LogSelectDelegate delegate) {
    Intrinsics.checkParameterIsNotNull(delegate, "<set-?>");
    this.delegate = delegate;
  }
}
