/*
 * Shows the firmware prerequisites page by binding FirmwareViewModel to the
 * fragment_firmware_prerequisites layout, with the model's subscriptions tied to the fragment
 * lifecycle. Both view models are put into public fields before onCreateView, which makes this
 * fragment the FirmwareViewModel's delegate. onShown and onResume refresh the model, onShown also
 * subscribes, and onPause unsubscribes. An update request goes on through the
 * FirmwareManagerViewModel's delegate.
 */
package com.valvoro.ui.firmware;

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
import com.valvoro.views.ScreenView;

import app.ui.binding.BaseFirmwarePrerequisitesBinding;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwarePrerequisitesFragment extends BaseFragment implements ScreenView, FirmwareUpdateListener {
    public FirmwareViewModel viewModel;
    public FirmwareManagerViewModel firmwareManagerViewModel;
    private BaseFirmwarePrerequisitesBinding binding;
    /**
     * initViews only clears this cache, and it runs again from onDestroyView.
     */
    private HashMap viewCache;

    @Override
    public void initViews() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public String getTitle() {
        // No page title is supplied here; udpateToolbar sets the toolbar title to the global_empty
        // string instead.
        return null;
    }

    @Override
    public void onShown() {
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        viewModel.refresh();
        viewModel.subscribeAll();
    }

    /**
     * Acts only when the host is MainActivity. Any other host is left untouched.
     */
    private void udpateToolbar() {
        Activity activity = getActivity();
        if (!(activity instanceof MainActivity)) {
            activity = null;
        }

        MainActivity mainActivity = (MainActivity) activity;
        if (mainActivity != null) {
            mainActivity.enableHomeUp();
            String title = getString(R.string.global_empty);
            Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.global_empty)");
            mainActivity.setTitleText(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // root view itself.
        ViewDataBinding _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_firmware_prerequisites, container, false);
        Intrinsics.checkExpressionValueIsNotNull(_binding, "DataBindingUtil.inflate(\u2026isites, container, false)");
        this.binding = (BaseFirmwarePrerequisitesBinding) _binding;
        BaseFirmwarePrerequisitesBinding firmwareBinding = binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        // Throws if the view model was not injected before the view is created.
        FirmwareViewModel vm = viewModel;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        firmwareBinding.setViewModel(vm);
        // Makes this fragment the view model's delegate so it can call back for context and update
        // requests.
        vm.setDelegate(this);
        _binding = binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        View view = _binding.getRoot();
        Intrinsics.checkExpressionValueIsNotNull(view, "binding.root");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        udpateToolbar();
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        viewModel.refresh();
    }

    @Override
    public void onUpdateRequested() {
        FirmwareManagerViewModel managerViewModel = firmwareManagerViewModel;
        if (managerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firmwareManagerViewModel");
        }

        // Calls the manager's delegate directly, not the manager view model's own
        // onUpdateRequested. Throws if the manager view model was not injected.
        managerViewModel.getDelegate().onUpdateRequested();
    }

    @Override
    public Context getViewContext() {
        // getActivity returns null once the fragment is detached, and this check then throws
        // instead of returning null.
        Activity activity = getActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
        return (Context) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Pairs with subscribeAll in onShown so subscriptions do not outlive the visible page.
        viewModel.unsubscribeAll();
    }
}
