/*
 * Builds the FirmwareManagerViewModel from shared preferences, rejecting a null preferences
 * argument before construction.
 */
package com.valvoro.ui.firmware;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwareManagerModule {

    public final FirmwareManagerViewModel createViewModel(SharedPreferences mPrefs) {
        Intrinsics.checkParameterIsNotNull(mPrefs, "mPrefs");
        FirmwareManagerViewModel viewModel = new FirmwareManagerViewModel(mPrefs);
        return viewModel;
    }
}
