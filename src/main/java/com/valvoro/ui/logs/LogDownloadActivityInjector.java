/*
 * Assigns a LogDownloadViewModel to a LogDownloadActivity's viewModel field by a direct field
 * write.
 */
package com.valvoro.ui.logs;

/**
 * Injector of `LogDownloadActivity`.
 */
public final class LogDownloadActivityInjector {
  public static void injectViewModel(LogDownloadActivity activity, LogDownloadViewModel viewModel) {
    activity.viewModel = viewModel;
  }
}
