/*
 * Fragment counterpart of BaseActivity. It injects itself before super.onCreate, runs
 * bindLifecycle on each onStart and clears disposables in onDestroy. routerService comes from
 * BaseFragmentInjector, and its getter throws until it is set. navigationSubject is exposed only
 * as an Observable, so outside code can subscribe but not emit.
 */
package com.valvoro.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import app.shell.Navigator;
import app.ui.navigation.TabNavigationContext;

import dagger.android.AndroidInjection;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment extends Fragment implements Lifecycled {
    public Navigator routerService;
    private final io.reactivex.subjects.PublishSubject<TabNavigationContext> navigationSubject = io.reactivex.subjects.PublishSubject.create();
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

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
     * Throws when the fragment is not attached, since getActivity then returns null.
     */
    public Activity getActivity2() {
        Activity activity = getActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
        return activity;
    }

    public final io.reactivex.Observable<TabNavigationContext> getNavigationObservable() {
        // A PublishSubject replays nothing: subscribers see only events emitted after they
        // subscribe.
        io.reactivex.subjects.PublishSubject<TabNavigationContext> subject = this.navigationSubject;
        Intrinsics.checkExpressionValueIsNotNull(subject, "mNavigationSubject");
        return subject;
    }

    public void bindLifecycle() {
        Lifecycled.LifecycleHelper.readTitle(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        this.disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        bindLifecycle();
    }

    public abstract void initViews();

    /**
     * Subclasses' initViews runs here, right after the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initViews();
    }

}
