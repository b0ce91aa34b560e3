/*
 * Shows the app version and the Android release with its API level, and puts a developer-mode
 * toggle behind a tap sequence on those two rows. Two static counters track the sequence; they are
 * shared by all instances and kept for the life of the process. Four taps on the app version row
 * followed by four taps on the OS version row flip the developer-mode flag in the default shared
 * preferences and show a toast.
 */
package com.ValvoRo.UI.main.support;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ValvoRo.R;

public class AboutThisAppFragment extends Fragment {

    /**
     * Counts taps on the app version row and stops at 4; an OS row tap made before it reaches 4
     * resets it to 0.
     */
    public static int appVersionClicks = 0;

    /**
     * Counts OS row taps made while the app row count stands at 4.
     */
    public static int osVersionClicks = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.about_this_app, container, false);
        TextView appVersion = (TextView) v.findViewById(R.id.app_version);
        appVersion.setText(String
            .format("v%s (%d)", "1.6.50", 21));

        TextView osVersion = (TextView) v.findViewById(R.id.os_version);
        osVersion.setText(String.format("%s (%s)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT));

        // Secret Dev Mode
        v.findViewById(R.id.app_version_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An app row tap after OS taps have begun restarts the sequence at one app tap;
                // for example, app 4 and OS 2 followed by an app tap gives app 1 and OS 0.
                if (appVersionClicks < 4) {
                    appVersionClicks++;
                } else if (osVersionClicks > 0) {
                    appVersionClicks = 1;
                    osVersionClicks = 0;
                }
            }
        });
        v.findViewById(R.id.os_version_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // OS taps count only once the app row has reached 4; any earlier OS tap discards
                // the app taps.
                if (appVersionClicks == 4) {
                    osVersionClicks++;
                } else {
                    appVersionClicks = 0;
                }
                // The toggle fires only at exactly 4, so a fifth or later OS tap does nothing
                // until an app row tap restarts the sequence.
                if (osVersionClicks == 4) {
                    Boolean isDevMode = prefs.getBoolean(
                        getString(R.string.preference_dev_mode), false);
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean(getString(R.string.preference_dev_mode),
                        !isDevMode);
                    ed.apply();
                    // isDevMode holds the value from before the toggle, so the message describes
                    // the new state.
                    Toast.makeText(getActivity(),
                        isDevMode ? "Developer Mode Disable" : "Developer Mode Enabled",
                        Toast.LENGTH_LONG).show();
                }
            }
        });
        // Expire firmware check features
        if (!"release".equals("release")) {
            v.findViewById(R.id.expire_firmware_check_windows).setVisibility(
                View.VISIBLE);
            v.findViewById(R.id.expire_firmware_check_windows).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences sharedPref = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.remove("PREF_FIRMWARE_UPDATE_LAST_CHECK");
                        editor.apply();
                        Toast.makeText(getActivity(),
                            "Expired Firmware Check Windows",
                            Toast.LENGTH_LONG).show();
                    }
                });
        }

        return v;
    }

}
