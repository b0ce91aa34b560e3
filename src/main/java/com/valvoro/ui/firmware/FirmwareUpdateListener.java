/*
 * Contract for views that can request the firmware update step.
 */
package com.valvoro.ui.firmware;

import com.valvoro.ui.base.BaseView;

public interface FirmwareUpdateListener extends BaseView {
    void onUpdateRequested();
}
