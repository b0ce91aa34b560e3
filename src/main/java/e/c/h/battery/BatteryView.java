/*
 * View contract BatteryViewModel uses as its delegate to obtain a Context.
 */
package e.c.h.battery;

import com.valvoro.ui.base.BaseView;

public interface BatteryView extends BaseView {
}
