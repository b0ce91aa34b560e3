/*
 * Callbacks the firmware manager screen implements for step navigation, finishing, retrying,
 * restarting and loading.
 */
package com.valvoro.ui.firmware;

import com.valvoro.ui.base.BaseView;

public interface FirmwareManagerView extends BaseView {
    void navigateToStep(int step);

    void onFinish();

    void restartIntroduction();

    void onUpdateRequested();

    void onPrerequisitesRequested();

    void onRetry();

    void showLoading(boolean show);
}
