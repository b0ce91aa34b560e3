/*
 * Listens for bike messages while the activity is resumed. onResume subscribes this to
 * PACKET_VERSION on ZeroDataHolder if subscribed is true, and onPause always unsubscribes and
 * cancels any pending reconnect. Every BikeBoardRead that reports the bike armed opens the ride
 * screen. A BOUND_NOT_CONNECTED state schedules a reconnect 5 seconds later, which is skipped if
 * the activity is inactive or in demo mode by then. BT_NOT_ENABLED asks to enable Bluetooth.
 */
package com.valvoro.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.shell.Navigator;

import com.valvoro.data.bluetooth.ControllerInterface;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseMessageListenerActivity extends BaseBluetoothActivity implements ControllerInterface.MessageListener {

    private Handler handler;
    private boolean bikeArmedListening = true;
    /**
     * Read only in onResume, so setSubscribed takes effect at the next resume; an existing
     * subscription stays until onPause.
     */
    private boolean subscribed = true;

    private final Runnable reconnectRunnable = new Runnable() {

        @Override
        public final void run() {
            // Rechecked when the reconnect runs, because the activity may have become inactive
            // during the delay.
            if(!isActive())
                return;
            if (ZeroDataHolder.getInstance().isDemoMode) {
                return;
            }

            connectIfPossible();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code: any launched activity that returns 9005
        // closes this one too.
        if (resultCode == 9005) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handler = new Handler();
    }

    @Override
    public void onMessageRead(BaseBody messageBaseBody) {
        Intrinsics.checkParameterIsNotNull(messageBaseBody, "messageBaseBody");
        // Messages of other body types are ignored.
        BikeBoardRead bikeStatus = (BikeBoardRead)(messageBaseBody instanceof BikeBoardRead ? messageBaseBody : null);
        if(bikeStatus != null && bikeArmedListening && bikeStatus.bike_armed) {
            Navigator router = getRouterService();
            getActivity();
            // Runs for every armed message received, so repeated armed reports each open the ride
            // screen.
            router.openRideScreen(this, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(handler != null) {
            handler.removeCallbacks(reconnectRunnable);
        }

        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.PACKET_VERSION, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (subscribed) {
            ZeroDataHolder.getInstance().subscribe(PacketBodyType.PACKET_VERSION, this);
        }

    }

    @Override
    public void onStateChanged(ConnectionState status) {
        Intrinsics.checkParameterIsNotNull(status, "status");
        if(!isActive())
            return;

        switch(status) {
            case BOUND_NOT_CONNECTED:
                // Removing and then posting keeps a single pending attempt and restarts the
                // 5-second wait.
                if (this.handler != null)
                    this.handler.removeCallbacks(reconnectRunnable);
                if (this.handler != null)
                    this.handler.postDelayed(reconnectRunnable, 5000L);
                break;
            case BT_NOT_ENABLED: {
                requestEnableBluetooth();
            }
        }
    }

    public final boolean isBikeArmedListening() {
        return bikeArmedListening;
    }

    public final void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

}
