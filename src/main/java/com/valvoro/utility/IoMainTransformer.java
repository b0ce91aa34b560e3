/*
 * Shared transformer that makes an Observable subscribe on the RxJava I/O scheduler and deliver
 * its emissions on the Android main thread. The single instance is built in the static
 * initializer.
 */
package com.valvoro.utility;

final class IoMainTransformer implements io.reactivex.ObservableTransformer {
    public static final IoMainTransformer INSTANCE;

    @Override
    public final io.reactivex.Observable apply(io.reactivex.Observable observable) {
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private IoMainTransformer() {
    }

    static {
        IoMainTransformer transformer = new IoMainTransformer();
        INSTANCE = transformer;
    }
}
