/*
 * Singleton that hands out the shared I/O-to-main-thread transformer, cast to the caller's element
 * type.
 */
package com.valvoro.utility;

public final class ThreadSchedulers {

    public static final ThreadSchedulers INSTANCE = new ThreadSchedulers();

    private ThreadSchedulers() {
    }

    public final <T> io.reactivex.ObservableTransformer<T, T> ioToMainTransformer() {
        return IoMainTransformer.INSTANCE;
    }
}
