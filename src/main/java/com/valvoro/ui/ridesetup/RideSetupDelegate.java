/*
 * Marker for the ride-setup view; the view model uses only the context it gets through BaseView.
 */
package com.valvoro.ui.ridesetup;

import com.valvoro.ui.base.BaseView;

public interface RideSetupDelegate extends BaseView {
}
