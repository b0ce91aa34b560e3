/*
 * Builds the world the firmware tests run in and drives its screens. The constructor resets the
 * process, the saved motorcycle and the phone battery, and starts the firmware server. fromDrawer
 * pairs the test motorcycle, reconnects the main screen to it and opens the firmware activity from
 * the drawer. After that, page, texts, waitFor and tap all work on the pager's shown page of that
 * activity. Every activity started here goes into opened, which close destroys newest first before
 * hanging up the bike and stopping the server.
 */
package com.valvoro.ui.firmware;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ValvoRo.R;
import com.valvoro.data.firmware.FirmwareFolder;
import com.valvoro.ui.main.MainActivity;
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
 * Test helper: the firmware server stand-in, the motorcycle stand-in with an MBB and a BMS, the
 * main screen reconnected to it, and the firmware screens opened from the main screen's drawer.
 */
public final class FirmwareScreen {
    /**
     * Key=value pairs separated by ';', handed to Host.pairBike. Tests derive variants by
     * replacing a value or appending more pairs.
     */
    public static final String BIKE = "vin=VIN2019;model=SRF;mbbPartNumber=40-08064B;bmsPartNumber=40-08028;"
            + "mbbFirmware=45;bmsFirmware=28;protocolVersion=5888;stateOfChargePct=80";
    /**
     * Controllers in the order their activities were opened; close walks the list backwards.
     */
    public final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    public final FirmwareFolder server;
    /**
     * Null until reconnecting pairs a motorcycle, so close hangs it up only when set.
     */
    public Motorcycle bike;
    /**
     * Set by fromDrawer; page, waitFor and tap need it first.
     */
    public FirmwareManagerActivity activity;

    /** Same state for every test: no saved motorcycle, no cached packets; the phone at 80%. */
    public FirmwareScreen() throws Exception {
        Host.freshProcess();
        // Cleared here so nothing reconnects until reconnecting saves the address again.
        AppPreferences.INSTANCE.setConnectedDeviceAddress(null);
        server = new FirmwareFolder();
        phoneBattery(80);
    }

    public static void phoneBattery(int percent) {
        // Sets the capacity property of Robolectric's shadow BatteryManager. It is static, so
        // tests can change it between steps.
        shadowOf((BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
    }

    /** Welcome reconnects to the saved motorcycle, whose ECUs run these MBB and BMS revisions. */
    public MainActivity reconnecting(String bikeState, int mbbRevision, int bmsRevision) throws Exception {
        // The two ECUs added below carry the part numbers of BIKE, with the revisions passed in.
        bike = Host.pairBike(bikeState);
        bike.ecus.add(new Motorcycle.Ecu(6, 190, "40-08064B", 1, "FW-MBB", mbbRevision));
        bike.ecus.add(new Motorcycle.Ecu(8, 190, "40-08028", 1, "FW-BMS", bmsRevision));
        AppPreferences.INSTANCE.setConnectedDeviceAddress("00:11:22:33:44:55");
        open(WelcomeActivity.class, null);
        Host.waitFor(300);
        // The intent Welcome started next is expected to open MainActivity; the cast fails
        // otherwise.
        MainActivity main = (MainActivity) open(MainActivity.class, next());
        Host.waitFor(1500);
        return main;
    }

    /** The dashboard checked this VIN a moment ago, so only the firmware screens ask the server. */
    public FirmwareScreen fromDrawer(String bikeState, int mbbRevision, int bmsRevision) throws Exception {
        // A JSON map from the VIN to the current time in epoch seconds (milliseconds divided by
        // 1000). Only VIN2019, the VIN of BIKE, is covered.
        AppPreferences.INSTANCE.setFirmwareUpdateLastCheck("{\"VIN2019\":" + System.currentTimeMillis() / 1000 + "}");
        MainActivity main = reconnecting(bikeState, mbbRevision, bmsRevision);
        // The drawer entry is found by its text anywhere in the window and clicked; a missing
        // entry gives a NullPointerException.
        withText(main.getWindow().getDecorView(), main.getString(R.string.drawer_firmware_update)).performClick();
        activity = (FirmwareManagerActivity) open(FirmwareManagerActivity.class, next());
        return this;
    }

    private static Intent next() {
        // Takes the next started intent off the shadow application's queue, or null when there is
        // none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Activity open(Class<? extends Activity> type, Intent intent) throws Exception {
        // setup() runs create, start and resume before the controller is kept for close.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        Host.waitFor(0);
        return controller.get();
    }

    /** The pager's shown page. */
    public Fragment page() {
        int position = ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.vp_firmware)).getCurrentItem();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", with
        // the position used as the item id here. Returns null before that page's fragment is
        // added.
        return activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_firmware + ":" + position);
    }

    /** The texts of the shown page, in layout order, each followed by '|'. */
    public String texts() {
        // Starting with '|' frames every text on both sides: texts "A" and "B" give "|A|B|". This
        // lets waitFor match whole texts only.
        StringBuilder out = new StringBuilder("|");
        collect(page().getView(), out);
        return out.toString();
    }

    /** Waits up to 20 s for the shown page to show the string; returns the page's texts. */
    public String waitFor(int stringId) throws Exception {
        return waitFor(activity.getString(stringId));
    }

    public String waitFor(String text) throws Exception {
        // Polls up to 400 × 50 ms, about 20 s. On timeout no error is raised and the texts are
        // still returned for the caller's assertion. A search for several '|'-joined texts matches
        // only if they are shown one after another.
        for (int i = 0; i < 400 && (page() == null || !texts().contains("|" + text + "|")); i++) {
            Host.waitFor(50);
        }
        return texts();
    }

    public void tap(int stringId) throws Exception {
        // Clicks the first view, in depth-first order, whose text equals the string exactly.
        withText(page().getView(), activity.getString(stringId)).performClick();
        Host.waitFor(0);
    }

    private static View withText(View view, String text) {
        // contentEquals compares the characters, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped along with all its children, so texts() reports only
        // what is visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText().toString().trim()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public void close() throws Exception {
        // Newest first, skipping activities already destroyed.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        if (bike != null) {
            bike.hangUp();
        }
        server.stop();
    }

}
