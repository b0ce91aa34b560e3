/*
 * Fills observable fields that bound views read for one firmware update. The constructor sets the
 * component label and the version text once from the ECU description and the update record.
 * Progress and state start at 0 and STOPPED, and change only when callers use the setters.
 */
package com.valvoro.ui.firmware;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.bodytypes.EcuDescription;
import com.valvoro.data.firmware.Fup;
import com.valvoro.ui.base.BaseViewModel;

/**
 * Exposes the component name, version text, progress and state of one firmware update for data
 * binding.
 */
public final class FirmwareUpdateViewModel2 extends BaseViewModel {
    public enum State {
        STOPPED,
        INDETERMINATE,
        DETERMINATE,
        COMPLETE
    }
    private final Fup.FupFirmwareUpdate fupUpdate;
    private final EcuDescription ecuDescription;
    private final Context context;
    private final ObservableInt percentComplete = new ObservableInt(0);
    private final ObservableField<String> versionText = new ObservableField<>("");
    private final ObservableField<String> componentName = new ObservableField<>("");
    private final ObservableField<State> updateState = new ObservableField<>(State.STOPPED);

    public FirmwareUpdateViewModel2(Fup.FupFirmwareUpdate fupFirmwareUpdate,
                                    EcuDescription ecuDescription, Context ctx) {
        this.fupUpdate = fupFirmwareUpdate;
        this.ecuDescription = ecuDescription;
        this.context = ctx;
        State state = State.STOPPED;
        // The label depends only on whether the ECU description reports an MBB index. Any ECU
        // without one is labelled as the battery management system.
        if (this.ecuDescription.hasMbbIndex()) {
            componentName.set(context.getString(R.string.firmware_main_bike_board));
        } else {
            componentName.set(context.getString(R.string.firmware_battery_management_system));
        }

        // The revision is concatenated as is after a fixed prefix, so a revision of 7 displays as
        // "VERSION 7".
        this.versionText.set(
                "VERSION " + fupUpdate.getFirmwareRevision());
    }

    public void setPercentComplete(float percentComplete) {
        // The cast truncates toward zero and nothing clamps it, so 42.9 shows as 42 and values
        // outside 0–100 pass through unchanged.
        int percentCompleteInt = (int) percentComplete;
        timber.log.Timber.d("SETTING PERCENT COMPLETE: " + percentCompleteInt);
        this.percentComplete.set(percentCompleteInt);
    }

    /**
     * The state changes only through this call, so the caller decides each transition between the
     * four states.
     */
    public void setUpdateState(State state) {
        updateState.set(state);
    }

    public ObservableField<State> getUpdateState() {
        return updateState;
    }

    public ObservableField<String> getComponentName() {
        return componentName;
    }

    public ObservableInt getPercentComplete() {
        return percentComplete;
    }

    public ObservableField<String> getVersionText() {
        return versionText;
    }
}
