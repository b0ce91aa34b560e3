/*
 * Exposes the firmware manager screen's toolbar and page pager to a concrete subclass binding,
 * which supplies both views through the constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

/**
 * Base binding of activity_firmware_manager: the toolbar and the pager of firmware pages.
 */
public abstract class ActivityFirmwareManagerBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ViewPager vpFirmware;

    /**
     * _localFieldCount goes straight to ViewDataBinding, which sizes its watched-field slots from
     * it.
     */
    protected ActivityFirmwareManagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Toolbar toolbar
        , ViewPager vpFirmware
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.vpFirmware = vpFirmware;
    }
}
