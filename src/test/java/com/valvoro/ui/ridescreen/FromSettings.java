package com.valvoro.ui.ridescreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ValvoRo.R;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.valvoro.ui.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Deque;

import app.shell.AppPreferences;
import host.Host;
import stubs.motorcycle.Motorcycle;

/**
 * Test helper: the main screen on its settings tab, in demo mode or connected to the motorcycle
 * stand-in, and the screens started from there, opened in Android's order (the caller pauses,
 * the started screen runs, the caller stops).
 */
public final class FromSettings {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    public Motorcycle bike;

    /** bikeState null: Welcome's demo button; else Welcome reconnects to the paired bike. */
    public FromSettings(String bikeState) throws Exception {
        Host.freshProcess();
        AppPreferences.INSTANCE.setConnectedDeviceAddress(null);
        if (bikeState == null) {
            show(Robolectric.buildActivity(WelcomeActivity.class).setup());
            top().findViewById(R.id.btn_demo_mode).performClick();
        } else {
            bike = Host.pairBike(bikeState);
            AppPreferences.INSTANCE.setConnectedDeviceAddress("00:11:22:33:44:55");
            show(Robolectric.buildActivity(WelcomeActivity.class).setup());
            Host.waitFor(300);
        }
        next();
        Host.waitFor(bike == null ? 0 : 1500);
        ((AHBottomNavigation) top().findViewById(R.id.home_bottom_nav)).setCurrentItem(3, true);
        Host.waitFor(0);
    }

    public Activity top() {
        return screens.peek().get();
    }

    /** Taps the view and opens the screen that the tap started. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(View view) throws Exception {
        view.performClick();
        Host.waitFor(0);
        return (T) next();
    }

    public <T extends Activity> T open(int id) throws Exception {
        return open(top().findViewById(id));
    }

    /** Opens the screen that the program started last. */
    public Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> caller = screens.peek();
        caller.pause();
        show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup());
        caller.stop();
        return top();
    }

    /** Closes the top screen, which must have finished, and resumes the one below. */
    public Activity back() throws Exception {
        screens.pop().pause().stop().destroy();
        screens.peek().restart().resume();
        Host.waitFor(0);
        return top();
    }

    private void show(ActivityController<? extends Activity> controller) throws Exception {
        screens.push(controller);
        Host.waitFor(0);
    }

    public void close() throws Exception {
        while (!screens.isEmpty()) {
            ActivityController<? extends Activity> controller = screens.pop();
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        if (bike != null) {
            bike.hangUp();
        }
    }

    /** The shown view with this text, under the given view. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
