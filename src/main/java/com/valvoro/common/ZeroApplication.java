/*
 * Application subclass that sets up process-wide services at startup: multidex, Crashlytics, a
 * Timber debug tree for non-release builds, and a static copy of the application context that
 * other classes read through getAppContext(). Both onCreate and onTerminate clear static
 * connection state and the controller, Bluetooth controller and session singletons, so a new
 * process starts without leftovers. It also lazily creates one shared Volley queue and one
 * RideDataRecorder.
 */
package com.ValvoRo.common;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.ValvoRo.BuildConfig;
import com.ValvoRo.UI.BaseMessageListenerActivity;
import com.ValvoRo.UI.BaseSearchDeviceActivity;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.RideDataRecorder;
import com.ValvoRo.dataAccess.bluetooth.BTController;
import com.ValvoRo.dataAccess.bluetooth.BTSession;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class ZeroApplication extends Application
{
    private static Context context;
    private static RequestQueue sRequestQueue;
    private static RideDataRecorder sRecorder;

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate() so classes from secondary dex files can be loaded during
        // the rest of startup.
        MultiDex.install(getApplicationContext());
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        if (!BuildConfig.BUILD_TYPE.equals("release")) {
            Timber.plant(new Timber.DebugTree());
        } 

        // getAppContext() returns null until this assignment, and Localization reads it in its
        // static initializers, so that class must not load before this line.
        context = getApplicationContext();
        // Reset shared static state
        BaseMessageListenerActivity.mConnectionStatus = null;
        BaseSearchDeviceActivity.hasBtPermissionRequestedOnce = false;

        // Once this is cleared, ControllerHolder.getController() falls back to DemoController
        // until a real controller is set.
        ControllerHolder.clearInstance();
        BTController.clearBTController();
        BTSession.clearSession();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Reset shared static state
        BaseMessageListenerActivity.mConnectionStatus = null;
        BaseSearchDeviceActivity.hasBtPermissionRequestedOnce = false;

        ControllerHolder.clearInstance();
        BTController.clearBTController();
        BTSession.clearSession();
    }

    // init singletons

    public static RequestQueue getRequestQueue() {
        // Created on first call and reused after that; this needs the context that onCreate sets.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(getAppContext());
        }

        return sRequestQueue;
    }
    public static RideDataRecorder getRideDataRecorder() {
        if (sRecorder == null) {
            sRecorder = new RideDataRecorder();
        }
        return sRecorder;
    }
}
