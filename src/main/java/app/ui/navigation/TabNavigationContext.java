/*
 * Pairs a fragment with a tab type as a value object, with equality, hashing and text form
 * computed from both fields.
 */
package app.ui.navigation;

import com.valvoro.ui.base.BaseFragment;
import com.valvoro.ui.main.MainActivity.TabType;

import kotlin.jvm.internal.Intrinsics;

public final class TabNavigationContext {
    private BaseFragment fragment;
    private TabType tab;

    public TabNavigationContext() {
    }

    public final BaseFragment getFragment() {
        return this.fragment;
    }

    public final TabType getTab() {
        return this.tab;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TabNavigationContext) {
                TabNavigationContext other = (TabNavigationContext) o;
                // Intrinsics.areEqual treats two nulls as equal, so two instances whose fields are
                // both null compare equal.
                if (Intrinsics.areEqual(fragment, other.fragment) && Intrinsics.areEqual(tab, other.tab)) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        BaseFragment fragment = this.fragment;
        // A null field counts as 0, so the result is 31 times the fragment hash plus the tab hash,
        // and both fields null give 0.
        int result = (fragment != null) ? fragment.hashCode() : 0;
        result *= 31;
        TabType tab = this.tab;
        return result + ((tab != null) ? tab.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TabNavigationContext(fragment=" + this.fragment + ", tab=" + this.tab + ")";
    }
}
