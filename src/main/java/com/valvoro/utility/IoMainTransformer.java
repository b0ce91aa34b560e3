package com.valvoro.utility;

final class IoMainTransformer implements g.a.i_2 {
    /**
     * Holds no state, so one instance built in the static initializer is shared.
     */
    public static final IoMainTransformer INSTANCE;

    @Override
    public final g.a.g_2 a(g.a.g_2 observable) {
        return observable.j(g.a.n.b.a_2.a()).r(g.a.s.a_2.b());
    }

    private IoMainTransformer() {
    }

    static {
        IoMainTransformer transformer = new IoMainTransformer();
        INSTANCE = transformer;
    }
}
