package app.delegate;

import com.valvoro.ui.base.BaseView;

/**
 * The drawer entries that DrawerViewModel forwards one to one.
 */
public interface DrawerView extends BaseView {
    void openAbout();

    void openConnect();

    void openDemoMode();

    void openSettings();

    void showBluetoothHelp();
}
