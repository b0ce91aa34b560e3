/*
 * Turns packets cached by the ZeroDataHolder singleton into display strings and flags for a
 * battery screen through data-binding observables. refresh resets each text field to a
 * not-available string taken from the delegate's context and, in demo mode or when connected,
 * fills them from the latest power pack, battery status and bike board packets. onExit subscribes
 * the model to four packet types and onEnter unsubscribes from five. Each delivery reaches
 * onMessageRead, which may forward battery status to TripTracker and then recomputes all fields
 * from the holder's cached packets rather than from the message itself.
 */
package e.c.h.battery;

import android.util.Log;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BatteryStatus;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.BikeInfo;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.data.bluetooth.bodytypes.PowerPack;
import com.valvoro.ui.base.BaseViewModel;
import com.valvoro.utility.DurationFormatter;
import com.valvoro.utility.TripTracker;

import kotlin.jvm.internal.Intrinsics;

public final class BatteryViewModel extends BaseViewModel {
    /**
     * These eight string fields start with fixed sample readings that every refresh overwrites
     * with the not-available text.
     */
    private final ObservableField<String> timeToCharge = new ObservableField<>("1:06");
    private final ObservableField<String> stateOfCharge = new ObservableField<>("87");
    private final ObservableField<String> current = new ObservableField<>("10");
    private final ObservableField<String> power = new ObservableField<>("1080");
    private final ObservableField<String> energyUsed = new ObservableField<>("225");
    private final ObservableField<String> cellDelta = new ObservableField<>("5");
    private final ObservableField<String> voltage = new ObservableField<>("108");
    private final ObservableField<String> cycles = new ObservableField<>("52");
    /**
     * Mirrors holder.isConnected() on each recompute from packets.
     */
    private final ObservableBoolean connected = new ObservableBoolean(false);
    private final ObservableBoolean charging = new ObservableBoolean(false);
    /**
     * Set true by refresh in demo mode; nothing here sets it back to false.
     */
    private final ObservableBoolean demoMode = new ObservableBoolean(false);
    /**
     * Starts at 8; refresh sets it to 0 whenever it goes on to fill fields from packets, and
     * nothing else writes it.
     */
    private final ObservableInt chargeBar = new ObservableInt(8);
    /**
     * Must be set through setDelegate before refresh, and before any battery status delivery
     * outside demo mode, or an uninitialized-property exception is thrown.
     */
    public BatteryView delegate;
    /**
     * Localized not-available string, reloaded on each refresh and null until the first one.
     */
    private String notAvailableText;

    /**
     * Reads the newest cached packets from the holder, not any message argument, and rewrites the
     * connection flag, the charging flag and the text fields.
     */
    private final void updateFromPackets() {
        PowerPack powerPack = ZeroDataHolder.getInstance().getPowerPackPacket();
        BatteryStatus battery = ZeroDataHolder.getInstance().getBatteryPacket();
        BikeBoardRead bbs = ZeroDataHolder.getInstance().getBikeBoardPacket();
        ZeroDataHolder.getInstance().getDashStatus3Packet();
        ObservableBoolean connected = this.connected;
        ZeroDataHolder holder = ZeroDataHolder.getInstance();
        Intrinsics.checkNotNullExpressionValue(holder, "ZeroDataHolder.getInstance()");
        connected.set(holder.isConnected());
        this.charging.set(bbs.charging);
        this.stateOfCharge.set(String.valueOf(powerPack.state_of_charge_pct));
        holder = ZeroDataHolder.getInstance();
        Intrinsics.checkNotNullExpressionValue(holder, "ZeroDataHolder.getInstance()");
        // First element of the holder's time-to-charge pair; if it is null, a NullPointerException
        // is thrown before any field below this point is written.
        Number n = (Number)holder.getTimeToCharge().first;
        if (n == null) {
            throw new NullPointerException();
        } else {
            Intrinsics.checkNotNullExpressionValue(n, "ttc.first!!");
            long ttc = n.longValue();
            short chargeA = powerPack.battery_current_a;
            // Time to charge is shown only while current is nonzero and the estimate is positive;
            // e.g. current 0, or an estimate of 0, gives the not-available text.
            if (chargeA != 0 && ttc > 0L) {
                this.timeToCharge.set(DurationFormatter.formatDuration(ttc));
            } else {
                this.timeToCharge.set(this.notAvailableText);
            }

            // Current and power are written only for nonzero current, so at zero they keep the
            // previous update's value or refresh's not-available text. Current is shown as an
            // absolute value, e.g. -10 shows as 10.
            if (chargeA != 0) {
                this.current.set(String.valueOf(Math.abs(chargeA)));
            }

            if (chargeA != 0) {
                // Pack voltage is truncated to whole units by integer division before multiplying,
                // e.g. current -10 with 108500 gives 10 * 108 = 1080.
                int v = Math.abs(chargeA) * (powerPack.pack_voltage_mv / 1000);
                this.power.set(String.valueOf(v));
            }

            short[] cellVoltages = powerPack.cell_volatage_mv;
            Intrinsics.checkNotNullExpressionValue(cellVoltages, "it.cell_volatage_mv");
            Short value;
            // An empty cell array has no maximum, so 0 is used; low receives the largest cell
            // value.
            if (kotlin.collections.ArraysKt.maxOrNull(cellVoltages) == null) {
                value = (short)0;
            } else {
                Intrinsics.checkNotNullExpressionValue(cellVoltages, "it.cell_volatage_mv");
                value = kotlin.collections.ArraysKt.maxOrNull(cellVoltages);
            }

            Short low = value;
            // high receives the smallest cell value, again 0 for an empty array.
            if (kotlin.collections.ArraysKt.minOrNull(cellVoltages) == null) {
                value = (short)0;
            } else {
                Intrinsics.checkNotNullExpressionValue(cellVoltages, "it.cell_volatage_mv");
                value = kotlin.collections.ArraysKt.minOrNull(cellVoltages);
            }

            Short high = value;
            if (low == null) {
                throw new NullPointerException();
            } else {
                short s = low.shortValue();
                if (high == null) {
                    throw new NullPointerException();
                } else {
                    // cellDelta is low minus high, that is largest minus smallest, e.g. cells
                    // 3650, 3612 and 3640 give 38; an empty array gives 0.
                    this.cellDelta.set(String.valueOf(s - high.shortValue()));
                    // Integer division truncates, e.g. 108999 shows as 108.
                    this.voltage.set(String.valueOf(powerPack.pack_voltage_mv / 1000));
                    this.cycles.set(String.valueOf(powerPack.num_charge_cycles));
                    this.energyUsed.set(String.valueOf(battery.total_power_used_kw));
                }
            }
        }
    }

