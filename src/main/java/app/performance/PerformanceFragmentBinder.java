/*
 * Stores the view model that onCreateView requires beforehand.
 */
package app.performance;

public final class PerformanceFragmentBinder {

    public static void injectViewModel(PerformanceFragment fragment, PerformanceViewModel viewModel) {
        fragment.viewModel = viewModel;
    }
}
