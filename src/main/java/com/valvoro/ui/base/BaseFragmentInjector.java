/*
 * Assigns a BaseFragment's routerService, which its getter requires before use.
 */
package com.valvoro.ui.base;

import app.shell.Navigator;

public final class BaseFragmentInjector {
    public static void injectRouterService(BaseFragment instance, Navigator routerService) {
        instance.routerService = routerService;
    }
}
