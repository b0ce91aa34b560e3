/*
 * Gives an object a title, which the helper reads and discards.
 */
package com.valvoro.ui.base;

public interface Lifecycled {

    CharSequence getTitle();

    final class LifecycleHelper {

        public static void readTitle(final Lifecycled self) {
            self.getTitle();
        }
    }

}
