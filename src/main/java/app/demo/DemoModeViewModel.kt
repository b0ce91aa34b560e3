/*
 * Switches the app between a demo data source and the Bluetooth controller when a toggle is
 * flipped. It also mirrors the stored demo flag into an observable for data binding. The
 * ZeroDataHolder flag is the source of truth, and demoMode is only a copy that refreshDemoMode
 * updates, called from onDemoToggled or syncDemoMode. delegate must be assigned before any method
 * that uses it, or the lateinit access throws.
 */
package app.demo

import android.view.View
import android.widget.Switch
import androidx.databinding.ObservableBoolean
import com.valvoro.data.bluetooth.BTController
import com.valvoro.data.bluetooth.ControllerHolder
import com.valvoro.data.bluetooth.DemoController
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.ui.base.BaseBluetoothActivity
import com.valvoro.ui.base.BaseMessageListenerActivity
import com.valvoro.ui.base.BaseViewModel
import com.valvoro.utility.EnergyTracker

class DemoModeViewModel : BaseViewModel() {
    private val demoMode = ObservableBoolean(false)
    lateinit var delegate : DemoModeDelegate

    private fun refreshDemoMode() {
        demoMode.set(ZeroDataHolder.getInstance().isDemoMode)
    }

    fun resumeDelegate() {
        delegate.resume()
    }

    fun pauseDelegate() {
        delegate.pause()
    }

    fun getDemoMode(): ObservableBoolean {
        return demoMode
    }

    fun onDemoToggled(view: View) {
        // The cast throws ClassCastException if this handler is bound to any view other than a
        // Switch.
        val switch = view as Switch
        val demo = switch.isChecked
        ZeroDataHolder.getInstance().isDemoMode = demo
        if (demo) {
            ControllerHolder.getInstance().controller = DemoController.getInstance()
            EnergyTracker.clearInstance()
        } else {
            ControllerHolder.getInstance().controller = BTController.getInstance(delegate.getViewContext())

            if (delegate.getViewContext() is BaseMessageListenerActivity) {
                val context = delegate.getViewContext() as BaseMessageListenerActivity
                if (!ZeroDataHolder.getInstance().isConnected) {
                    context.onStateChanged(BaseBluetoothActivity.ConnectionState.BOUND_NOT_CONNECTED)
                }
            }
        }

        // By this point the flag and the controller are already switched, so a null context only
        // skips notifying the delegate and refreshing demoMode, which then keeps its old value.
        if (delegate.getViewContext() == null) {
            return
        }
        delegate.onDemoModeChanged()
        refreshDemoMode()
    }

    fun syncDemoMode() {
        refreshDemoMode()
    }

    fun startScan() {
        delegate.scan()
    }

}
