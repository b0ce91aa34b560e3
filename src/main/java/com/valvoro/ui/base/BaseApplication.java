/*
 * Application root. onCreate publishes this object through a static field, builds the app
 * component with it and injects its fields, then plants the injected Timber tree. The static
 * getInstance returns null before onCreate, while Companion.getInstance throws in that case. The
 * application also serves the activity injector to activities that inject themselves.
 */
package com.valvoro.ui.base;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import app.di.component.AppComponent;
import app.di.component.AppComponent2;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class BaseApplication extends Application implements HasActivityInjector {
    private static BaseApplication instance;
    public static final Companion Companion = new Companion(null);
    public DispatchingAndroidInjector<Activity> activityInjector;
    public DispatchingAndroidInjector<Service> serviceInjector;
    public timber.log.Timber.Tree debugTree;

    public static final BaseApplication getInstance() {
        return instance;
    }

    private final void initializeDependencies() {
        injectDependencies();
        // Planting must follow injection, because debugTree is null until then and plantDebugTree
        // throws on null.
        plantDebugTree();
    }

    private final void plantDebugTree() {
        timber.log.Timber.Tree debugTree = this.debugTree;
        if (debugTree != null) {
            timber.log.Timber.plant(debugTree);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("debugTree");
            throw null;
        }
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        DispatchingAndroidInjector<Activity> activityInjector = this.activityInjector;
        if (activityInjector != null) {
            return activityInjector;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activityDispatchingAndroidInjector");
        throw null;
    }

    public void injectDependencies() {
        AppComponent.Builder builder = AppComponent2.builder();
        builder.setApplication(this);
        builder.build().inject(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before injection, so Companion.getInstance already works while dependencies are
        // being built.
        instance = this;
        initializeDependencies();
    }

    public static final class Companion {
        private Companion() { }

        public final BaseApplication getInstance() {
            BaseApplication baseApplication = BaseApplication.getInstance();
            if (baseApplication != null) {
                return baseApplication;
            }
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
