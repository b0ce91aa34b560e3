/*
 * Screen callbacks the ride screen view model uses; showBikeDisarmed is called whenever a board
 * report says the bike is disarmed.
 */
package com.valvoro.ui.ridescreen;

import com.valvoro.ui.base.BaseView;

public interface RideScreenDelegate extends BaseView {

    void showBikeDisarmed();
}
