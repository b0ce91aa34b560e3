package com.valvoro.ui.ridescreenorientationpicker;

import androidx.databinding.ObservableInt;

import app.shell.AppPreferences;

import com.valvoro.ui.base.BaseViewModel;

/**
 * Holds the ride screen orientation preference: 0 portrait, 1 landscape, 2 reverse portrait,
 * 3 reverse landscape.
 */
public final class RideScreenOrientationPickerViewModel extends BaseViewModel {
    private final ObservableInt orientation = new ObservableInt(1);
    public RideScreenOrientationPickerDelegate delegate;

    public final ObservableInt getOrientation() {
        return this.orientation;
    }

    public final void setDelegate(RideScreenOrientationPickerDelegate delegate) {
        this.delegate = delegate;
    }

    public final void loadOrientation() {
        this.orientation.set(AppPreferences.INSTANCE.getRidingModeOrientation());
    }

    /**
     * Stores the choice, then tells the delegate, which must be set before the first choice.
     */
    public final void setOrientation(int orientation) {
        this.orientation.set(orientation);
        AppPreferences.INSTANCE.setRidingModeOrientation(orientation);
        this.delegate.onOrientationChanged();
    }
}
