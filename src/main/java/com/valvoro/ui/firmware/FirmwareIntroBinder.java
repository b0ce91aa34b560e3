/*
 * Static setters that fill the introduction fragment's fields; the view model must be set before
 * its onCreateView.
 */
package com.valvoro.ui.firmware;

public final class FirmwareIntroBinder {

    public static void setViewModel(FirmwareIntroductionFragment fragment, FirmwareCheckViewModel viewModel) {
        fragment.viewModel = viewModel;
    }

    public static void setFirmwareManager(FirmwareIntroductionFragment fragment, FirmwareManagerViewModel firmwareManager) {
        fragment.firmwareManager = firmwareManager;
    }
}
