/*
 * The callbacks the presenter invokes on its screen for sign-in, sign-out, sign-in errors and
 * demo-mode changes.
 */
package com.valvoro.ui.aboutthisapp;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.valvoro.ui.base.BaseView;

public interface AboutThisAppView extends BaseView {

    void onSignedIn(GoogleSignInAccount account);

    void onDemoModeChanged(boolean demoModeEnabled);

    void onSignedOut();

    void onSignInStarted();

    void onSignInError(Throwable error);
}
