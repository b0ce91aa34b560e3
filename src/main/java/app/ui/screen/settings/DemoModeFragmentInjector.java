package app.ui.screen.settings;

import app.demo.DemoModeViewModel;

/**
 * injectViewModel must run before onCreateView, which throws if viewModel is still null.
 */
public final class DemoModeFragmentInjector {
    // Injects the view model into the settings fragment.
    public static void injectViewModel(SettingsFragment instance, DemoModeViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
