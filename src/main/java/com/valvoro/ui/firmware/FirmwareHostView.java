package com.valvoro.ui.firmware;

import android.content.Intent;

/**
 * The activity that hosts the firmware pages.
 */
public interface FirmwareHostView {
    void onDismiss();

    void onError(Throwable error);

    void onIntent(Intent intent);

    String getScreenName();
}
