package app.delegate;

import com.valvoro.ui.base.BaseView;

/**
 * Lifecycle hooks that DrawerViewModel forwards one to one.
 */
public interface DrawerView extends BaseView {
    void destroy();

    void pause();

    void resume();

    void start();

    void stop();
}
