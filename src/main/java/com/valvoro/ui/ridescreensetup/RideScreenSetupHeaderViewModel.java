package com.valvoro.ui.ridescreensetup;

import android.content.Context;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.ValvoRo.R;
import com.valvoro.data.model.GaugeType;
import com.valvoro.ui.base.BaseViewModel;

import java.util.List;

/**
 * The setup header: the chosen orientation, a portrait or landscape preview with the gauge of each
 * of the five slots, and the preview button.
 */
public final class RideScreenSetupHeaderViewModel extends BaseViewModel {
    private final ObservableField<String> orientationLabel = new ObservableField<>("");
    /**
     * True for the portrait orientations (0 and 2): the portrait preview shows and the landscape
     * one hides.
     */
    private final ObservableBoolean orientationEnabled = new ObservableBoolean(false);
    /**
     * One gauge name per slot, slot 0 first.
     */
    private final ObservableList<String> gaugeNames = new ObservableArrayList<>();
    public RideScreenSetupNavigator delegate;

    public final ObservableField<String> getOrientationLabel() {
        return this.orientationLabel;
    }

    public final ObservableBoolean getOrientationEnabled() {
        return this.orientationEnabled;
    }

    public final ObservableList<String> getGaugeNames() {
        return this.gaugeNames;
    }

    public final void setDelegate(RideScreenSetupNavigator delegate) {
        this.delegate = delegate;
    }

    /**
     * The orientation indexes orientation_array, which lists the preference values 0 to 3 in
     * order.
     */
    public final void bind(Context context, int orientation, List<GaugeType> gauges) {
        this.orientationLabel.set(context.getResources().getStringArray(R.array.orientation_array)[orientation]);
        this.orientationEnabled.set(orientation == 0 || orientation == 2);
        this.gaugeNames.clear();
        for (GaugeType gaugeType : gauges) {
            this.gaugeNames.add(gaugeType.gaugeName(context));
        }
    }

    public final void onOrientationClick(View view) {
        this.delegate.openOrientationPicker(this.delegate.getViewContext());
    }

    public final void onHelpClick(View view) {
        this.delegate.openHelp(this.delegate.getViewContext());
    }

    public final void onGaugeClick(int widgetIndex) {
        this.delegate.openGaugePicker(this.delegate.getViewContext(), widgetIndex);
    }
}
