/*
 * Declares the callback that the log download view model uses to hand fetched attachments,
 * together with their matching log types, to the screen for sending.
 */
package com.valvoro.ui.logs;

import com.valvoro.data.bluetooth.MailAttachment;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.ui.base.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Delegate of `LogDownloadViewModel`.
 */
public interface LogDownloadDelegate extends BaseView {
  void sendLogs(
      @NotNull List<? extends MailAttachment> logs,
      @NotNull List<? extends ZeroDataHolder.EEPROMTypes> logTypes);
}
