/*
 * Starts the app's screens with explicit intents and builds a plain-text share intent. Most open
 * methods pass through launchActivity() with no extras. The others add extras whose keys and value
 * types must match what the target activities read. The ride screen is the one case that can be
 * started for a result.
 */
package app.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valvoro.ui.aboutthisapp.AboutThisAppActivity;
import com.valvoro.ui.base.BaseWebViewActivity;
import com.valvoro.ui.connect.ConnectActivity;
import com.valvoro.ui.firmware.FirmwareManagerActivity;
import com.valvoro.ui.gaugepicker.GaugePickerActivity;
import com.valvoro.ui.logs.LogDownloadActivity;
import com.valvoro.ui.logs.LogSelectActivity;
import com.valvoro.ui.main.MainActivity;
import com.valvoro.ui.ridescreen.RideScreenActivity;
import com.valvoro.ui.ridescreenorientationpicker.RideScreenOrientationPickerActivity;
import com.valvoro.ui.ridescreensetup.RideScreenSetupActivity;
import com.valvoro.ui.ridesetup.RideSetupActivity;
import com.valvoro.ui.warnings.WarningsActivity;
import com.valvoro.ui.welcome.DifferentAppActivity;
import com.valvoro.ui.welcome.SelectModelActivity;
import com.valvoro.ui.welcome.WelcomeActivity;

/**
 * Starts the app's activities and builds share intents.
 */
public final class Navigator {

    /**
     * Create a share intent with the given text.
     */
    public final Intent createShareIntent(String text) {
        // Only builds the intent. The caller must start it, for example wrapped in a chooser.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        return shareIntent;
    }


    /**
     * Start the given activity.
     */
    public final void launchActivity(Context context, Class<?> cls) {
        // No flags are added, so callers normally pass an Activity; a non-Activity context would
        // need a new-task flag to start an activity.
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Open activities
     */

    public final void openAboutThisApp(Context context) {
        launchActivity(context, AboutThisAppActivity.class);
    }

    public final void openConnect(Context context) {
        launchActivity(context, ConnectActivity.class);
    }

    public final void openDifferentApp(Context context) {
        launchActivity(context, DifferentAppActivity.class);
    }

    public final void openFirmwareManager(Context context) {
        launchActivity(context, FirmwareManagerActivity.class);
    }

    public final void openGaugePicker(Context context, int position) {
        Intent launch = new Intent(context, GaugePickerActivity.class);
        // Stored as an int extra, so the picker must read it with getIntExtra under the same key.
        launch.putExtra("EXTRA_GAUGE_POSITION", position);
        context.startActivity(launch);
    }

    public final void openLogDownload(Context context, boolean includeBattery) {
        Intent launch = new Intent(context, LogDownloadActivity.class);
        // The boolean is converted to the text "true" or "false", so LogDownloadActivity must read
        // it as a String extra and parse it, not with getBooleanExtra.
        launch.putExtra("includeBattery", String.valueOf(includeBattery));
        context.startActivity(launch);
    }

    public final void openLogSelect(Context context) {
        launchActivity(context, LogSelectActivity.class);
    }

    public final void openMain(Context context) {
        launchActivity(context, MainActivity.class);
    }

    /**
     * Takes an Activity rather than a Context, because only an Activity can start another for a
     * result.
     */
    public final void openRideScreen(Activity activity, boolean demoMode) {
        Intent launch = new Intent(activity, RideScreenActivity.class);
        launch.putExtra("EXTRA_DEMO_MODE", demoMode);
        if (demoMode) {
            // In demo mode no result is expected, so this is a plain start.
            activity.startActivity(launch);
        }
        else {
            // Otherwise the caller's onActivityResult receives the outcome under request code
            // 9005, and it must check for that same number.
            activity.startActivityForResult(launch, 9005);
        }
    }

    public final void openRideScreenOrientationPicker(Context context) {
        launchActivity(context, RideScreenOrientationPickerActivity.class);
    }

    public final void openRideScreenSetup(Context context) {
        launchActivity(context, RideScreenSetupActivity.class);
    }

    public final void openRideSetup(Context context) {
        launchActivity(context, RideSetupActivity.class);
    }

    public final void openSelectModel(Context context) {
        launchActivity(context, SelectModelActivity.class);
    }

    public final void openWarnings(Context context) {
        launchActivity(context, WarningsActivity.class);
    }

    public final void openWebViewUrl(Context context, String url) {
        Intent launcher = new Intent(context, BaseWebViewActivity.class);
        // The URL and HTML variants open the same activity and differ only in the extra key, so
        // the activity must check which of the two extras is present.
        launcher.putExtra("EXTRA_WEBVIEW_URL", url);
        context.startActivity(launcher);
    }

    public final void openWebViewHtml(Context context, String html) {
        Intent launcher = new Intent(context, BaseWebViewActivity.class);
        launcher.putExtra("EXTRA_WEBVIEW_HTML", html);
        context.startActivity(launcher);
    }

    public final void openWelcome(Context context) {
        launchActivity(context, WelcomeActivity.class);
    }
}
