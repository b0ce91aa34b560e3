package com.valvoro.ui.main;

/**
 * Injector of `MainActivity`.
 */
public final class MainActivityInjector {
  /**
   * Stores the value in the activity's drawerViewModel field.
   */
  public static void injectRouter(MainActivity activity, e.c.h.c.a_2 drawerViewModel) {
    activity.drawerViewModel = drawerViewModel;
  }

  /**
   * Stores the value in bottomNavigationService.
   */
  public static void injectNavigator(MainActivity activity, e.c.g.a_2 bottomNavigationService) {
    activity.bottomNavigationService = bottomNavigationService;
  }
}
