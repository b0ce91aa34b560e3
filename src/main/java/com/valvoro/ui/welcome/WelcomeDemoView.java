/*
 * Screen callbacks for entering demo mode or opening the main screen.
 */
package com.valvoro.ui.welcome;

import com.valvoro.ui.base.BaseView;

public interface WelcomeDemoView extends BaseView {
    void enterDemoMode();

    void openMainScreen();
}
