/*
 * Shows a dashboard list whose single header row is bound through the injected DashboardViewModel,
 * and pulses a battery glow image while the header is marked active. onCreateView binds the layout
 * and registers this fragment as the model's header view and link opener. onResume starts a
 * 3-second timer, sets an empty title, reloads the list and calls the model's onExit, while
 * onPause releases the model and calls onEnter. Each timer tick checks the active flag, written
 * only through setActive, before replaying the glow, and views for the animation are looked up
 * through a cache emptied when the view is destroyed.
 */
package ui.dashboard.header;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;
import com.valvoro.ui.base.BaseFragment;
import com.valvoro.ui.main.MainActivity;
import com.valvoro.utility.ThreadSchedulers;

import app.databinding.ViewIds;
import app.ui.binding.GaugeListBinding;
import app.shell.Navigator;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class DashboardFragment extends BaseFragment implements DashboardHeaderView, LinkOpener {
    /**
     * Assigned from outside before onCreateView; each use below throws an uninitialized-property
     * exception while it is still null.
     */
    public DashboardViewModel viewModel;
    private GaugeListBinding binding;
    /**
     * Maps view ids to views found under the root view; created on first lookup.
     */
    private HashMap viewCache;
    /**
     * Holds the most recent glow sequence; each run stores a new set here.
     */
    private AnimatorSet glowAnimatorSet;
    /**
     * Written only by setActive and read on every timer tick; while false, ticks do nothing.
     */
    private boolean active;


    /**
     * Fades the glow image's alpha from 0.2 to 0.4 over 1400 ms, slowing toward the end, then back
     * to 0.2 over 1000 ms, speeding up; the 2400 ms total is shorter than one 3-second tick.
     */
    private final void startGlowAnimation()
    {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat((ImageView)this.findCachedView(ViewIds.iv_battery_glow), View.ALPHA, new float[]{0.2F, 0.4F});
        Intrinsics.checkNotNullExpressionValue(fadeIn, "fadeIn");
        fadeIn.setInterpolator(new DecelerateInterpolator(1.0F));
        fadeIn.setDuration(1400L);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat((ImageView)this.findCachedView(ViewIds.iv_battery_glow), View.ALPHA, new float[]{0.4F, 0.2F});
        Intrinsics.checkNotNullExpressionValue(fadeOut, "fadeOut");
        fadeOut.setInterpolator(new AccelerateInterpolator(1.5F));
        fadeOut.setDuration(1000L);
        AnimatorSet animatorSet = new AnimatorSet();
        this.glowAnimatorSet = animatorSet;
        if (this.glowAnimatorSet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("glowAnimatorSet");
        }

        animatorSet.playSequentially(fadeIn, fadeOut);
        if (this.glowAnimatorSet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("glowAnimatorSet");
        }

        this.glowAnimatorSet.start();
    }

    /**
     * Acts only when hosted by MainActivity: turns on up navigation and sets the title to the
     * global_empty string; otherwise it does nothing.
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

    // Every 3 seconds, replays the battery glow while the fragment is active.
    public final void startRefreshTimer() {
        // interval emits 0, 1, 2 and so on, the first 3 seconds after subscription; each call
        // creates a separate subscription.
        Disposable disposable = Observable.interval(3L, TimeUnit.SECONDS).compose(ThreadSchedulers.INSTANCE.ioToMainTransformer()).subscribe(new Consumer<Long>() {
            @Override
            public final void accept(Long it) {
                Intrinsics.checkNotNullParameter(it, "it");
                if (DashboardFragment.this.active) {
                    DashboardFragment.this.startGlowAnimation();
                }

            }
        });
        Intrinsics.checkNotNullExpressionValue(disposable, "Observable.interval(3, T…          }\n            }");
        // Registers the subscription with the base fragment's disposables so it is disposed
        // together with them.
        DisposableKt.addTo(disposable, this.getDisposables());
    }

    @Override
    public void showNews() {
        // Opens the firmware manager screen through the router service, using this fragment's
        // context.
        this.getRouterService().openFirmwareManager(this.getViewContext());
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false);
        Intrinsics.checkNotNullExpressionValue(viewDataBinding, "DataBindingUtil.inflate(…hboard, container, false)");
        this.binding = (GaugeListBinding)viewDataBinding;
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        this.binding.setGaugeList(this.viewModel);
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // Registering the view here lets loadItems, called from onResume, hand it on to the header
        // model.
        this.viewModel.setDelegate((DashboardHeaderView)this);
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        this.viewModel.setLinkOpener((LinkOpener)this);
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

        this.viewModel.release();
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // Releases first, then calls onEnter, which DashboardViewModel passes on to its header
        // model.
        this.viewModel.onEnter();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.startRefreshTimer();
        this.showEmptyMessage();
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // loadItems needs the delegate registered in onCreateView; it rebuilds the list before
        // onExit is passed on to the header model.
        this.viewModel.loadItems();
        if (this.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        this.viewModel.onExit();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.startRefreshTimer();
    }

    @Override
    public void openUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Navigator navigator = this.getRouterService();
        Activity activity = this.getActivity();
        // Throws when the fragment is detached, since getActivity is then null.
        Intrinsics.checkNotNullExpressionValue(activity, "activity");
        navigator.openWebViewUrl(activity, url);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public Context getViewContext() {
        // Returns getActivity unchecked, so the result is null while the fragment is detached.
        return this.getActivity();
    }

    @Override
    public void initViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Finds a view by id under the fragment's root and caches it by id; with no root view yet it
     * returns null without caching. A lookup that finds nothing stores null, so the next call
     * searches again.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops views from the destroyed hierarchy, so a new view gets fresh
        // lookups.
        this.initViews();
    }
}
