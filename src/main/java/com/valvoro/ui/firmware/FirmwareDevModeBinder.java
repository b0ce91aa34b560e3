/*
 * Static setters that fill the dev-mode fragment's fields; the view model must be set before its
 * onCreateView.
 */
package com.valvoro.ui.firmware;

public final class FirmwareDevModeBinder {

    public static void setViewModel(FirmwareDevModeFragment fragment, FirmwareDevModeViewModel viewModel) {
        fragment.viewModel = viewModel;
    }

    public static void setFirmwareManager(FirmwareDevModeFragment fragment, FirmwareManagerViewModel firmwareManager) {
        fragment.firmwareManager = firmwareManager;
    }
}
