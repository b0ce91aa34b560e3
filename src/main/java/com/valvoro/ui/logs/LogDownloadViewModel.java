/*
 * Drives the log download screen. startLogDownload picks the requested log type, sizes the
 * progress bar and asks the shared ZeroDataHolder to fetch logs, passing itself as the listener.
 * The holder then reports through onStep, gotEEPROMLog, gotEEPROMLogs, failedFetchingEEPROMLog or
 * allLogsFailed, which update the observable fields the layout binds to and store any results.
 * onSendClick hands the stored attachments and types to the delegate. The delegate, log types, BMS
 * flag and read attempt setters must run before startLogDownload, since it reads all of them.
 */
package com.valvoro.ui.logs;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.MailAttachment;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.ui.base.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * View model of 'LogDownloadActivity`.
 */
public final class LogDownloadViewModel extends BaseViewModel
    implements ZeroDataHolder.OnGotEEPROMLogListener {

  private final ObservableInt maxProgress = new ObservableInt(0);
  private final ObservableField<String> statusMessage = new ObservableField<>("");
  private final ObservableBoolean loading = new ObservableBoolean(false);
  private final ObservableInt progress = new ObservableInt(0);
  private final ObservableInt progressPercent = new ObservableInt(0);
  private final ObservableBoolean logsLoaded = new ObservableBoolean(false);

  /**
   * When true, the download starts with the BMS log type, shows the loading state and scales the
   * progress maximum by readAttempt.
   */
  private boolean bmsLog;
  private ArrayList<ZeroDataHolder.EEPROMTypes> logTypes = new ArrayList<>();
  /**
   * Both start empty, so a send before any result hands the delegate two empty lists.
   */
  private List<? extends MailAttachment> attachments = CollectionsKt.emptyList();
  private List<? extends ZeroDataHolder.EEPROMTypes> requestedLogTypes = CollectionsKt.emptyList();
  /**
   * Set by startLogDownload and cleared by a success callback or cancelLogRequest; it gates the
   * cancel and the status reset in onStep.
   */
  private boolean fetching;
  /**
   * Set only on the old-model-year failure path; once true, every later onStep pins progress at
   * the maximum.
   */
  private boolean complete;
  private int readAttempt;
  public LogDownloadDelegate delegate;
  private ZeroDataHolder.EEPROMTypes requestedLog;

  public final ObservableBoolean getLoading() {
    return loading;
  }

  public final ObservableInt getProgressPercent() {
    return progressPercent;
  }

  public final ObservableBoolean getLogsLoaded() {
    return logsLoaded;
  }

  public final boolean isBmsLog() {
    return bmsLog;
  }

  public final ObservableField<String> getStatusMessage() {
    return statusMessage;
  }

  public final ObservableInt getProgress() {
    return progress;
  }

  public final ObservableInt getMaxProgress() {
    return maxProgress;
  }

  public final void setBmsLog(boolean bmsLog) {
    this.bmsLog = bmsLog;
  }

  public final void startLogDownload() {
    // Hands the holder the same list object given to setLogTypes, before the fetch is started
    // below.
    ZeroDataHolder.getInstance().mLogsToPull = logTypes;
    if (bmsLog) {
      loading.set(true);
      requestedLog = ZeroDataHolder.EEPROMTypes.EEPROMTypeBmsD;
      // Example: 10 diagnostic reads with readAttempt 1 gives a maximum of 10 * 2 = 20 steps,
      // while readAttempt 0 gives 10.
      maxProgress.set(ZeroDataHolder.getInstance().getLogDiagnosticsReadTimes() * (readAttempt + 1));
    } else {
      // The non-BMS path leaves loading untouched and uses a single pass of reads as the maximum.
      requestedLog = ZeroDataHolder.EEPROMTypes.EEPROMTypeMbbD;
      maxProgress.set(ZeroDataHolder.getInstance().getLogDiagnosticsReadTimes());
    }
    // Needs delegate set and its context non-null, or this throws.
    statusMessage.set(delegate.getViewContext().getString(R.string.motorcycle_logs_loading));
    fetching = true;

    // Registers this view model as the listener, so results and progress come back through the
    // overridden callbacks below.
    ZeroDataHolder.getInstance().getBikeEEPROMLog(this);
  }

  public final void cancelLogRequest() {
    // Forwards a cancel only while a fetch is active; clearing the flag turns repeated calls into
    // no-ops.
    if (fetching) {
      ZeroDataHolder.getInstance().userRequestCancelLog();
      fetching = false;
    }
  }

  public final void onSendClick(View view) {
    Intrinsics.checkParameterIsNotNull(view, "view");

    // Sends whatever the last success callback stored, and gotEEPROMLog and gotEEPROMLogs keep the
    // two lists paired.
    delegate.sendLogs(attachments, requestedLogTypes);
  }

  @Override
  public void failedFetchingEEPROMLog(
      @NonNull ZeroDataHolder.GetLogState logRequestState) {
    Intrinsics.checkParameterIsNotNull(logRequestState, "logRequestState");
    timber.log.Timber.d("failedFetchingEEPROMLog(): ");
    // For model years 2013 to 2016 a failure is shown as completion, with the status, complete
    // flag and bar all set to finished.
    if (ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2013
        || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2014
        || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2015
        || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2016) {
      statusMessage.set(delegate.getViewContext().getString(R.string.motorcycle_logs_complete));

      complete = true;
      progress.set(maxProgress.get());
      progressPercent.set(100);
    } else {
      statusMessage.set(delegate.getViewContext().getString(R.string.motorcycle_logs_failed));

      if (delegate.getViewContext() != null) {
        String message =
            delegate.getViewContext().getString(R.string.log_fetch_failed, logRequestState.name());
        Toast.makeText(delegate.getViewContext(), message, Toast.LENGTH_SHORT).show();
      }
    }
  }

  public final void setDelegate(LogDownloadDelegate delegate) {
    Intrinsics.checkParameterIsNotNull(delegate, "<set-?>");
    this.delegate = delegate;
  }

  @NonNull
  @Override
  public ZeroDataHolder.EEPROMTypes getRequestedLog() {
    // Throws a NullPointerException if called before startLogDownload has chosen a log type.
    if (requestedLog == null) {
      Intrinsics.throwNpe();
    }
    return requestedLog;
  }

  @Override
  public void gotEEPROMLog(
      @NonNull List<MailAttachment> _logs,
      @NonNull ZeroDataHolder.EEPROMTypes _logType) {
    Intrinsics.checkParameterIsNotNull(_logs, "_logs");
    Intrinsics.checkParameterIsNotNull(_logType, "_logType");

    attachments = _logs;
    // Wraps the single type in a one-element list so onSendClick sends the same shape as the
    // multi-log path.
    requestedLogTypes = CollectionsKt.listOf(_logType);

    fetching = false;
    logsLoaded.set(true);
    statusMessage.set(delegate.getViewContext().getString(R.string.motorcycle_logs_complete));
  }

  @Override
  public void allLogsFailed() {
    timber.log.Timber.d("allLogsFailed(): ");
    // Only the status text changes; progress and the fetching flag stay as they were.
    statusMessage.set(delegate.getViewContext().getString(R.string.motorcycle_logs_failed));
  }

  @Override
  public void gotEEPROMLogs(
      @NonNull List<MailAttachment> _logs,
      @NonNull List<ZeroDataHolder.EEPROMTypes> _logTypes) {
    Intrinsics.checkParameterIsNotNull(_logs, "_logs");
    Intrinsics.checkParameterIsNotNull(_logTypes, "_logTypes");

    fetching = false;
    logsLoaded.set(true);
    attachments = _logs;
    requestedLogTypes = _logTypes;
    statusMessage.set(delegate.getViewContext().getString(R.string.motorcycle_logs_complete));
  }

  public final void setReadAttempt(int readAttempt) {
    this.readAttempt = readAttempt;
  }

  public final void setLogTypes(@NonNull ArrayList<ZeroDataHolder.EEPROMTypes> logTypesArray) {
    Intrinsics.checkParameterIsNotNull(logTypesArray, "<set-?>");
    this.logTypes = logTypesArray;
  }

  @Override
  public void onStep() {
    if (complete) {
      this.progress.set(this.maxProgress.get());
      this.progressPercent.set(100);
    } else {
      this.progress.set(this.progress.get() + 1);
      // The float division keeps the fraction before scaling, so progress 5 of a maximum of 20
      // gives 0.25 * 100 = 25. With a maximum of 0 the result is infinite and the cast gives
      // Integer.MAX_VALUE.
      this.progressPercent.set(
          (int)((float) this.progress.get() / this.maxProgress.get() * 100));
      // With 10 diagnostic reads, the loading message is set again on step 11, and only while a
      // fetch is still active.
      if (fetching &&
          this.progress.get()
          == (ZeroDataHolder.getInstance().getLogDiagnosticsReadTimes() + 1)) {
        statusMessage.set(delegate.getViewContext().getString(R.string.motorcycle_logs_loading));
      }
    }
  }
}
