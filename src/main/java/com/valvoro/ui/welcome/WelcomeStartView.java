/*
 * Screen callback that a presenter calls to move on from the start step.
 */
package com.valvoro.ui.welcome;

import com.valvoro.ui.base.BaseView;

public interface WelcomeStartView extends BaseView {
    void proceed();
}
