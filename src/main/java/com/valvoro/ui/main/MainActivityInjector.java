/*
 * Assigns a DrawerViewModel and a BottomNavController to a MainActivity's fields by direct writes.
 * Each method sets exactly one field and does nothing else.
 */
package com.valvoro.ui.main;

/**
 * Injector of `MainActivity`.
 */
public final class MainActivityInjector {
  public static void injectRouter(MainActivity activity, app.delegate.DrawerViewModel drawerViewModel) {
    activity.drawerViewModel = drawerViewModel;
  }

  /**
   * Stores the value in mBottomNavigationService.
   */
  public static void injectNavigator(MainActivity activity, app.shell.BottomNavController bottomNavigationService) {
    activity.mBottomNavigationService = bottomNavigationService;
  }
}
