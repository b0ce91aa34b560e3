/*
 * Abstract binding for a layout that holds a single RecyclerView, with a DashboardViewModel field
 * that subclasses fill through setGaugeList.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ui.dashboard.header.DashboardViewModel;

public abstract class GaugeListBinding extends ViewDataBinding{
    public final RecyclerView recyclerView;
    protected DashboardViewModel gaugeList;
    protected GaugeListBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
    public abstract void setGaugeList(DashboardViewModel viewModel);
}
