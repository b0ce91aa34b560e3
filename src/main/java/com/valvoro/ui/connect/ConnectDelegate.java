/*
 * Callbacks a view receives when a connection completes or fails.
 */
package com.valvoro.ui.connect;

import com.valvoro.ui.base.BaseView;

public interface ConnectDelegate extends BaseView {
    void onConnectionComplete();

    void showConnectionFailed();
}
