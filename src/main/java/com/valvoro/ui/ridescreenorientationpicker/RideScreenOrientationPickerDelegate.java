package com.valvoro.ui.ridescreenorientationpicker;

import com.valvoro.ui.base.BaseView;

/**
 * Implemented by the orientation picker screen.
 */
public interface RideScreenOrientationPickerDelegate extends BaseView {

    /**
     * Called after the chosen orientation has been stored.
     */
    void onOrientationChanged();
}
