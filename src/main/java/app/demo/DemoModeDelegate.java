package app.demo;

import com.valvoro.ui.base.BaseView;

/**
 * The screen behind DemoModeViewModel: the settings tab.
 */
public interface DemoModeDelegate extends BaseView {
    void resume();

    void pause();

    /**
     * Called after the demo switch changed the active controller.
     */
    void onDemoModeChanged();

    void scan();
}
