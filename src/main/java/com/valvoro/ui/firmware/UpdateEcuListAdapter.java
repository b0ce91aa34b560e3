/*
 * Shows one list row per pair of firmware update and ECU description, with the part name, the
 * current and new firmware revisions, a dealer-update notice and progress bars. Progress is held
 * in two lists kept beside the adapter's items and indexed by row position: a percentage and a
 * CompletionState, which start at 0 and STOPPED. The setters only store values and do not redraw,
 * so a change appears the next time getView runs for that row.
 */
package com.ValvoRo.UI.firmware;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.EcuDescription;
import com.ValvoRo.dataAccess.json.Fup;

import java.util.ArrayList;
import java.util.List;

public class UpdateEcuListAdapter extends ArrayAdapter<Pair<Fup.FupFirmwareUpdate, EcuDescription>> {

	/**
	 * Percentages per row, same order as the items. Sized once, from the list given to the
	 * constructor.
	 */
	private ArrayList<Float> mCompletions;
	private ArrayList<CompletionState> mCompletionStates;
	
	/**
	 * STOPPED hides both bars, INDETERMINATE shows only the spinner, DETERMINATE shows the bar at
	 * the stored percentage, and COMPLETE shows the bar at 100.
	 */
	public static enum CompletionState { STOPPED, INDETERMINATE, DETERMINATE, COMPLETE };
	
	public UpdateEcuListAdapter(Context context, int resource, List<Pair<Fup.FupFirmwareUpdate, EcuDescription>> objects) {
		super(context, resource, objects);
		
		mCompletions = new ArrayList<Float>(objects.size());
		mCompletionStates = new ArrayList<CompletionState>(objects.size());

		// The elements must be added because capacity alone creates none, and set() in the setters
		// needs existing entries.
		for (int i = 0; i < objects.size(); i++) {
			mCompletions.add(i, 0.0f);
			mCompletionStates.add(i, CompletionState.STOPPED);
		}
	}

	public void setPercentComplete(int idx, float percent_complete) {
		// An index at or past the end is ignored. A negative index passes the check, and set()
		// then throws IndexOutOfBoundsException.
		if (mCompletions.size() > idx)
			mCompletions.set(idx, percent_complete);
	}
	
	public void setCompletionState(int idx, CompletionState state) {
		if (mCompletionStates.size() > idx)
			mCompletionStates.set(idx, state);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Pair<Fup.FupFirmwareUpdate, EcuDescription> ecuUpdate = getItem(position);
		
		// A recycled row view is reused as is, so every field below is reset on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_update_ecu, parent, false);
		}
		
		TextView partName = (TextView) convertView.findViewById(R.id.ecu_part_name);
		TextView partCurrentVersion = (TextView) convertView.findViewById(R.id.ecu_part_current_version);
		TextView partNewVersion = (TextView) convertView.findViewById(R.id.ecu_part_new_version);

		Fup.FupFirmwareUpdate firmwareUpdate = ecuUpdate.first;
		EcuDescription ecuDescription = ecuUpdate.second;
		
		partName.setText(getContext().getString(firmwareUpdate.getFullPartNameStringResourceId()));
		partCurrentVersion.setText(String.format(getContext().getString(R.string.firmware_update_current_version), ecuDescription.fw_part_rev));
		partNewVersion.setText(String.format(getContext().getString(R.string.firmware_update_new_version), firmwareUpdate.getFirmwareRevision()));
		
		ProgressBar indeterminateProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar_indeterminate);
		ProgressBar determinateProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar_determinate);

        if (ecuDescription.requiresDealerUpdate) {
            convertView.findViewById(R.id.requires_dealer_update).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.requires_dealer_update).setVisibility(View.GONE);
        }

		// The state is looked up by row position, matching the order of the constructor's items.
		CompletionState state = mCompletionStates.get(position);
		
		switch (state) {
		case STOPPED:
			indeterminateProgressBar.setVisibility(View.INVISIBLE);
			determinateProgressBar.setVisibility(View.INVISIBLE);
			break;
		case INDETERMINATE:
			indeterminateProgressBar.setVisibility(View.VISIBLE);
			determinateProgressBar.setVisibility(View.INVISIBLE);
			break;
		case COMPLETE:
			indeterminateProgressBar.setVisibility(View.INVISIBLE);
			determinateProgressBar.setVisibility(View.VISIBLE);
			determinateProgressBar.setProgress(100);
			break;
		case DETERMINATE:
			indeterminateProgressBar.setVisibility(View.INVISIBLE);
			determinateProgressBar.setVisibility(View.VISIBLE);
			// The percentage is rounded to an int on the same scale as COMPLETE's 100, so 42.6
			// shows as 43.
			determinateProgressBar.setProgress(Math.round(mCompletions.get(position)));			
			break;
		}
		
		return convertView;
	}

}
