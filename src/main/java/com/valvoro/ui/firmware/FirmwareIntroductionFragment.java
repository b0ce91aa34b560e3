/*
 * Fragment for the firmware introduction step. It binds FirmwareCheckViewModel to its layout,
 * makes itself that model's delegate and starts a check on every resume and every onShown. When
 * the view model requests prerequisites, the request is passed on to the firmware manager's
 * delegate. Both public fields come from FirmwareIntroBinder.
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

import app.ui.binding.FragmentFirmwareIntroductionBinding;

import java.util.HashMap;

public final class FirmwareIntroductionFragment extends BaseFragment implements
        ScreenView,
        FirmwareCheckView{


    /**
     * Cleared in initViews, which onDestroyView calls.
     */
    private HashMap cachedViews;

    public FirmwareCheckViewModel viewModel;
    public FirmwareManagerViewModel firmwareManager;
    private FragmentFirmwareIntroductionBinding binding;

    @Override
    public void onPrerequisitesRequested() {
        FirmwareManagerViewModel firmwareManagerViewModel = this.firmwareManager;
        // firmwareManager and its delegate must be set, or this throws.
        firmwareManagerViewModel.getDelegate().onPrerequisitesRequested();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewDataBinding inflated = DataBindingUtil.inflate(inflater, R.layout.fragment_firmware_introduction, container, false);
        this.binding = (FragmentFirmwareIntroductionBinding) inflated;
        FragmentFirmwareIntroductionBinding introductionBinding = this.binding;

        // viewModel must be injected before the view is created, or these calls throw.
        FirmwareCheckViewModel vm = this.viewModel;

        introductionBinding.setViewModel(vm);
        vm = this.viewModel;

        // The delegate is set here, before onResume starts a check.
        vm.setDelegate(this);
        FragmentFirmwareIntroductionBinding rootBinding = this.binding;

        View root = rootBinding.getRoot();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setEmptyTitle() {
        Activity activity = this.getActivity();
        if (!(activity instanceof MainActivity)) {
            activity = null;
        }

        MainActivity mainActivity = (MainActivity)activity;
        // Inside MainActivity the up button is enabled and the title set to the empty string
        // resource; any other host is left alone.
        if (mainActivity != null) {
            mainActivity.enableHomeUp();
            mainActivity.setTitleText(getString(R.string.global_empty));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        this.setEmptyTitle();
        FirmwareCheckViewModel vm = this.viewModel;

        // Each resume starts a new check, and onShown starts one too, so either event leads to a
        // check.
        vm.startCheck();
    }

    @Override
    public void onShown() {
        FirmwareCheckViewModel vm = this.viewModel;

        vm.startCheck();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public Context getViewContext() {
        // Null while the fragment is not attached.
        Activity activity = this.getActivity();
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
