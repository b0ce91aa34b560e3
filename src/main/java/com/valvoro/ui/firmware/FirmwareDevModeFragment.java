/*
 * Fragment for the dev-mode firmware step: it binds FirmwareDevModeViewModel to its layout,
 * registers itself as that model's delegate and sends sign-in button clicks to it. The sign-in
 * intent goes out with request code 9002, and its result returns through onActivityResult to the
 * view model. The view model then updates visibility and the update session. Picking a module
 * scope calls onStepChanged here, which asks the injected firmware manager's delegate to restart
 * the introduction. Both public fields are filled from outside through FirmwareDevModeBinder.
 */
package com.valvoro.ui.firmware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;
import com.google.android.material.snackbar.Snackbar;
import com.valvoro.ui.base.BaseFragment;
import com.valvoro.ui.main.MainActivity;
import com.valvoro.views.ScreenView;

import app.ui.binding.FragmentFirmwareDevmodeBinding;

import java.util.HashMap;

/**
 * Dev-mode firmware screen: Google sign-in and the choice of which modules to update.
 */
public final class FirmwareDevModeFragment extends BaseFragment implements
        ScreenView,
        FirmwareDevModeDelegate {

    public FirmwareDevModeViewModel viewModel;
    public FirmwareManagerViewModel firmwareManager;
    /**
     * Cleared in initViews, which onDestroyView calls.
     */
    private HashMap cachedViews;
    private FragmentFirmwareDevmodeBinding binding;

    public final FirmwareDevModeViewModel getViewModel() {
        return this.viewModel;
    }


    @Override
    public void showError(Throwable error) {
        FragmentFirmwareDevmodeBinding devmodeBinding = this.binding;

        // binding exists only after onCreateView, so errors must arrive while the view exists.
        Snackbar.make(devmodeBinding.getRoot(), error.getLocalizedMessage(), 0).show();
    }

    @Override
    public void showSignedIn() {}

    @Override
    public void launchSignIn(Intent signInIntent) {
        // 9002 is the request code handleActivityResult checks before reading the sign-in result.
        this.startActivityForResult(signInIntent, 9002, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with code 9005 stop here and never reach the view model; all others are
        // forwarded whatever their request code.
        if (resultCode == 9005) {
            return;
        }

        FirmwareDevModeViewModel vm = this.viewModel;
        vm.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewDataBinding inflated = DataBindingUtil.inflate(inflater, R.layout.fragment_firmware_devmode, container, false);
        this.binding = (FragmentFirmwareDevmodeBinding) inflated;
        FragmentFirmwareDevmodeBinding devmodeBinding = this.binding;

        // viewModel must already be injected, or these calls throw.
        FirmwareDevModeViewModel vm = this.viewModel;

        devmodeBinding.setViewModel(vm);
        vm = this.viewModel;

        // The delegate is set here, before onResume, because initOptions and the sign-in calls
        // read the context through it.
        vm.setDelegate(this);
        bindListeners();
        FragmentFirmwareDevmodeBinding rootBinding = this.binding;

        View root = rootBinding.getRoot();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private final void bindListeners() {
        FragmentFirmwareDevmodeBinding devmodeBinding = this.binding;

        devmodeBinding.signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getViewModel().startSignIn();
            }
        });
    }

    @Override
    public void onStepChanged() {
        FirmwareManagerViewModel firmwareManagerViewModel = this.firmwareManager;
        // firmwareManager and its delegate must both be set, or a module selection throws here.
        firmwareManagerViewModel.getDelegate().restartIntroduction();
    }

    private void setEmptyTitle() {
        Activity activity = this.getActivity();
        // Outside MainActivity the title step is skipped.
        if (!(activity instanceof MainActivity)) {
            activity = null;
        }

        MainActivity mainActivity = (MainActivity)activity;
        if (mainActivity != null) {
            mainActivity.enableHomeUp();
            mainActivity.setTitleText(getString(com.ValvoRo.R.string.global_empty));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // initOptions runs on every resume and again in onShown, which also reads any existing
        // signed-in account.
        this.setEmptyTitle();
        FirmwareDevModeViewModel vm = this.viewModel;

        vm.initOptions();
    }

    @Override
    public void onShown() {
        FirmwareDevModeViewModel vm = this.viewModel;

        vm.initOptions();
        vm = this.viewModel;

        vm.loadSignedInAccount();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public Context getViewContext() {
        Activity activity = this.getActivity();
        // Null while the fragment is not attached, and the view model would pass that on to its
        // calls.
        return activity;
    }

    @Override
    public void initViews() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.initViews();
    }
}
