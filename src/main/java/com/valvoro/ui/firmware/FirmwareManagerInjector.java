package com.valvoro.ui.firmware;

public final class FirmwareManagerInjector {


    /**
     * Assigns the field directly, so FirmwareManagerActivity.firmwareManagerViewModel must stay
     * package-accessible.
     */
    public static void injectViewModel(FirmwareManagerActivity target, FirmwareManagerViewModel viewModel) {
        target.firmwareManagerViewModel = viewModel;
    }
}
