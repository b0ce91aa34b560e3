/*
 * Builds the ride screen's five gauge view models from stored preferences, sends incoming bike
 * packets to the gauges that read them, and feeds the trip statistics. createGaugeViewModels fills
 * the gauge list and a map from packet type to the gauges that read it. subscribe2 then registers
 * this object with ZeroDataHolder for each key of that map and starts a one-second clock tick;
 * unsubscribe2 undoes both. The delegate must be set before createGaugeViewModels, which reads its
 * context, and createGaugeViewModels must run before subscribe2, or no packet types get
 * subscribed.
 */
package com.valvoro.ui.ridescreen;

import android.content.Context;
import android.os.Handler;

import app.shell.AppPreferences;

import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BatteryStatus;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.data.model.GaugeType;
import com.valvoro.ui.base.BaseViewModel;
import com.valvoro.utility.EnergyTracker;
import com.valvoro.utility.TripMeter;
import com.valvoro.utility.TripTracker;

import java.util.ArrayList;
import java.util.HashMap;

public final class RideScreenViewModel extends BaseViewModel {
    /**
     * Gauges in slot order, 0 to 4, as handed back to the screen.
     */
    private ArrayList<GaugeViewModel> gaugeViewModels = new ArrayList<>();
    /**
     * This is an EnergyTracker in demo mode and a TripTracker otherwise; only a TripTracker
     * receives speed and battery updates in onMessageRead.
     */
    private TripMeter statisticsManager;
    /**
     * Set only when a slot holds the CLOCK gauge; the tick updates it, because that gauge
     * subscribes to no packets.
     */
    private NumericGaugeViewModel clockGauge;
    /**
     * Non-null while the tick chain runs; it keeps a second chain from starting and lets each tick
     * repost itself.
     */
    private Handler handler;
    public RideScreenDelegate delegate;

    /**
     * Fan-out table in which each packet type lists the gauges that packet is forwarded to; its
     * keys are also the exact set of types subscribed to.
     */
    private HashMap<PacketBodyType, ArrayList<GaugeViewModel>> packetTypeToGaugeViewModels = new HashMap();

