package com.ValvoRo.UI.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ValvoRo.R;
import com.torterex.wsdk.domain.camera.CameraCollection;
import com.torterex.wsdk.domain.camera.CameraFacade;
import com.torterex.wsdk.domain.camera.CameraObserver;
import com.torterex.wsdk.domain.camera.GoProCamera;
import com.torterex.wsdk.domain.camera.constants.CameraFields;
import com.torterex.wsdk.domain.camera.setting.model.GoProSetting;
import com.torterex.wsdk.domain.camera.setting.model.SettingOption;
import com.torterex.wsdk.view.PreviewWindow;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Shows live preview and settings for the camera whose guid arrives in the "camera_guid" argument.
 * Its auto-record toggle stores that camera's name in shared preferences.
 */
public class CameraInfoFragment extends Fragment implements CameraObserver
{
    public static final String SHARED_PREF_CAMERA_NAME = "CAMERA_NAME";

    private GoProCamera mCamera; // Save a reference to the camera details
    private PreviewWindow mPreviewWindow;
    private String mCameraGuid;
    private CameraFacade mCameraFacade;
    private CameraObserver mReadyObserver;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Get the guid of the camera passed in
        mCameraGuid = getArguments().getString("camera_guid");
        Log.d("CAMERAINFOFRAGMENT", mCameraGuid);
        // mCamera comes from the shared collection by guid and is used by every later callback.
        mCamera = CameraCollection.getInstance().get(mCameraGuid);
        mCameraFacade = new CameraFacade(getActivity(), mCamera);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View result = inflater.inflate(R.layout.camera_fragment_coordinator, container, false);
        // The preview window is looked up in the activity's layout, not in the inflated fragment
        // view, so the hosting activity must contain preview_window.
        mPreviewWindow = (PreviewWindow)getActivity().findViewById(R.id.preview_window);
        mPreviewWindow.setAspectRatioStrategy(0);
        mPreviewWindow.setCamera(mCamera);

        final ToggleButton toggle = (ToggleButton) result.findViewById(R.id.auto_record);
        // The preferences file is named after the package. CameraListAdapter reads the same file
        // and key to mark the auto-record camera.
        final SharedPreferences sharedPref = getActivity().getSharedPreferences(getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE);
        String savedCameraName = sharedPref.getString(SHARED_PREF_CAMERA_NAME, "");
        Log.d("CAMERAINFOFRAGMENT", "SAVED NAME: " + savedCameraName);
        // The toggle starts checked only when the stored name equals this camera's name.
        if (savedCameraName.equals(mCamera.getName()))
        {
            toggle.setChecked(true);
        } else
        {
            toggle.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the initial state neither rewrites
        // the preference nor shows a Snackbar.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(SHARED_PREF_CAMERA_NAME, mCamera.getName());
                    editor.commit();
                    Snackbar.make(result, "Automatic Record is now turned on.", Snackbar.LENGTH_LONG).show();
                }
                else
                {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Turning off stores an empty string instead of removing the key. Readers
                    // default to an empty string, so both cases read the same.
                    editor.putString(SHARED_PREF_CAMERA_NAME, "");
                    editor.commit();
                    Snackbar.make(result, "Automatic Record is now turned off.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        return result;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d("CAMERA", "CameraInfoFragment onResume");

        if (null != mCamera)
        {
            // A ready camera gets its preview at once. Otherwise a one-shot observer waits for the
            // CameraReady field.
            if (mCamera.isCameraReady())
            {
                showPreview();
            } else
            {
                mReadyObserver = new CameraObserver()
                {
                    // Keeps a reference to the observer itself, because inside the Runnable "this"
                    // would be the Runnable and could not be unregistered.
                    private CameraObserver thisObserver = this;

                    @Override
                    public void onDataChanged(EnumSet<CameraFields> changedFields)
                    {
                        for (CameraFields field : changedFields)
                        {
                            if (field == CameraFields.CameraReady)
                            {
                                // View work is posted to the UI thread rather than done in the
                                // observer callback.
                                getActivity().runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        showPreview();
                                        // Metadata is filled in on this path only. When the camera
                                        // is already ready in onResume, only the preview starts.
                                        updateMetadata();
                                        mCamera.unregisterObserver(thisObserver);
                                    }
                                });
                            }
                        }
                    }
                };
                mCamera.registerObserver(mReadyObserver);
            }
        }
    }

    private void showPreview()
    {
        mPreviewWindow.setCamera(mCamera);
        mPreviewWindow.setAspectRatioStrategy(0);
        mPreviewWindow.onResume();
    }

    private void updateMetadata()
    {
        View v = this.getView();
        // Returns without changes when the fragment has no view.
        if (null == v) return;

        // The selected value is used as a 1-based index into the options: value 1 shows
        // options.get(0), value 3 shows options.get(2).
        GoProSetting resolutionSetting = mCamera.findSetting("2");
        ArrayList<SettingOption> resolutionOptions = resolutionSetting.getOptions();
        int resolutionValue = resolutionSetting.getSelectedValue();
        ((TextView) v.findViewById(R.id.video_resolution)).setText(resolutionOptions.get(resolutionValue - 1).getDisplayName());

        GoProSetting frameRateSetting = mCamera.findSetting("3");
        Log.d("CameraInfoFragment", frameRateSetting.getDisplayName());
        ArrayList<SettingOption> frameRateOptions = frameRateSetting.getOptions();
        for (SettingOption option : frameRateOptions)
        {
            Log.d("CameraInfoFragment", option.getDisplayName());
        }
        // With a single frame-rate option, that option is shown whatever the selected value is
        // (index 0).
        int frameRateValue = frameRateOptions.size() == 1 ? 1 : frameRateSetting.getSelectedValue();
        ((TextView) v.findViewById(R.id.video_frame_rate)).setText(frameRateOptions.get(frameRateValue - 1).getDisplayName());
        ((TextView) v.findViewById(R.id.camera_model)).setText(mCamera.getModelString());
        ((TextView) v.findViewById(R.id.camera_battery_level)).setText(mCamera.getCameraBatteryLevel() >= 2 ? "LOW" : "OK");
        ((TextView) v.findViewById(R.id.camera_version)).setText(mCamera.getCameraVersion());
        ((TextView) v.findViewById(R.id.camera_serial_number)).setText(mCamera.getCameraSerialNumber());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the preview onResume() called in showPreview.
        mPreviewWindow.onPause();
        if (null != mReadyObserver)
        {
            mCamera.unregisterObserver(mReadyObserver);
            mReadyObserver = null;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDataChanged(EnumSet<CameraFields> changedFields)
    {
        Log.d("CAMERA", "onDataChanged");
    }
}
