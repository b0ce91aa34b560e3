/*
 * Assigns the fragment's two public view-model fields from outside; setViewModel must run before
 * the fragment creates its view.
 */
package com.valvoro.ui.firmware;

public final class FirmwareFragmentInjector {
    public static void setViewModel(FirmwareUpdateFragment $this, FirmwareUpdateViewModel obj) {
        $this.viewModel = obj;
    }

    public static void setFirmwareManagerViewModel(FirmwareUpdateFragment $this, FirmwareManagerViewModel obj) {
        $this.firmwareManagerViewModel = obj;
    }
}
