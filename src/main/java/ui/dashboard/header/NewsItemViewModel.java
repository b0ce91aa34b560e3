/*
 * Bindable title, description, image and loading state for one news row, plus an article link that
 * openArticle hands to a LinkOpener.
 */
package ui.dashboard.header;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.valvoro.ui.base.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class NewsItemViewModel extends BaseViewModel {
    private final ObservableField<String> title = new ObservableField<>();
    private final ObservableField<String> description = new ObservableField<>();
    private final ObservableField<String> imageUrl = new ObservableField<>();
    private final ObservableBoolean loading = new ObservableBoolean(false);
    private String url;
    /**
     * Must be set before openArticle runs with a non-null URL.
     */
    public LinkOpener delegate;

    public final ObservableField<String> getTitle() {
        return this.title;
    }

    public final ObservableField<String> getDescription() {
        return this.description;
    }

    public final ObservableField<String> getImageUrl() {
        return this.imageUrl;
    }

    public final ObservableBoolean getLoading() {
        return this.loading;
    }

    /**
     * Does nothing while url is null; otherwise it needs the delegate, throwing an
     * uninitialized-property exception if none was set, and passes the URL on unchanged.
     */
    public final void openArticle() {
        String articleUrl = this.url;
        if (articleUrl != null) {
            LinkOpener opener = this.delegate;
            if (opener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("delegate");
            }

            opener.openUrl(articleUrl);
        }
    }
}
