/*
 * Backs the gauge picker list. The constructor loads the saved gauge slots from AppPreferences.
 * buildRows appends a header for one slot and a row for every GaugeType. Selecting a row writes
 * that type into the slot, saves all slots, and notifies the delegate.
 */
package com.valvoro.ui.gaugepicker;

import android.content.Context;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import app.shell.AppPreferences;

import com.ValvoRo.R;
import com.valvoro.data.model.GaugeType;
import com.valvoro.ui.base.BaseViewModel;

import java.util.ArrayList;

public final class GaugePickerViewModel extends BaseViewModel implements GaugeSelectionListener {
    private final ArrayList<GaugeType> gauges;
    private final ObservableList<Object> items = new ObservableArrayList<>();
    private final me.tatarka.bindingcollectionadapter2.itembindings.OnItemBindClass<Object> itemBinding = new me.tatarka.bindingcollectionadapter2.itembindings.OnItemBindClass<>();

    public GaugePickerViewModel() {
        // Both row types bind through variable id 12 and differ only in layout.
        itemBinding.map(GaugeHeaderViewModel.class, 12, R.layout.row_gauge_picker_header);
        itemBinding.map(GaugeItemViewModel.class, 12, R.layout.row_gauge_picker_gauge);

        // Load gauge types
        gauges = AppPreferences.INSTANCE.getGaugeTypes();
    }

    public me.tatarka.bindingcollectionadapter2.itembindings.OnItemBindClass<Object> getItemBinding() {
        return itemBinding;
    }

    public ObservableList<Object> getItems() {
        return items;
    }

    /**
     * Positions are 1-based, so position 1 reads gauges.get(0). Rows are appended without clearing
     * items, so calling this twice doubles the list.
     */
    public void buildRows(Context context, int position) {
        GaugeHeaderViewModel headerViewModel = new GaugeHeaderViewModel();
        headerViewModel.bind(position, gauges.get(position - 1).gaugeName(context));
        items.add(headerViewModel);
        for (GaugeType gaugeType : GaugeType.values()) {
            GaugeItemViewModel gaugeItemViewModel = new GaugeItemViewModel();
            gaugeItemViewModel.setDelegate(this);
            // A row is marked selected if its type sits in any slot, not only the slot at this
            // position.
            gaugeItemViewModel.bind(context, position, gaugeType, gauges.contains(gaugeType));
            items.add(gaugeItemViewModel);
        }
    }

    public GaugeChangeListener delegate;

    public void setDelegate(GaugeChangeListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onGaugeSelected(int position, GaugeType gaugeType) {
        // Replaces slot position - 1 in place. The whole list is saved on each selection, and the
        // delegate must already be set.
        gauges.set(position - 1, gaugeType);
        AppPreferences.INSTANCE.saveGaugeTypes(gauges);
        delegate.onGaugesChanged();
    }
}
