/*
 * Static helpers that assign a BaseActivity's routerService and fragmentInjector fields; until
 * they run, the matching getters on BaseActivity throw.
 */
package com.valvoro.ui.base;

import android.app.Fragment;

import app.shell.Navigator;

import dagger.android.DispatchingAndroidInjector;

public final class BaseActivityInjector {
    public static void injectFragmentInjector(BaseActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) { instance.fragmentInjector = fragmentInjector; }
    public static void injectRouterService(BaseActivity instance, Navigator routerService) { instance.routerService = routerService; }
}
