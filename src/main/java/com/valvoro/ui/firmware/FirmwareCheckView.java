/*
 * Contract letting the firmware check request the prerequisites step.
 */
package com.valvoro.ui.firmware;

import com.valvoro.ui.base.BaseView;

public interface FirmwareCheckView extends BaseView {
    void onPrerequisitesRequested();
}
