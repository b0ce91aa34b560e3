/*
 * Callbacks the update view model uses to drive its screen: list, cancel dialog, loading.
 */
package com.valvoro.ui.firmware;

import com.valvoro.ui.base.BaseView;

public interface FirmwareUpdateView extends BaseView {
    void showFirmwareList();

    void showCancelDialog();

    void showLoading(boolean loading);

    void refreshFirmwareList();
}
