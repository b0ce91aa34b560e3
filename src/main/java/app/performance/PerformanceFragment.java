/*
 * Hosts the performance screen. onCreateView inflates the layout into a ScrollContentBinding,
 * binds the injected view model to it, registers this fragment as that model's delegate and then
 * asks the model to load its data. The viewModel field must be injected before the view is
 * created. setDelegate must come before loadPerformanceData, because loading reads the delegate's
 * context. Pausing and resuming are forwarded to the model's onEnter and onExit, and resuming also
 * resets the host activity's title.
 */
package app.performance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;
import com.valvoro.ui.base.BaseFragment;
import com.valvoro.ui.main.MainActivity;

import app.ui.binding.ScrollContentBinding;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PerformanceFragment extends BaseFragment implements PerformanceView {

    private HashMap _$_findViewCache;
    private ScrollContentBinding binding;

    public PerformanceViewModel viewModel;

    /**
     * Acts only when the host is a MainActivity; any other host is treated as null and left
     * untouched. It enables the up arrow and sets the title to the global_empty string.
     */
    private final void resetActivityTitle() {
        Activity activity = getActivity();
        if (!(activity instanceof MainActivity)) {
            activity = null;
        }
        MainActivity mainActivity = (MainActivity) activity;
        if (mainActivity != null) {
            mainActivity.enableHomeUp();
            String string = getString(R.string.global_empty);
            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.global_empty)");
            mainActivity.setTitleText(string);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        ViewDataBinding inflate = DataBindingUtil.inflate(inflater, R.layout.fragment_performance, container, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "DataBindingUtil.inflate(…rmance, container, false)");
        // The cast assumes fragment_performance generates a ScrollContentBinding; any other
        // binding type throws ClassCastException here.
        this.binding = (ScrollContentBinding) inflate;
        ScrollContentBinding scrollContentBinding = this.binding;
        if (scrollContentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        PerformanceViewModel performanceViewModel = this.viewModel;
        if (performanceViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        scrollContentBinding.setViewModel(performanceViewModel);
        PerformanceViewModel performanceViewModel2 = this.viewModel;
        if (performanceViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Must run before loadPerformanceData, which calls delegate.getViewContext() and would
        // otherwise hit the unset delegate.
        performanceViewModel2.setDelegate(this);
        PerformanceViewModel performanceViewModel3 = this.viewModel;
        if (performanceViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        performanceViewModel3.loadPerformanceData();
        ScrollContentBinding scrollContentBinding2 = this.binding;
        if (scrollContentBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        View root = scrollContentBinding2.getRoot();
        Intrinsics.checkExpressionValueIsNotNull(root, "binding.root");
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        PerformanceViewModel performanceViewModel = this.viewModel;
        if (performanceViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // The model's onEnter unsubscribes it from the data holder's packet types.
        performanceViewModel.onEnter();
    }

    @Override
    public void onResume() {
        super.onResume();
        resetActivityTitle();
        PerformanceViewModel performanceViewModel = this.viewModel;
        if (performanceViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // onExit subscribes the model to five packet types, so packets reach it while this
        // fragment is resumed.
        performanceViewModel.onExit();
    }

    @Override
    public Context getViewContext() {
        Activity activity = getActivity();
        // getActivity() returns null while detached, so in that state this check throws rather
        // than returning null.
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
        return activity;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void initViews() {
        // The cache may never have been created; it is cleared only when it exists.
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initViews();
    }
}
