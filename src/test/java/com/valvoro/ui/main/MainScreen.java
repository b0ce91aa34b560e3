package com.valvoro.ui.main;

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

import java.util.ArrayList;
import java.util.List;

import app.shell.AppPreferences;
import host.Host;
import stubs.motorcycle.Motorcycle;

/**
 * Test helper: reaches the main screen the way the program does (Welcome's demo button, or
 * Welcome reconnecting to the saved motorcycle) and reads what its tabs show.
 */
public final class MainScreen {
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    public Motorcycle bike;
    public MainActivity main;

    /**
     * Same state for every test, as in a new process: no saved motorcycle, no cached packets, no
     * polling, no smoothed charge current.
     */
    public MainScreen() throws Exception {
        Host.freshProcess();
        AppPreferences.INSTANCE.setConnectedDeviceAddress(null);
    }

    public MainScreen fromDemoButton() throws Exception {
        Activity welcome = open(WelcomeActivity.class, null);
        welcome.findViewById(R.id.btn_demo_mode).performClick();
        return openMain();
    }

    /**
     * Welcome reconnects to the saved motorcycle, then main waits for its packets. Its firmware
     * was checked a moment ago, so no firmware server is asked.
     */
    public MainScreen reconnecting(String bikeState) throws Exception {
        bike = Host.pairBike(bikeState);
        AppPreferences.INSTANCE.setConnectedDeviceAddress("00:11:22:33:44:55");
        AppPreferences.INSTANCE.setFirmwareUpdateLastCheck(
                "{\"" + bike.vin + "\":" + System.currentTimeMillis() / 1000 + "}");
        open(WelcomeActivity.class, null);
        Host.waitFor(300);
        openMain();
        Host.waitFor(1500);
        return this;
    }

    private MainScreen openMain() throws Exception {
        main = (MainActivity) open(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return this;
    }

    private Activity open(Class<? extends Activity> type, Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        Host.waitFor(0);
        return controller.get();
    }

    public AHBottomNavigation tabs() {
        return main.findViewById(R.id.home_bottom_nav);
    }

    /** Taps the tab's item in the bottom navigation, lets packets arrive. */
    public MainScreen tab(int position, long waitMillis) throws Exception {
        tabs().getViewAtPosition(position).performClick();
        Host.waitFor(waitMillis);
        return this;
    }

    public Object fragment() {
        return main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The texts of the shown tab, in layout order, each followed by '|'. */
    public String texts() {
        StringBuilder out = new StringBuilder("|");
        collect(main.findViewById(R.id.fragment_container), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText().toString().trim()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public void close() throws Exception {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = opened.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        if (bike != null) {
            bike.hangUp();
        }
    }

}
