/*
 * Builds a bindable list of row presenters, one for each model name, shown through the
 * bindingcollectionadapter ItemBinding with the row_model_selection layout. Each row gets its name
 * as message, an accepted flag and this presenter's delegate, so row submissions go straight to
 * the same WelcomeAgreementView.
 */
package com.valvoro.ui.welcome;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.ValvoRo.R;
import com.valvoro.ui.base.BaseViewModel;

import kotlin.collections.ArraysKt;

public final class WelcomeModelPresenter extends BaseViewModel {
    public WelcomeAgreementView delegate;
    private final ObservableList<WelcomeAgreementPresenter> items = new ObservableArrayList<>();
    private final me.tatarka.bindingcollectionadapter2.ItemBinding<WelcomeAgreementPresenter> itemBinding = me.tatarka.bindingcollectionadapter2.ItemBinding.of(5, R.layout.row_model_selection);
    private final String[] allModels = {"S", "SR", "DS", "DSR", "FX", "FXS", "FXE", "SR/F"};
    /**
     * Membership here sets a row's accepted flag: every name in allModels except "SR/F" is listed,
     * so only that row starts false.
     */
    private final String[] filteredModels = {"S", "SR", "DS", "DSR", "FX", "FXS", "FXE"};

    public final me.tatarka.bindingcollectionadapter2.ItemBinding<WelcomeAgreementPresenter> getItemBinding() {
        return itemBinding;
    }

    public final ObservableList<WelcomeAgreementPresenter> getItems() {
        return items;
    }

    /**
     * Appends without clearing, so a second call adds eight more rows; setDelegate must come
     * first, because each row copies the delegate value present at that moment.
     */
    public final void loadModels() {
        for (String model : allModels) {
            WelcomeAgreementPresenter presenter = new WelcomeAgreementPresenter();
            presenter.getMessage().set(model);
            presenter.setAccepted(ArraysKt.contains(filteredModels, model));
            presenter.setDelegate(delegate);
            items.add(presenter);
        }
    }

    public final void setDelegate(WelcomeAgreementView delegate) {
        this.delegate = delegate;
    }
}
