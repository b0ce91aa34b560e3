/*
 * Reacts to BTController connection states while the activity is active. Each loss to
 * BOUND_NOT_CONNECTED shows a lost dialog once and schedules a reconnect 5 seconds later. The next
 * CONNECTED shows a restored dialog once, and BT_NOT_ENABLED asks to enable Bluetooth.
 * connectionLostShown and connectionRestored together limit each dialog to one showing per loss.
 * The handler made in onCreate carries the pending reconnect, which onPause cancels, and
 * lastStatus records the latest handled state for isConnected.
 */
package com.valvoro.ui.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.BTController;
import com.valvoro.data.bluetooth.ZeroDataHolder;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseConnectionListenerActivity extends BaseBluetoothActivity implements BTController.ConnectionListener {

    private ConnectionState lastStatus;
    private Handler handler;

    private boolean connectionLostShown;

    private boolean connectionRestored;
    /**
     * Checks isActive and demo mode when it runs, not when it is posted, since either can change
     * during the 5-second wait.
     */
    private final Runnable reconnectRunnable = () -> {
        if (isActive() && !ZeroDataHolder.getInstance().isDemoMode) {
            connectIfPossible();
            Log.d("BaseMsgListenerActivity", "Trying to reconnect...");
        }
    };

    private final void showConnectionDialog(int messageId, int titleId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageId).setTitle(titleId).setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onConnectionStateChange(boolean isConnected) {
        // Attempts a connection on every change report, whatever the flag says.
        super.connectIfPossible();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so the posted reconnect runs on the main looper.
        handler = new Handler();
        connectionLostShown = false;
        connectionRestored = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null)
            handler.removeCallbacks(reconnectRunnable);
        else
            Intrinsics.throwNpe();
    }

    @Override
    public void onStateChanged(ConnectionState status) {
        Intrinsics.checkParameterIsNotNull(status, "status");
        // While the activity is inactive, states are dropped and lastStatus keeps its old value.
        if(!isActive())
            return;
        switch(status) {
            case NOT_BOUND: {
                lastStatus = ConnectionState.NOT_BOUND;
                break;
            }
            case BOUND_NOT_CONNECTED: {
                lastStatus = ConnectionState.BOUND_NOT_CONNECTED;
                // Example: the sequence lost, lost, connected, connected shows the lost dialog on
                // the first event and the restored dialog on the third, and nothing on the others.
                if (!this.connectionLostShown) {
                    showConnectionDialog(R.string.ConnectionStatusLost, R.string.ConnectionStatusLostHeader);
                    connectionLostShown = true;
                    connectionRestored = false;
                }
                // Removing before posting leaves at most one pending attempt, so repeated losses
                // restart the 5-second delay instead of queuing several reconnects.
                if (handler != null)
                    handler.removeCallbacks(reconnectRunnable);
                else
                    Intrinsics.throwNpe();
                if (handler != null){
                    handler.postDelayed(reconnectRunnable, 5000L);
                } else{
                    Intrinsics.throwNpe();
                }
                break;
            }
            case BT_NOT_ENABLED: {
                lastStatus = ConnectionState.BT_NOT_ENABLED;
                super.requestEnableBluetooth();
                break;
            }
            case CONNECTED: {
                lastStatus = ConnectionState.CONNECTED;
                if (!this.connectionRestored && this.connectionLostShown) {
                    showConnectionDialog(R.string.ConnectionStatusRestored, R.string.ConnectionStatusRestoredHeader);
                    this.connectionLostShown = false;
                    this.connectionRestored = true;
                }
                break;
            }
        }
    }

    /**
     * Throws until some state has been handled while the activity is active.
     */
    public final boolean isConnected() {
        ConnectionState status = this.lastStatus;
        if(status != null) {
            return status.equals(ConnectionState.CONNECTED);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
