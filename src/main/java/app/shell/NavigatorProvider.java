/*
 * Dagger-style factory held as one static instance. It returns a new Navigator on every get(), and
 * Navigator holds no state of its own.
 */
package app.shell;

import dagger.internal.Factory;

/**
 * Singleton factory; every get() creates a new {@link Navigator}.
 */
public final class NavigatorProvider implements Factory<Navigator> {

    private static final NavigatorProvider INSTANCE = new NavigatorProvider();

    public static NavigatorProvider getInstance() {
        return INSTANCE;
    }

    public static Navigator create() {
        return new Navigator();
    }

    @Override
    public Navigator get() {
        return create();
    }
}
