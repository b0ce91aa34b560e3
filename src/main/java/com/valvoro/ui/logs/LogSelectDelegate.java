/*
 * Callbacks the log selection screen uses to start a download or cancel the selection.
 */
package com.valvoro.ui.logs;

import com.valvoro.ui.base.BaseView;

/**
 * Delegate of `LogSelectViewModel`.
 */
public interface LogSelectDelegate extends BaseView {
  void downloadLogs();

  void cancelSelection();
}
