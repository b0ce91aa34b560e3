package com.ValvoRo.UI.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ValvoRo.dataAccess.ControllerInterface;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;

import java.util.ArrayList;

/**
 * Base for tabs that redraw from ZeroDataHolder. It subscribes this fragment to every type in
 * arrNeededBodyTypes while resumed and drops those subscriptions on pause.
 */
public abstract class RefreshingFragment extends Fragment implements ControllerInterface.MessageListener {

	// reference to the common data holder
	private ZeroDataHolder mDataHolder = null;

	// list of bodytypes this fragment subscribes to while resumed
	protected ArrayList<PacketBodyType> arrNeededBodyTypes = new ArrayList<PacketBodyType>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Runs on every view creation and appends to the existing list.
		setNeededBodyTypes();
		
		mDataHolder = ZeroDataHolder.getInstance();

		return container;
	}

	/**
	 * Null until onCreateView has run.
	 */
	protected ZeroDataHolder getDataHolder() {
		return mDataHolder;
	}
	
	/**
	 * Method is always called when onResumed
	 */
	protected abstract void fillFieldsFromDataHolder();
	
	/**
	 * It is a method, which can be called any time the data set needs to be updated
	 * @param messageBaseBody
	 */
	public abstract void OnMessageRead(BaseBody messageBaseBody);
	
	@Override
	public void onResume() {
		// Fills from cached packets before subscribing, so the screen has values before any new
		// message arrives.
		fillFieldsFromDataHolder();
		
		for (PacketBodyType bodyTypes : arrNeededBodyTypes) {
			ZeroDataHolder.getInstance().subscribe(bodyTypes, this);
		}
		
		super.onResume();
	}

	@Override
	public void onPause() {
		// Walks the same list as onResume. If the list changes while resumed, a subscription is
		// left behind.
		for (PacketBodyType bodyTypes : arrNeededBodyTypes) {
			ZeroDataHolder.getInstance().unsubscribe(bodyTypes, this);
		}
		
		super.onPause();
	}
	
	protected abstract void setNeededBodyTypes();
	
	public ArrayList<PacketBodyType> getNeededBodyTypes() {
		return arrNeededBodyTypes;
	}

	/**
	 * Hook for subclasses; does nothing by default
	 */
	protected void onNeedFirmwareUpdate() {
		
	}

}
