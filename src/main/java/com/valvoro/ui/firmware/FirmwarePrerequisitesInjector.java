/*
 * Field setters that place the two view models into a FirmwarePrerequisitesFragment; both must run
 * before onCreateView.
 */
package com.valvoro.ui.firmware;

public final class FirmwarePrerequisitesInjector {

    public static void injectPrerequisitesViewModel(FirmwarePrerequisitesFragment target, FirmwareViewModel viewModel) {
        target.viewModel = viewModel;
    }

    public static void injectFirmwareManagerViewModel(FirmwarePrerequisitesFragment target, FirmwareManagerViewModel viewModel) {
        target.firmwareManagerViewModel = viewModel;
    }
}
