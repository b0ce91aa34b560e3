/*
 * Turns drawer clicks into calls on a DrawerView, one view method per delegate* method: start
 * opens settings, stop shows Bluetooth help, pause opens connect, destroy opens about and resume
 * opens demo mode. Each delegate* method reads the delegate field, throws if it is still null, and
 * then makes its single call.
 */
package app.delegate;

import androidx.databinding.ObservableBoolean;

import com.valvoro.ui.base.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards the drawer entries' clicks to a DrawerView. setDelegate must run before any delegate* method, or
 * that call throws on the unset delegate.
 */
public final class DrawerViewModel extends BaseViewModel {

    /**
     * Starts false, and nothing in this class changes it, so it changes only if code holding the
     * result of getDelegateState sets it.
     */
    private final ObservableBoolean delegateState = new ObservableBoolean(false);

    public DrawerView delegate;

    public final void delegateStart() {
        DrawerView drawerView = this.delegate;
        if (drawerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
        }
        drawerView.openSettings();
    }

    public final void delegateStop() {
        DrawerView drawerView = this.delegate;
        if (drawerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
        }
        drawerView.showBluetoothHelp();
    }

    public final ObservableBoolean getDelegateState() {
        return delegateState;
    }

    public final void setDelegate(DrawerView drawerView) {
        // Rejects null, so this setter can only store a real view.
        Intrinsics.checkParameterIsNotNull(drawerView, "<set-?>");
        delegate = drawerView;
    }

    public final void delegatePause() {
        DrawerView drawerView = this.delegate;
        if (drawerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
        }
        drawerView.openConnect();
    }

    public final void delegateDestroy() {
        DrawerView drawerView = this.delegate;
        if (drawerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
        }
        drawerView.openAbout();
    }

    public final void delegateResume() {
        DrawerView drawerView = this.delegate;
        if (drawerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
        }
        drawerView.openDemoMode();
    }

    /**
     * Empty hook that neither reads nor sets the delegate.
     */
    public final void onCreateDelegate() {}
}
