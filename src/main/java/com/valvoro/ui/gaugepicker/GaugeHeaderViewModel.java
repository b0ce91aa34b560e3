/*
 * Holds the header row of the gauge picker list as observables. bind sets the header index and the
 * name of the gauge currently in that slot. GaugePickerViewModel creates one ahead of the gauge
 * rows.
 */
package com.valvoro.ui.gaugepicker;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.valvoro.ui.base.BaseViewModel;

public final class GaugeHeaderViewModel extends BaseViewModel {
    private ObservableField<String> headerText = new ObservableField<>();
    private ObservableInt headerIndex = new ObservableInt();

    public ObservableField<String> getHeaderText() {
        return headerText;
    }

    public ObservableInt getHeaderIndex() {
        return headerIndex;
    }

    public void bind(int headerIndex, String currentGaugeName) {
        this.headerIndex.set(headerIndex);
        this.headerText.set(currentGaugeName);
    }
}
