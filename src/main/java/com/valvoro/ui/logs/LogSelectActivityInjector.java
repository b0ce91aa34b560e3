/*
 * Assigns a LogSelectViewModel to a LogSelectActivity's viewModel field by a direct field write.
 */
package com.valvoro.ui.logs;

/**
 * Injector of `LogSelectActivity`.
 */
public final class LogSelectActivityInjector {
  public static void injectViewModel(LogSelectActivity activity, LogSelectViewModel viewModel) {
    activity.viewModel = viewModel;
  }
}
