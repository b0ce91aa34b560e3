/*
 * Dagger-style factory held as one static instance. It builds a new BottomNavController on every
 * get(), so each injection gets its own controller and its own event stream.
 */
package app.shell;

import dagger.internal.Factory;

/**
 * Singleton factory; every get() creates a new {@link BottomNavController}.
 */
public final class BottomNavControllerProvider implements Factory<BottomNavController> {

    private static final BottomNavControllerProvider INSTANCE = new BottomNavControllerProvider();

    public static BottomNavControllerProvider getInstance() {
        return INSTANCE;
    }

    public static BottomNavController create() {
        return new BottomNavController();
    }

    @Override
    public BottomNavController get() {
        return create();
    }
}
