/*
 * Starts the application: installs MultiDex, turns on Crashlytics collection, keeps the
 * application context for static access, and resets the shared Bluetooth state. Termination runs
 * the same reset. getRequestQueue lazily builds one Volley queue on the stored context.
 */
package com.valvoro.utility;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valvoro.data.bluetooth.BTController;
import com.valvoro.data.bluetooth.BTSession;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.ui.base.BaseApplication;
import com.valvoro.ui.base.BaseBluetoothActivity;

public class ZeroApplication extends BaseApplication {
    private static Context appContext;
    private static RequestQueue requestQueue;

    public static Context getAppContext() {
        return appContext;
    }

    public static RequestQueue getRequestQueue() {
        // Depends on onCreate having already stored appContext; later calls reuse the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getAppContext());
        }
        return requestQueue;
    }

    private void enableCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so that secondary dex files can be loaded before any other
        // startup code.
        MultiDex.install(getApplicationContext());
        super.onCreate();
        enableCrashlytics();
        appContext = getApplicationContext();
        BaseBluetoothActivity.connectionState = BaseBluetoothActivity.ConnectionState.NOT_BOUND;
        BaseBluetoothActivity.enableRequested = false;
        ControllerHolder.clearInstance();
        BTController.clearBTController();
        BTSession.clearSession();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on real devices this reset does
        // not run.
        super.onTerminate();
        BaseBluetoothActivity.connectionState = BaseBluetoothActivity.ConnectionState.NOT_BOUND;
        BaseBluetoothActivity.enableRequested = false;
        ControllerHolder.clearInstance();
        BTController.clearBTController();
        BTSession.clearSession();
    }
}
