/*
 * One selectable gauge row in the picker list. bind stores the slot position, gauge type, display
 * name and selected flag. A click marks the row selected and reports the position and type to the
 * delegate.
 */
package com.valvoro.ui.gaugepicker;

import android.content.Context;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.valvoro.data.model.GaugeType;
import com.valvoro.ui.base.BaseViewModel;

public final class GaugeItemViewModel extends BaseViewModel {
    private ObservableField<String> gaugeName = new ObservableField<>();
    private ObservableBoolean selected = new ObservableBoolean(false);
    private int position;
    public GaugeType gaugeType;
    public com.valvoro.ui.gaugepicker.GaugeSelectionListener delegate;

    public ObservableField<String> getGaugeName() {
        return gaugeName;
    }

    public void bind(Context context, int position, GaugeType gaugeType, boolean selected) {
        this.position = position;
        this.gaugeType = gaugeType;
        this.gaugeName.set(gaugeType.gaugeName(context));
        this.selected.set(selected);
    }

    public ObservableBoolean getSelected() {
        return selected;
    }

    /**
     * The delegate must be set before a click arrives. GaugePickerViewModel sets itself as the
     * delegate right before bind.
     */
    public void onClick() {
        selected.set(true);
        delegate.onGaugeSelected(position, gaugeType);
    }

    public void setDelegate(com.valvoro.ui.gaugepicker.GaugeSelectionListener delegate) {
        this.delegate = delegate;
    }
}
