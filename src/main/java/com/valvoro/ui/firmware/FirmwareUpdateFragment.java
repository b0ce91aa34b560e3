/*
 * Screen that runs a firmware update: it inflates the data-bound layout, binds it to the injected
 * update view model and registers itself as that model's delegate. When shown it starts the
 * update, and the model then calls back through the view interface to show the cancel dialog,
 * toggle loading and refresh the list. Loading and list calls are forwarded to the firmware
 * manager view model's delegate. Both view-model fields must be set through the injector before
 * onCreateView runs.
 */
package com.valvoro.ui.firmware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.FirmwareBinding;

import com.ValvoRo.R;
import com.valvoro.ui.base.BaseFragment;
import com.valvoro.ui.main.MainActivity;
import com.valvoro.views.ScreenView;

import java.util.HashMap;

public final class FirmwareUpdateFragment extends BaseFragment implements ScreenView, FirmwareUpdateView {

    private HashMap viewCache;

    private FirmwareBinding binding;
    /**
     * Injected before view creation; onCreateView and onShown use it without a null check.
     */
    public FirmwareUpdateViewModel viewModel;
    public FirmwareManagerViewModel firmwareManagerViewModel;

    @Override
    public void refreshFirmwareList() {
        // Both list callbacks end the same way, by reporting completion to the manager's delegate.
        firmwareManagerViewModel.getDelegate().onFinish();
    }

    @Override
    public void showFirmwareList() {
        firmwareManagerViewModel.getDelegate().onFinish();
    }

    public final FirmwareUpdateViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewDataBinding _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_firmware_update, container, false);
        binding = (FirmwareBinding) _binding;
        binding.setViewModel(viewModel);
        // Registering the delegate here lets startUpdate, called later from onShown, reach the
        // view context and dialogs.
        viewModel.setDelegate((FirmwareUpdateView)this);

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        showEmptyMessage();
    }

    private void showEmptyMessage() {
        MainActivity mainActivity;
        Activity activity = getActivity();
        // Only a MainActivity host gets the home-up arrow and the global_empty title; any other
        // host is left unchanged.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity)activity;
        } else
            mainActivity = null;

        if (mainActivity != null) {
            mainActivity.enableHomeUp();
            String empty = getString(R.string.global_empty);
            mainActivity.setTitleText(empty);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onShown() {
        // Starts a whole update run each time the screen is reported as shown.
        viewModel.startUpdate();
    }

    @Override
    public void showCancelDialog() {
        AlertDialog.Builder builder;
        Context context = getViewContext();
        builder = new AlertDialog.Builder(context)
                .setTitle(R.string.firmware_update_cancel_dialog_title)
                .setMessage(R.string.firmware_update_cancel_dialog_message)

                // Ok - go ahead and cancel
                .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming stops the running pass, resets the session and hides
                                // loading through the view model.
                                getViewModel().cancelUpdate();
                            }
                        });

        // Cancel - just close dialog
        builder.setNegativeButton(R.string.global_cancel, CancelClickListener.INSTANCE).create().show();
    }

    @Override
    public void showLoading(boolean showLoading) {
        firmwareManagerViewModel.getDelegate().showLoading(showLoading);
    }

    @Override
    public Context getViewContext() {
        // The hosting activity is the context for the strings and dialogs the view model asks for.
        return getActivity();
    }

    @Override
    public void initViews() {
        HashMap map = viewCache;
        if (map != null)
            map.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view cache after the base class has torn down the view.
        initViews();
    }
}
