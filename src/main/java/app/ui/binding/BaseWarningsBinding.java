/*
 * Holds the warnings screen's container, toolbar, text view and header binding, all fixed in the
 * constructor, and registers the header as a contained binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the warnings binding: the toolbar, the warning text and the included header.
 */
public abstract class BaseWarningsBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clWarningText;
    @NonNull
    public final Toolbar tbWarnings;
    @NonNull
    public final TextView tvWarningText;
    @NonNull
    public final IncludedHeaderBinding header;

    protected BaseWarningsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout clWarningText
        , Toolbar tbWarnings
        , TextView tvWarningText
        , IncludedHeaderBinding header
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clWarningText = clWarningText;
        this.tbWarnings = tbWarnings;
        this.tvWarningText = tvWarningText;
        this.header = header;
        // Marks this binding as the header's container, so a rebind the header requests is
        // scheduled through this binding rather than on its own.
        setContainedBinding(this.header);
    }
}
