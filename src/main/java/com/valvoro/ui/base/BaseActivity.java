/*
 * Shared base for activities. Dependencies are injected before the framework's onCreate,
 * bindLifecycle runs on every onStart, the toolbar home button acts as back, and RxJava
 * subscriptions added to disposables are dropped in onDestroy. routerService and fragmentInjector
 * are public fields filled by BaseActivityInjector's helpers, and their getters throw if read
 * before that. As a HasFragmentInjector, it hands its fragment injector to fragments that inject
 * themselves.
 */
package com.valvoro.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.shell.Navigator;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasFragmentInjector;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseActivity extends AppCompatActivity implements Lifecycled, HasFragmentInjector {

    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public Navigator routerService;

    public DispatchingAndroidInjector<Fragment> fragmentInjector;

    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final Navigator getRouterService() {
        Navigator navigator = routerService;
        if (navigator != null) {
            return navigator;
        }
        Intrinsics.throwUninitializedPropertyAccessException("routerService");
        throw null;
    }

    /**
     * Subclasses may override this to bind per-start state; the base version only passes this to
     * readTitle.
     */
    public void bindLifecycle() {
        Lifecycled.LifecycleHelper.readTitle(this);
    }

    /// Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate because restoring saved fragments there can
        // already ask this activity for fragmentInjector.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // clear disposes every held subscription, and the composite stays usable.
        this.disposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "menuItem");
        // Only the home (up) item is handled here; it behaves like the back key and reports the
        // event as consumed.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindLifecycle();
    }

    @Override
    public AndroidInjector<Fragment> fragmentInjector() {
        DispatchingAndroidInjector<Fragment> fragmentInjector = this.fragmentInjector;
        if (fragmentInjector != null) {
            return fragmentInjector;
        }
        Intrinsics.throwUninitializedPropertyAccessException("fragmentDispatchingAndroidInjector");
        throw null;
    }

    public Activity getActivity() {
        return this;
    }
}
