/*
 * Static setters for the three injected BaseApplication fields: the activity injector, the debug
 * tree and the service injector. injectDebugTree has to run before initializeDependencies reaches
 * plantDebugTree, or that call throws.
 */
package com.valvoro.ui.base;

import android.app.Activity;
import android.app.Service;

import dagger.android.DispatchingAndroidInjector;

public final class BaseApplicationInjector {
    public static void injectActivityInjector(BaseApplication instance, DispatchingAndroidInjector<Activity> activityInjector) { instance.activityInjector = activityInjector; }

    public static void injectDebugTree(BaseApplication instance, timber.log.Timber.Tree debugTree) { instance.debugTree = debugTree; }

    public static void injectServiceInjector(BaseApplication instance, DispatchingAndroidInjector<Service> serviceInjector) { instance.serviceInjector = serviceInjector; }
}
