package app.shell;

import f.a.c_2;

/**
 * Singleton factory; every get() creates a new {@link Navigator}.
 */
public final class NavigatorProvider implements c_2<Navigator> {

    /**
     * Shared provider that builds a new Navigator on every get(); Navigator has no fields, so
     * instances are interchangeable.
     */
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
