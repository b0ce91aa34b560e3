/*
 * Switches the shared ZeroDataHolder into demo mode and forwards demo and main-screen navigation
 * to a WelcomeDemoView delegate, skipping the view call when no delegate is set.
 */
package com.valvoro.ui.welcome;

import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.ui.base.BaseViewModel;

public final class WelcomeDemoPresenter extends BaseViewModel {
    public WelcomeDemoView delegate;

    public final void setDelegate(WelcomeDemoView delegate) {
        this.delegate = delegate;
    }

    public final void enterDemoMode() {
        // The demo flag is set even when no delegate is attached, so demo mode starts without a
        // screen.
        ZeroDataHolder.getInstance().isDemoMode = true;
        WelcomeDemoView delegate = this.delegate;
        if (delegate != null) {
            delegate.enterDemoMode();
        }
    }

    public final void openMainScreen() {
        WelcomeDemoView delegate = this.delegate;
        if (delegate != null) {
            delegate.openMainScreen();
        }
    }
}
