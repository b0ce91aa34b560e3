/*
 * Callback for opening a URL, implemented by the dashboard fragment.
 */
package ui.dashboard.header;

public interface LinkOpener {
    void openUrl(String url);
}
