package ui.dashboard.header;

/**
 * setViewModel must run before onCreateView, which throws if viewModel is still null.
 */
public final class DashboardFragmentHelper {
    // Injects the view model into the fragment.
    public static void setViewModel(DashboardFragment injectInstance, DashboardViewModel viewModel) {
        injectInstance.viewModel = viewModel;
    }
}
