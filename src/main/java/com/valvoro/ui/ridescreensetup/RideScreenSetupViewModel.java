package com.valvoro.ui.ridescreensetup;

import app.shell.AppPreferences;

import com.valvoro.ui.base.BaseViewModel;

/**
 * Backs the ride screen setup screen. The stored orientation and gauges are read again on every
 * refresh, so the screen shows what the pickers saved.
 */
public final class RideScreenSetupViewModel extends BaseViewModel {
    private final RideScreenSetupHeaderViewModel header = new RideScreenSetupHeaderViewModel();
    public RideScreenSetupNavigator delegate;

    public final RideScreenSetupHeaderViewModel getHeader() {
        return this.header;
    }

    public final void setDelegate(RideScreenSetupNavigator delegate) {
        this.delegate = delegate;
    }

    /**
     * Hands the navigator to the header; the delegate must be set first.
     */
    public final void start() {
        this.header.setDelegate(this.delegate);
    }

    public final void refresh() {
        this.header.bind(this.delegate.getViewContext(), AppPreferences.INSTANCE.getRidingModeOrientation(), AppPreferences.INSTANCE.getGaugeTypes());
    }
}
