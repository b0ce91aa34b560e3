/*
 * Callback through which a row presenter reports its accepted flag to the screen.
 */
package com.valvoro.ui.welcome;

import com.valvoro.ui.base.BaseView;

public interface WelcomeAgreementView extends BaseView {
    void submitAgreement(boolean agreed);
}
