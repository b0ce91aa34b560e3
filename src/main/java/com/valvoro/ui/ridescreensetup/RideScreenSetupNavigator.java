package com.valvoro.ui.ridescreensetup;

import android.content.Context;

import com.valvoro.ui.base.BaseView;

/**
 * Implemented by the ride screen setup screen; the header's clicks open the pickers and the
 * preview through it.
 */
public interface RideScreenSetupNavigator extends BaseView {

    /**
     * widgetIndex is the 0-based gauge slot.
     */
    void openGaugePicker(Context context, int widgetIndex);

    void openOrientationPicker(Context context);

    /**
     * Opens the ride screen in demo mode.
     */
    void openHelp(Context context);
}
