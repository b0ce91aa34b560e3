/*
 * Coordinates the firmware wizard by acting as the view for the check, update and prerequisites
 * steps. It turns their requests into page navigation on its own FirmwareManagerView delegate.
 * Update and prerequisites requests become Step ordinals from FirmwarePagerAdapter, and the view
 * context is taken from the delegate. The dialog, loading and list callbacks do nothing here.
 */
package com.valvoro.ui.firmware;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvoro.ui.base.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwareManagerViewModel extends BaseViewModel implements FirmwareCheckView, FirmwareUpdateListener, FirmwareUpdateView {
    public FirmwareManagerView delegate;


    public FirmwareManagerViewModel(SharedPreferences mPrefs) {
        Intrinsics.checkParameterIsNotNull(mPrefs, "mPrefs");
    }

    @Override
    public void showCancelDialog() {
    }

    @Override
    public void showLoading(boolean start) {
    }

    @Override
    public void refreshFirmwareList() {
    }

    @Override
    public void showFirmwareList() {
    }

    /**
     * Throws if setDelegate was not called, so the delegate must be set before any navigation or
     * context request.
     */
    public final FirmwareManagerView getDelegate() {
        FirmwareManagerView delegate = this.delegate;
        if (this.delegate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
        }

        return delegate;
    }

    public final void setDelegate(FirmwareManagerView delegate) {
        Intrinsics.checkParameterIsNotNull(delegate, "<set-?>");
        this.delegate = delegate;
    }

    @Override
    public void onUpdateRequested() {
        getDelegate().navigateToStep(FirmwarePagerAdapter.Step.UPDATE.ordinal());
    }

    @Override
    public void onPrerequisitesRequested() {
        getDelegate().navigateToStep(FirmwarePagerAdapter.Step.PREREQUISITES.ordinal());
    }

    @Override
    public Context getViewContext() {
        return getDelegate().getViewContext();
    }
}