    @Override
    public void onEnter() {
        // Unsubscribes from five packet types, including BIKE_INFO, which onExit does not
        // subscribe to and which refresh requests only once.
        super.onEnter();
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, (BaseViewModel)this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.POWER_PACK, (BaseViewModel)this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BATTERY_STATUS, (BaseViewModel)this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.DASH_STATUS_3, (BaseViewModel)this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_INFO, (BaseViewModel)this);
    }

    @Override
    public void onExit() {
        // Subscribes to four packet types; each delivery ends in onMessageRead and a full
        // recompute.
        super.onExit();
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, (BaseViewModel)this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.POWER_PACK, (BaseViewModel)this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BATTERY_STATUS, (BaseViewModel)this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.DASH_STATUS_3, (BaseViewModel)this);
    }

    public final ObservableField<String> getVoltage() {
        return this.voltage;
    }

    public final ObservableField<String> getCellDelta() {
        return this.cellDelta;
    }

    public final ObservableField<String> getCycles() {
        return this.cycles;
    }

    public final ObservableField<String> getCurrent() {
        return this.current;
    }

    public final ObservableField<String> getPower() {
        return this.power;
    }

    public final ObservableBoolean getConnected() {
        return this.connected;
    }

    public final ObservableField<String> getStateOfCharge() {
        return this.stateOfCharge;
    }

    public final ObservableField<String> getTimeToCharge() {
        return this.timeToCharge;
    }

    public final ObservableField<String> getEnergyUsed() {
        return this.energyUsed;
    }

    public final ObservableInt getChargeBar() {
        return this.chargeBar;
    }

    /**
     * Requests one BIKE_INFO delivery, then resets all eight text fields to the not-available
     * string from the delegate's context, so readings from before the call do not survive it.
     */
    public final void refresh() {
        ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.BIKE_INFO, this);
        BatteryView view = this.delegate;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
        }

        notAvailableText = view.getViewContext().getString(R.string.notAvailable);
        timeToCharge.set(notAvailableText);
        stateOfCharge.set(notAvailableText);
        current.set(notAvailableText);
        power.set(notAvailableText);
        energyUsed.set(notAvailableText);
        cellDelta.set(notAvailableText);
        voltage.set(notAvailableText);
        cycles.set(notAvailableText);

        // In demo mode fields are filled even without a connection; otherwise they stay
        // not-available, and chargeBar unchanged, unless the holder reports a connection.
        if (ZeroDataHolder.getInstance().isDemoMode) {
            demoMode.set(true);
            this.chargeBar.set(0);
            this.updateFromPackets();
        } else {
            ZeroDataHolder holder = ZeroDataHolder.getInstance();
            Intrinsics.checkNotNullExpressionValue(holder, "ZeroDataHolder.getInstance()");
            if (holder.isConnected()) {
                this.chargeBar.set(0);
                this.updateFromPackets();
            }
        }
    }

    public final ObservableBoolean getDemoMode() {
        return this.demoMode;
    }

    public final void setDelegate(BatteryView delegate) {
        // A null delegate is rejected here rather than failing later in refresh.
        Intrinsics.checkNotNullParameter(delegate, "<set-?>");
        this.delegate = delegate;
    }

    @Override
    public void onMessageRead(BaseBody messageBaseBody) {
        Intrinsics.checkNotNullParameter(messageBaseBody, "messageBaseBody");
        super.onMessageRead(messageBaseBody);
        // Logs each delivery under the class's simple name as tag.
        Class viewModelClass = BatteryViewModel.class;
        String tag = viewModelClass.getSimpleName();
        Log.d(tag, "onMessageRead");
        BikeInfo info = messageBaseBody instanceof BikeInfo ? (BikeInfo)messageBaseBody : null;
        BatteryStatus batteryStatus = messageBaseBody instanceof BatteryStatus ? (BatteryStatus)messageBaseBody : null;
        // Only a battery status packet outside demo mode is forwarded to TripTracker, which needs
        // the delegate's context.
        if (batteryStatus != null && !ZeroDataHolder.getInstance().isDemoMode) {
            BatteryView view = this.delegate;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("delegate");
            }

            TripTracker.getInstance(view.getViewContext()).updateBatteryStatus((BatteryStatus)messageBaseBody);
        }

        // Every delivered type, including BIKE_INFO, triggers the same full recompute from cached
        // packets.
        this.updateFromPackets();
    }
}
