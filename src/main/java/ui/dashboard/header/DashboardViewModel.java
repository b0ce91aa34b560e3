/*
 * Holds the dashboard's bindable row list and the item binding that chooses a row layout by model
 * class. loadItems empties the list and adds the one header model after giving it the registered
 * view and initializing it. The lifecycle calls onEnter, onExit and onCleared are passed on to
 * that same header model.
 */
package ui.dashboard.header;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.ValvoRo.R;
import com.valvoro.ui.base.BaseViewModel;

import app.shell.ZeroApiService;

import kotlin.jvm.internal.Intrinsics;

public final class DashboardViewModel extends BaseViewModel {
    /**
     * After each loadItems this holds exactly the header model, so repeated calls never duplicate
     * it.
     */
    private final ObservableList<Object> items = new ObservableArrayList<>();
    private final me.tatarka.bindingcollectionadapter2.itembindings.OnItemBindClass<Object> adapter;
    public DashboardHeaderView delegate;
    private final DashboardHeaderViewModel headerViewModel;

    @Override
    protected void onCleared() {
        super.onCleared();
        this.headerViewModel.release();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        this.headerViewModel.onEnter();
    }

    @Override
    public void onExit() {
        super.onExit();
        this.headerViewModel.onExit();
    }

    public final me.tatarka.bindingcollectionadapter2.itembindings.OnItemBindClass<Object> getAdapter() {
        return this.adapter;
    }

    public final ObservableList<Object> getItems() {
        return this.items;
    }

    public final void loadItems() {
        this.items.clear();
        // Throws if setDelegate has not run, before the header model is touched.
        DashboardHeaderView view = this.delegate;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
        }

        this.headerViewModel.setDelegate(view);
        this.headerViewModel.initialize();
        this.items.add(this.headerViewModel);
    }

    public final void setDelegate(DashboardHeaderView delegate) {
        Intrinsics.checkNotNullParameter(delegate, "<set-?>");
        this.delegate = delegate;
    }

    public final void setLinkOpener(LinkOpener linkOpener) {
        Intrinsics.checkNotNullParameter(linkOpener, "<set-?>");
    }

    public DashboardViewModel(ZeroApiService zeroApiService) {
        super();
        Intrinsics.checkNotNullParameter(zeroApiService, "zeroApiService");
        me.tatarka.bindingcollectionadapter2.itembindings.OnItemBindClass<Object> adapter = new me.tatarka.bindingcollectionadapter2.itembindings.OnItemBindClass<>();
        // Both row types bind their model to binding variable 12 and differ only in layout.
        adapter.map(DashboardHeaderViewModel.class, 12, R.layout.row_dashboard_header);
        adapter.map(NewsItemViewModel.class, 12, R.layout.row_dashboard_news_item);
        this.adapter = adapter;
        this.headerViewModel = new DashboardHeaderViewModel();
    }
}
