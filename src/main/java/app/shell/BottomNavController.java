/*
 * Sets up the main activity's bottom navigation bar and publishes each tab tap as a (position,
 * wasSelected) pair through a PublishSubject. setup() must run first, because it looks up the
 * view, fills it from the menu resource, styles it and stores it. Until then getCurrentTab()
 * returns null and selectTab() does nothing. Subscribers get only taps that happen after they
 * subscribe, since a PublishSubject keeps no past events.
 */
package app.shell;

import androidx.core.content.ContextCompat;

import com.ValvoRo.R;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.valvoro.ui.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import kotlin.Pair;

/**
 * Sets up the bottom navigation (AHBottomNavigation) of the main activity and publishes the
 * selected tabs as (position, wasSelected) pairs.
 */
public final class BottomNavController {
    /**
     * Created with the controller and never replaced, so subscriptions made before setup() still
     * receive later taps.
     */
    private final PublishSubject<Pair<Integer, Boolean>> tabSelectedSubject = PublishSubject.create();
    private AHBottomNavigation mNavigation;

    public final Integer getCurrentTab() {
        AHBottomNavigation aHBottomNavigation = mNavigation;
        if (aHBottomNavigation != null) {
            return Integer.valueOf(aHBottomNavigation.getCurrentItem());
        }
        return null;
    }

    public final void setup(MainActivity mActivity) {
        AHBottomNavigation aHBottomNavigation = (AHBottomNavigation) mActivity.findViewById(R.id.home_bottom_nav);
        int black = ContextCompat.getColor(mActivity, R.color.zero_black);
        int yellow = ContextCompat.getColor(mActivity, R.color.zero_yellow);
        int gray = ContextCompat.getColor(mActivity, R.color.gray);
        // The adapter builds the tabs from the menu resource, so the order of the menu items sets
        // the tab positions.
        new AHBottomNavigationAdapter(mActivity, R.menu.menu_bottom_navigation).setupWithBottomNavigation(aHBottomNavigation);
        aHBottomNavigation.setDefaultBackgroundColor(black);
        aHBottomNavigation.setAccentColor(yellow);
        aHBottomNavigation.setInactiveColor(gray);
        aHBottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        aHBottomNavigation.setBehaviorTranslationEnabled(false);
        aHBottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public final boolean onTabSelected(int position, boolean wasSelected) {
                Pair<Integer, Boolean> tabChange = new Pair<>(position, wasSelected);
                tabSelectedSubject.onNext(tabChange);
                // Returning true lets the bar accept the selection and highlight the tapped tab.
                return true;
            }
        });
        // Assigned last, so the other methods see the view only after it has been fully
        // configured.
        mNavigation = aHBottomNavigation;
    }

    public final void selectTab(int tab) {
        AHBottomNavigation aHBottomNavigation = mNavigation;
        // Skips the call when the tab is already current. When setup() has not run, the inner null
        // check makes this a no-op.
        if (aHBottomNavigation == null || aHBottomNavigation.getCurrentItem() != tab) {
            AHBottomNavigation aHBottomNavigation2 = mNavigation;
            if (aHBottomNavigation2 != null) {
                // Passes false as the callback flag, so a tab changed in code does not reach the
                // subject the way a user tap does.
                aHBottomNavigation2.setCurrentItem(tab, false);
            }
        }
    }

    /**
     * Exposed as an Observable, so callers can subscribe but cannot push events into the subject.
     */
    public final Observable<Pair<Integer, Boolean>> getTabSelectedSubject() {
        PublishSubject<Pair<Integer, Boolean>> tabSelected = this.tabSelectedSubject;
        return tabSelected;
    }

}
