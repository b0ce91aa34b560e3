package app.ui.screen.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.ValvoRo.R;
import com.valvoro.ui.base.BaseFragment;
import com.valvoro.ui.main.MainActivity;

import app.demo.DemoModeDelegate;
import app.demo.DemoModeViewModel;
import app.ui.binding.SettingsBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Settings tab: the demo-mode switch, and the entries to ride setup, ride-screen setup, the
 * ride-screen preview and the motorcycle logs. The view model must be injected through
 * DemoModeFragmentInjector before the view is created.
 */
public final class SettingsFragment extends BaseFragment implements DemoModeDelegate {
    public DemoModeViewModel viewModel;
    private SettingsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        this.viewModel.setDelegate(this);
        this.binding.setViewModel(this.viewModel);
        this.binding.tvCustomRideSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRouterService().openRideSetup(getViewContext());
            }
        });
        this.binding.tvRideScreenSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRouterService().openRideScreenSetup(getViewContext());
            }
        });
        // The preview runs the ride screen on demo data, whatever the current mode.
        this.binding.btnRideScreenPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRouterService().openRideScreen(getActivity2(), true);
            }
        });
        this.binding.tvSelectMotorcycleLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRouterService().openLogSelect(getViewContext());
            }
        });
        return this.binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.viewModel.resumeDelegate();
    }

    /**
     * Like the other tabs: the up arrow and an empty title; the switch follows the current mode.
     */
    @Override
    public void resume() {
        Activity activity = this.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).enableHomeUp();
            ((MainActivity) activity).setTitleText(this.getString(R.string.global_empty));
        }
        this.viewModel.syncDemoMode();
    }

    /**
     * Nothing on this tab runs while it is paused.
     */
    @Override
    public void pause() {
    }

    /**
     * The options menu shows the demo-mode item or the connect item, so it follows the switch.
     */
    @Override
    public void onDemoModeChanged() {
        Activity activity = this.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).refreshMenu();
        }
    }

    @Override
    public void scan() {
        this.getRouterService().openConnect(this.getViewContext());
    }

    @Override
    public Context getViewContext() {
        return this.getActivity();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void initViews() {
    }
}
