/*
 * Shows a battery screen by inflating a data-bound layout, binding it to the injected
 * BatteryViewModel and registering itself as that model's view. On resume it sets an empty title
 * in the host activity, has the model refresh its fields and then calls the model's onExit, which
 * in that class subscribes to packet updates. On pause it releases the model and calls onEnter,
 * which unsubscribes. The viewModel field must be assigned before onCreateView, because the
 * model's refresh reads this fragment's context through the delegate registered there.
 */
package e.c.h.battery;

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

import app.ui.binding.BaseBatteryStatusBinding;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class BatteryFragment extends BaseFragment implements BatteryView {
    private BaseBatteryStatusBinding binding;
    /**
     * Lookup cache of views, emptied by initViews; nothing in this class adds entries to it.
     */
    private HashMap viewCache;

    /**
     * Assigned from outside before the view is created; every use below throws an
     * uninitialized-property exception while it is still null.
     */
    public BatteryViewModel viewModel;

    /**
     * Acts only when hosted by MainActivity: turns on up navigation and sets the title to the
     * global_empty string. In any other activity, or when detached, it does nothing.
     */
    private final void showEmptyMessage() {
        Activity activity = this.getActivity();
        if (!(activity instanceof MainActivity)) {
            activity = null;
        }

        MainActivity mainActivity = (MainActivity)activity;
        if (mainActivity != null) {
            mainActivity.enableHomeUp();
            String title = this.getString(R.string.global_empty);
            Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.global_empty)");
            mainActivity.setTitleText(title);
        }

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_battery, container, false);
        Intrinsics.checkNotNullExpressionValue(viewDataBinding, "DataBindingUtil.inflate(…attery, container, false)");
        this.binding = (BaseBatteryStatusBinding)viewDataBinding;
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        this.binding.setBatteryInfo(this.viewModel);
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // The delegate must be registered before refresh, since refresh reads the not-available
        // string through getViewContext on it.
        this.viewModel.setDelegate((BatteryView)this);
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // Fills the bound fields once before the root view is returned, so the first frame shows
        // current or not-available values.
        this.viewModel.refresh();
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        View root = this.binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // Releases first, then calls onEnter, which in BatteryViewModel unsubscribes from all five
        // packet types, so no packet deliveries reach the model while paused.
        this.viewModel.release();
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        this.viewModel.onEnter();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.showEmptyMessage();
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // Refresh runs before onExit subscribes, so the fields are reset and refilled from cached
        // packets before live deliveries start.
        this.viewModel.refresh();
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        this.viewModel.onExit();
    }

    @Override
    public Context getViewContext() {
        Activity activity = this.getActivity();
        // getActivity is null when the fragment is detached, so this check throws then instead of
        // returning null.
        Intrinsics.checkNotNullExpressionValue(activity, "activity");
        return activity;
    }

    @Override
    public void initViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache here drops views that belonged to the destroyed hierarchy.
        this.initViews();
    }
}
