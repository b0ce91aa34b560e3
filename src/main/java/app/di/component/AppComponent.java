/*
 * Declares an application component: its Builder needs setApplication before build(), and inject
 * then fills the BaseApplication's members.
 */
package app.di.component;

import com.valvoro.ui.base.BaseApplication;

public interface AppComponent {
    interface Builder {
        Builder setApplication(BaseApplication baseApplication);
        AppComponent build();
    }

    void inject(BaseApplication baseApplication);
}
