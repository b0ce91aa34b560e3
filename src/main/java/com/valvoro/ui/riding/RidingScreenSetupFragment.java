/*
 * Lets the user choose the gauge shown in each of five riding-screen slots and the screen
 * orientation. Five gauge spinners share one adapter over every GaugeFragmentType, start at the
 * type the RidingModeFrgHolder singleton holds for their slot, and send new picks back through
 * SpinnerListener, which maps each spinner's id to a slot from 0 to 4. The orientation spinner
 * saves its position in the default shared preferences and updates a preview image. For position 2
 * on Android 6.0 or later, it may also open the system write-settings screen.
 */
package com.ValvoRo.UI.riding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ValvoRo.R;
import com.ValvoRo.UI.gauges.general.GaugeFragmentType;

public class RidingScreenSetupFragment extends Fragment {

    /**
     * Assigned in onCreateView before any spinner is set up, since initSpinner and SpinnerListener
     * both read it.
     */
    private RidingModeFrgHolder frgMgr;

    // A private class to handle spinner selections. Just passes the selection to the frgMgr.
    private class SpinnerListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            GaugeFragmentType item = (GaugeFragmentType) parent.getItemAtPosition(pos);
            int fragmentIndex;
            // The slot comes from which spinner fired, not from the chosen position; e.g. a pick
            // in fragment_spinner3 sets slot 2, whatever gauge was picked.
            switch (parent.getId()) {
                case R.id.fragment_spinner1:
                    fragmentIndex = 0;
                    break;
                case R.id.fragment_spinner2:
                    fragmentIndex = 1;
                    break;
                case R.id.fragment_spinner3:
                    fragmentIndex = 2;
                    break;
                case R.id.fragment_spinner4:
                    fragmentIndex = 3;
                    break;
                case R.id.fragment_spinner5:
                    fragmentIndex = 4;
                    break;
                default:
                    throw new RuntimeException("Unknown spinner view id: " + view.getId());
            }
            frgMgr.setGaugeFragment(fragmentIndex, item);
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout ridingScreenLayout = (LinearLayout) inflater.inflate(R.layout.riding_screen, container, false);

        frgMgr = RidingModeFrgHolder.getInstance(getActivity());

        // Built from values(), so each adapter position equals the enum constant's ordinal; this
        // one adapter backs all five spinners.
        ArrayAdapter<GaugeFragmentType> spinnerAdapter = new ArrayAdapter<GaugeFragmentType>(getActivity(), R.layout.spinner_body_text_view, GaugeFragmentType.values());

        // These slot indexes must match the id mapping in SpinnerListener, or a spinner would show
        // one slot's gauge and update another.
        Spinner spinner = (Spinner) ridingScreenLayout.findViewById(R.id.fragment_spinner1);
        initSpinner(spinner, 0, spinnerAdapter);

        spinner = (Spinner) ridingScreenLayout.findViewById(R.id.fragment_spinner2);
        initSpinner(spinner, 1, spinnerAdapter);

        spinner = (Spinner) ridingScreenLayout.findViewById(R.id.fragment_spinner3);
        initSpinner(spinner, 2, spinnerAdapter);

        spinner = (Spinner) ridingScreenLayout.findViewById(R.id.fragment_spinner4);
        initSpinner(spinner, 3, spinnerAdapter);

        spinner = (Spinner) ridingScreenLayout.findViewById(R.id.fragment_spinner5);
        initSpinner(spinner, 4, spinnerAdapter);

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Index into orientation_array; defaults to 1 when nothing has been saved yet.
        final Integer setOrientationIdx = sharedPref.getInt(getString(R.string.preference_riding_mode_orientation), 1);

        final Spinner orientationSpinner = (Spinner) ridingScreenLayout.findViewById(R.id.orientation_spinner);
        final ArrayAdapter<CharSequence> orientationAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.orientation_array, R.layout.spinner_body_text_view);
        orientationAdapter.setDropDownViewResource(R.layout.spinner_list_text_view);
        orientationSpinner.setAdapter(orientationAdapter);
        orientationSpinner.setSelection(setOrientationIdx);
        setOrientationImage(ridingScreenLayout, setOrientationIdx);
        orientationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(getString(R.string.preference_riding_mode_orientation), position);
                // commit writes synchronously, so the new index is stored before the preview image
                // is redrawn.
                editor.commit();
                setOrientationImage(ridingScreenLayout, position);
                // Only position 2 triggers the permission check, and only from API 23 (M), where
                // Settings.System.canWrite exists; if access is already granted nothing more
                // happens.
                if ((position == 2) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    if (!Settings.System.canWrite(getActivity())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        return ridingScreenLayout;
    }

    // Switch the image to match the current selection.
    private void setOrientationImage(View ridingScreenLayout, int orientation) {
        View orientationImage = ridingScreenLayout.findViewById(R.id.orientation_image);
        // Positions 1 and 3 use graphic_rt_gauge_screen; every other position, including 0 and 2,
        // uses the portrait graphic.
        if ((orientation == 1) || (orientation == 3)) {
            orientationImage.setBackgroundResource(R.drawable.graphic_rt_gauge_screen);
        } else {
            orientationImage.setBackgroundResource(R.drawable.graphic_rt_gauge_screen_portrait);
        }
    }

    private void initSpinner(Spinner spinner, int spinnerIndex, ArrayAdapter<GaugeFragmentType> spinnerAdapter) {
        spinner.setAdapter(spinnerAdapter);
        // Set again for every spinner because the adapter is shared; the layout is the same each
        // time, so repeat calls change nothing.
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_list_text_view);

        // Establish SpinnerListener for the spinner in each position.
        spinner.setOnItemSelectedListener(new SpinnerListener());
        // Selects the position equal to the stored type's ordinal, which works because the adapter
        // lists values() in declaration order; e.g. a slot holding the third declared constant
        // selects position 2.
        spinner.setSelection(frgMgr.getGaugeFragment(spinnerIndex).ordinal());
    }

}