    /**
     * Schedules a tick every 1000 ms, the first one a second after the call; a second call while
     * the chain runs does nothing. new Handler() binds to the calling thread's Looper, so this
     * must run on a thread that has one, and the ticks run on that thread.
     */
    private final void startTicking() {
        if (this.handler == null) {
            this.handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    NumericGaugeViewModel clock = RideScreenViewModel.this.clockGauge;
                    if (clock != null) {
                        clock.updateClock();
                    }

                    // The tick reposts itself only while the field is set, so the chain does not
                    // continue after stopTicking.
                    Handler tickHandler = RideScreenViewModel.this.handler;
                    if (tickHandler != null) {
                        tickHandler.postDelayed((Runnable)this, 1000L);
                    }

                }
            };
            Handler tickHandler = this.handler;
            if (tickHandler != null) {
                tickHandler.postDelayed(runnable, 1000L);
            }
        }
    }

    /**
     * Clearing the field afterwards lets a later startTicking create a fresh handler and chain.
     */
    private final void stopTicking() {
        // The pending callback is removed, so no tick from this chain runs after the stop.
        Handler tickHandler = this.handler;
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }

    /**
     * For each of the five preference slots, matches the stored int against GaugeType ordinals,
     * builds and initialises the matching gauge view model, and records which packet types it
     * reads. For example, a slot storing TEMP_MOTOR.ordinal() gets a TempGaugeViewModel,
     * registered under every type in TEMP_MOTOR.getDataPacketTypes().
     */
    public final ArrayList<GaugeViewModel> createGaugeViewModels() {
        // The tracker is picked from demo mode only here, so a later change of demo mode has no
        // effect on it until this runs again.
        this.statisticsManager = ZeroDataHolder.getInstance().isDemoMode ? (TripMeter)EnergyTracker.getInstance(this.delegate.getViewContext()) : (TripMeter)TripTracker.getInstance(this.delegate.getViewContext());
        Context c = this.delegate.getViewContext();

        // The bound is inclusive: slots 0 through 4 give five gauges.
        for(int i = 0; i <= 4; ++i) {
            int gaugeType = AppPreferences.INSTANCE.getGaugeType(i);
            ArrayList packets = new ArrayList();
            GaugeViewModel viewModel;
            if (gaugeType == GaugeType.TRIP_ODO.ordinal()) {
                NumericGaugeViewModel vm = new NumericGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.configure(c, GaugeType.TRIP_ODO);
                packets.addAll(GaugeType.TRIP_ODO.getDataPacketTypes());
            } else if (gaugeType == GaugeType.STATE_OF_CHARGE.ordinal()) {
                StateOfChargeGaugeViewModel vm = new StateOfChargeGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.initGauge(c, GaugeType.STATE_OF_CHARGE);
                packets.addAll(GaugeType.STATE_OF_CHARGE.getDataPacketTypes());
            } else if (gaugeType == GaugeType.TORQUE.ordinal()) {
                RideScreenGaugeViewModel vm = new RideScreenGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.setGauge(c, GaugeType.TORQUE);
                packets.addAll(GaugeType.TORQUE.getDataPacketTypes());
            } else if (gaugeType == GaugeType.SPEED.ordinal()) {
                NumericGaugeViewModel vm = new NumericGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.configure(c, GaugeType.SPEED);
                packets.addAll(GaugeType.SPEED.getDataPacketTypes());
            } else if (gaugeType == GaugeType.DST_TO_EMPTY.ordinal()) {
                NumericGaugeViewModel vm = new NumericGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.configure(c, GaugeType.DST_TO_EMPTY);
                packets.addAll(GaugeType.DST_TO_EMPTY.getDataPacketTypes());
            } else if (gaugeType == GaugeType.TIME_TO_EMPTY.ordinal()) {
                NumericGaugeViewModel vm = new NumericGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.configure(c, GaugeType.TIME_TO_EMPTY);
                packets.addAll(GaugeType.TIME_TO_EMPTY.getDataPacketTypes());
            } else if (gaugeType == GaugeType.WATTS.ordinal()) {
                RideScreenGaugeViewModel vm = new RideScreenGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.setGauge(c, GaugeType.WATTS);
                packets.addAll(GaugeType.WATTS.getDataPacketTypes());
            } else if (gaugeType == GaugeType.AMPS.ordinal()) {
                RideScreenGaugeViewModel vm = new RideScreenGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.setGauge(c, GaugeType.AMPS);
                packets.addAll(GaugeType.AMPS.getDataPacketTypes());
            } else if (gaugeType == GaugeType.TEMP_MOTOR.ordinal()) {
                TempGaugeViewModel vm = new TempGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.initGauge(c, GaugeType.TEMP_MOTOR);
                packets.addAll(GaugeType.TEMP_MOTOR.getDataPacketTypes());
            } else if (gaugeType == GaugeType.TEMP_CONTROLLER.ordinal()) {
                TempGaugeViewModel vm = new TempGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.initGauge(c, GaugeType.TEMP_CONTROLLER);
                packets.addAll(GaugeType.TEMP_CONTROLLER.getDataPacketTypes());
            } else if (gaugeType == GaugeType.TEMP_BATTERY_PACK.ordinal()) {
                TempGaugeViewModel vm = new TempGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.initGauge(c, GaugeType.TEMP_BATTERY_PACK);
                packets.addAll(GaugeType.TEMP_BATTERY_PACK.getDataPacketTypes());
            } else if (gaugeType == GaugeType.CLOCK.ordinal()) {
                NumericGaugeViewModel vm = new NumericGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.configure(c, GaugeType.CLOCK);
                this.clockGauge = vm;
            } else {
                // Unknown gauge setting: fall back to a trip odometer without packet subscriptions
                NumericGaugeViewModel vm = new NumericGaugeViewModel();
                viewModel = (GaugeViewModel)vm;
                vm.configure(c, GaugeType.TRIP_ODO);
            }

            this.gaugeViewModels.add(viewModel);

            // A missing list is created and stored; an existing one is appended in place, so a
            // gauge that shares a type with an earlier slot joins the same list.
            for (Object element : packets) {
                PacketBodyType type = (PacketBodyType)element;
                ArrayList<GaugeViewModel> list = this.packetTypeToGaugeViewModels.get(type);
                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(viewModel);
                this.packetTypeToGaugeViewModels.put(type, list);
            }
        }

        return this.gaugeViewModels;
    }

    public final void setDelegate(RideScreenDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Subscribes once per distinct packet type, not once per gauge, because onMessageRead fans
     * each packet out to the gauges itself.
     */
    public final void subscribe2() {
        for (PacketBodyType type : this.packetTypeToGaugeViewModels.keySet()) {
            ZeroDataHolder.getInstance().subscribe(type, this);
        }

        this.startTicking();
    }

    /**
     * Uses the same map keys as subscribe2, so any key added between the two calls stays
     * subscribed.
     */
    public final void unsubscribe2() {
        for (PacketBodyType type : this.packetTypeToGaugeViewModels.keySet()) {
            ZeroDataHolder.getInstance().unsubscribe(type, this);
        }

        this.stopTicking();
    }

    /**
     * Forwards the packet to each gauge listed for its type, then handles the board and battery
     * packets that drive the screen state and the trip statistics.
     */
    @Override
    public void onMessageRead(BaseBody messageBaseBody) {
        PacketBodyType packetBodyType = messageBaseBody.getPacketBodyType();

        ArrayList<GaugeViewModel> gauges = this.packetTypeToGaugeViewModels.get(packetBodyType);
        if (gauges != null) {
            for (GaugeViewModel gauge : gauges) {
                gauge.onMessageRead(messageBaseBody);
            }
        }

        // A disarmed board report calls showBikeDisarmed on every such packet, not only when the
        // state changes from armed.
        BikeBoardRead bikeBoardRead = messageBaseBody instanceof BikeBoardRead ? (BikeBoardRead) messageBaseBody : null;
        if (bikeBoardRead != null) {
            if (!bikeBoardRead.bike_armed) {
                this.delegate.showBikeDisarmed();
            }

            // Speed is recorded only for a real, armed bike. It is the rounded product of motor
            // rpm and the model's drive ratio: for example, 3000 rpm with a ratio of 0.02 gives
            // 60.
            if (!ZeroDataHolder.getInstance().isDemoMode && bikeBoardRead.bike_armed) {
                TripMeter tripmeter = this.statisticsManager;

                // The type check skips recording whenever the held tracker is not a TripTracker,
                // such as the EnergyTracker picked in demo mode.
                TripTracker stats = tripmeter instanceof TripTracker ? (TripTracker)tripmeter : null;
                if (stats != null) {
                    double rpm = bikeBoardRead.motor_speed_rpm;
                    ZeroDataHolder holder = ZeroDataHolder.getInstance();
                    long speed = Math.round(rpm * holder.getBikeModel().driveRatio);
                    stats.recordSpeed(speed);
                }
            }
        }

        // Battery status goes to the trip tracker under the same non-demo and TripTracker
        // conditions, whether the bike is armed or not.
        BatteryStatus batteryStatusBody = messageBaseBody instanceof BatteryStatus ? (BatteryStatus) messageBaseBody : null;
        if (batteryStatusBody != null && !ZeroDataHolder.getInstance().isDemoMode) {
            TripMeter tripmeter = this.statisticsManager;

            TripTracker stats = tripmeter instanceof TripTracker ? (TripTracker)tripmeter : null;
            if (stats != null) {
                stats.updateBatteryStatus(batteryStatusBody);
            }

        }
    }

    public final void onVisibilityChanged(boolean visible) {
    }
}
