package com.valvoro.ui.firmware;

import android.content.Intent;

import com.valvoro.ui.base.BaseView;

/**
 * Callbacks from the {@link FirmwareDevModeViewModel} to update the view
 */
public interface FirmwareDevModeDelegate extends BaseView {
    /**
     * The fragment starts this intent with request code 9002, which handleActivityResult checks
     * for.
     */
    void launchSignIn(final Intent signInIntent);

    void showSignedIn();

    void showError(Throwable error);

    void onStepChanged();
}
