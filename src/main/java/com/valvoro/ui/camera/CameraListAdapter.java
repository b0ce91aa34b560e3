package com.ValvoRo.UI.camera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ValvoRo.R;
import com.torterex.wsdk.domain.camera.discover.GpScanRecord;

/**
 * Rows show the camera name, plus an auto-record label for the camera whose name
 * CameraInfoFragment saved.
 */
public class CameraListAdapter extends ArrayAdapter<GpScanRecord>
{
    private final String TAG = getClass().getSimpleName();

    public CameraListAdapter(Context context, int resource)
    {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //get list items
        if (convertView == null)
        {
            // Inflates camera_item itself because the constructor was given resource 0; a supplied
            // convertView is reused.
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.camera_item, parent, false);
        }

        GpScanRecord item = this.getItem(position);

        {
            //device name
            TextView txtDeviceName = (TextView) convertView.findViewById(R.id.txtCameraName);
            txtDeviceName.setText(item.getDisplayName());
        }

        {
            // Device state
            TextView deviceState = (TextView) convertView.findViewById(R.id.txtCameraState);
            // Assumes the adapter was built with an Activity context; any other Context fails this
            // cast.
            Activity context = (Activity)this.getContext();
            SharedPreferences sharedPref = context.getSharedPreferences(context.getApplication().getPackageName(), Context.MODE_PRIVATE);
            String savedCameraName = sharedPref.getString(CameraInfoFragment.SHARED_PREF_CAMERA_NAME, "");
            // Matching is by display name, so every camera with the saved name shows the label.
            if (savedCameraName.equals(item.getDisplayName()))
            {
                deviceState.setText(R.string.camera_automatic_record);
                deviceState.setVisibility(View.VISIBLE);
            }
            else
            {
                // GONE also hides a label left over on a recycled row.
                deviceState.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
