/*
 * Base view model with an empty controller message handler that clears its disposables when
 * cleared.
 */
package com.valvoro.ui.base;

import androidx.lifecycle.ViewModel;

import com.valvoro.data.bluetooth.ControllerInterface;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;

public abstract class BaseViewModel extends ViewModel implements ControllerInterface.MessageListener {

    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }

    /**
     * Runs {@link #onCleared()}.
     */
    public final void release() {
        // Lets code clear this view model directly, running the same teardown as the framework's
        // onCleared.
        onCleared();
    }


    /**
     * Empty hook for subclasses.
     */
    public void onEnter() {
    }

    /**
     * Empty hook for subclasses.
     */
    public void onExit(){

    }


    @Override
    public void onMessageRead(BaseBody messageBaseBody) {
    }
}
