package e.c.h.battery;

/**
 * setViewModel must run before onCreateView, which throws if viewModel is still null.
 */
public final class BatteryFragmentHelper {
    // Injects the view model into the fragment.
    public static void setViewModel(BatteryFragment injectInstance, BatteryViewModel viewModel) {
        injectInstance.viewModel = viewModel;
    }
}
