/*
 * Declares typed view references for the firmware update screen (title, subtitle, list and footer)
 * plus the FirmwareUpdateViewModel, and leaves setViewModel to concrete bindings. The guideline
 * and divider views passed to the constructor are not kept as fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvoro.ui.firmware.FirmwareUpdateViewModel;

public abstract class FirmwareBinding extends ViewDataBinding {
    protected FirmwareUpdateViewModel viewModel;
    public final TextView footerText;
    public final RecyclerView recyclerView;
    public final TextView subtitleView;
    public final TextView titleView;

    protected FirmwareBinding(Object bindingComponent, View root, int localFieldCount, TextView titleView, TextView subtitleView, Guideline leftGutter, Guideline rightGutter, View topDivider, RecyclerView recyclerView, TextView footerText) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.recyclerView = recyclerView;
        this.footerText = footerText;
    }

    /**
     * Abstract, so each concrete binding decides how the protected viewModel field is set and when
     * the views refresh.
     */
    public abstract void setViewModel(FirmwareUpdateViewModel viewModel);
}
