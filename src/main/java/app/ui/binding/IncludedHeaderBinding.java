/*
 * Abstract binding for a two-line header. A subclass constructor passes in the title and
 * description views, which are then fixed for the binding's life. The two abstract setters leave
 * it to each subclass to decide how the nullable strings stored in mTitle and mDescription reach
 * those views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the header included at the top of most screens: a title and a description line.
 */
public abstract class IncludedHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView headerTitle;
    @NonNull
    public final TextView headerDescription;

    @Nullable
    protected String mTitle;
    @Nullable
    protected String mDescription;

    /**
     * The three leading arguments go unchanged to ViewDataBinding. The two views are kept in final
     * public fields so callers can reach them directly.
     */
    protected IncludedHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView headerTitle
        , TextView headerDescription
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerTitle = headerTitle;
        this.headerDescription = headerDescription;
    }

    /**
     * Both setters accept null, matching the nullable fields declared above.
     */
    public abstract void setTitle(@Nullable String title);

    public abstract void setDescription(@Nullable String description);
}
