/*
 * Forwards a proceed request to the WelcomeStartView delegate, skipping it when no delegate has
 * been set.
 */
package com.valvoro.ui.welcome;

import com.valvoro.ui.base.BaseViewModel;

public final class WelcomeStartPresenter extends BaseViewModel {
    public WelcomeStartView delegate;

    public final void setDelegate(WelcomeStartView delegate) {
        this.delegate = delegate;
    }

    public final void proceed() {
        WelcomeStartView delegate = this.delegate;
        if (delegate != null) {
            delegate.proceed();
        }
    }
}
