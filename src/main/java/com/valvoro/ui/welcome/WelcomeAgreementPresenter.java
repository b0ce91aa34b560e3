/*
 * Holds one row's state, a bindable message and an accepted flag, and passes that flag to a
 * WelcomeAgreementView delegate when submitAgreement is called.
 */
package com.valvoro.ui.welcome;

import androidx.databinding.ObservableField;

import com.valvoro.ui.base.BaseViewModel;

public final class WelcomeAgreementPresenter extends BaseViewModel {
    public WelcomeAgreementView delegate;
    private boolean accepted;
    private final ObservableField<String> message = new ObservableField<>("");

    public final ObservableField<String> getMessage() {
        return message;
    }

    /**
     * Dereferences delegate without a null check, so setDelegate must be called before this.
     */
    public final void submitAgreement() {
        delegate.submitAgreement(accepted);
    }

    public final void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public final void setDelegate(WelcomeAgreementView delegate) {
        this.delegate = delegate;
    }
}
