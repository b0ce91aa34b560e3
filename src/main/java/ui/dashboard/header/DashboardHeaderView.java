/*
 * Delegate contract given to the dashboard header model: news and active state.
 */
package ui.dashboard.header;

import com.valvoro.ui.base.BaseView;

public interface DashboardHeaderView extends BaseView {
    void showNews();

    void setActive(boolean active);
}
