/*
 * Fills the battery tab with readings built from three packet types: power pack, battery status
 * and dash status 3. Whenever one of them arrives, OnMessageRead pairs it with the latest stored
 * copies of the other two from the shared data holder, and the view is filled only when all three
 * exist. On resume the same fill runs from the stored packets alone. Battery status packets are
 * also passed to the statistics manager, except while the demo controller is active, and the trip
 * energy shown on screen is read back from that manager.
 */
package com.ValvoRo.UI.main.battery;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.UI.main.RefreshingFragment;
import com.ValvoRo.common.Globals;
import com.ValvoRo.common.Tools;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.StatisticsManager;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BatteryStatus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.DashStatus3;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PowerPack;
import com.ValvoRo.dataAccess.demoMode.DemoController;

public class BatteryTabFragment extends RefreshingFragment {

	private RelativeLayout batteryLayout;
	
	private TextView mTxtL1;
	private TextView mTxtR1;
	private TextView mTxtL2;
	private TextView mTxtR2;
	private TextView mTxtL3;
	private TextView mTxtR3;
	private TextView mTxtL4;
	private TextView mTxtR4;
	private TextView mTxtL5;
	private TextView mTxtR5;
	private TextView mTxtL6;
	private TextView mTxtL1Label;

	private final String EMPTY_STRING = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base call must come first: it fills arrNeededBodyTypes through setNeededBodyTypes
		// and sets the data holder reference. Its returned view (the container) is not used; the
		// inflated layout is returned instead.
		super.onCreateView(inflater, container, savedInstanceState);
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		batteryLayout = (RelativeLayout) inflater.inflate(
				R.layout.tab_battery, container, false);

		mTxtL1 = (TextView) batteryLayout.findViewById(R.id.txtL1);
		mTxtR1 = (TextView) batteryLayout.findViewById(R.id.txtR1);
		mTxtL2 = (TextView) batteryLayout.findViewById(R.id.txtL2);
		mTxtR2 = (TextView) batteryLayout.findViewById(R.id.txtR2);
		mTxtL3 = (TextView) batteryLayout.findViewById(R.id.txtL3);
		mTxtR3 = (TextView) batteryLayout.findViewById(R.id.txtR3);
		mTxtL4 = (TextView) batteryLayout.findViewById(R.id.txtL4);
		mTxtR4 = (TextView) batteryLayout.findViewById(R.id.txtR4);
		mTxtL5 = (TextView) batteryLayout.findViewById(R.id.txtL5);
		mTxtR5 = (TextView) batteryLayout.findViewById(R.id.txtR5);
		mTxtL6 = (TextView) batteryLayout.findViewById(R.id.txtL6);
		mTxtL1Label = (TextView) batteryLayout.findViewById(R.id.txtL1Label);

		return batteryLayout;
	}

	@Override
	public void onResume() {
		// The base onResume already fills the fields and subscribes the three packet types, so the
		// fields are filled again after subscribing.
		super.onResume();
		fillFieldsFromDataHolder();
	}
	
	@Override
	public void OnMessageRead(BaseBody messageBaseBody) {

		if (messageBaseBody instanceof PowerPack) {
			// Each branch casts the new packet and reads the other two types from the holder. If
			// any of the three is still null, nothing is redrawn.
			BatteryStatus batteryStatus = ZeroDataHolder.getInstance().getBatteryPacket();
			DashStatus3 dashStatus3 = ZeroDataHolder.getInstance().getDashStatus3Packet();
			
			
			if ((messageBaseBody != null) & (batteryStatus != null) & (dashStatus3 != null)) {
				fillFields((PowerPack) messageBaseBody, batteryStatus, dashStatus3);
			}
			
		} else if (messageBaseBody instanceof BatteryStatus) {
			PowerPack powerPack = ZeroDataHolder.getInstance().getPowerPackPacket();
			// Only battery status packets feed the statistics, so each one is recorded once no
			// matter which of the three packet types is the last to arrive.
			DashStatus3 dashStatus3 = ZeroDataHolder.getInstance().getDashStatus3Packet();
			
			// Don't record statistics when in demo mode, only record when actually connected to the bike
			if (!(ControllerHolder.getInstance().getController() instanceof DemoController))
				StatisticsManager.getInstance(getActivity()).recordCurrBatteryStatus((BatteryStatus) messageBaseBody);
			
			if ((messageBaseBody != null) & (powerPack != null) & (dashStatus3 != null)) {
				fillFields(powerPack, (BatteryStatus) messageBaseBody, dashStatus3);
			}
			
		} else if (messageBaseBody instanceof DashStatus3) {
			BatteryStatus batteryStatus = ZeroDataHolder.getInstance().getBatteryPacket();
			PowerPack powerPack = ZeroDataHolder.getInstance().getPowerPackPacket();
			
			if ((messageBaseBody != null) & (powerPack != null) & (batteryStatus != null)) {
				fillFields(powerPack, batteryStatus, (DashStatus3) messageBaseBody);
			}		
		}
	}

	@Override
	protected void setNeededBodyTypes() {
		// The base onResume subscribes to these types and onPause unsubscribes from them, so
		// packets reach this tab only while it is resumed.
		this.arrNeededBodyTypes.add(PacketBodyType.POWER_PACK);
		this.arrNeededBodyTypes.add(PacketBodyType.BATTERY_STATUS);
		this.arrNeededBodyTypes.add(PacketBodyType.DASH_STATUS_3);
	}


	@Override
	protected void fillFieldsFromDataHolder() {
		PowerPack powerPack = ZeroDataHolder.getInstance().getPowerPackPacket();
		BatteryStatus batteryStatus = ZeroDataHolder.getInstance().getBatteryPacket();
		DashStatus3 dashStatus3 = ZeroDataHolder.getInstance().getDashStatus3Packet();
		
		if ((powerPack != null) && (batteryStatus != null) && (dashStatus3 != null)) {
			fillFields(powerPack, batteryStatus, dashStatus3);
		}
		
	}
	
	private void fillFields(PowerPack powerPack, BatteryStatus batteryStatus, DashStatus3 dashStatus3) {
		String timeToChargeStr;
		Pair<Long, String> ttc = ZeroDataHolder.getInstance().getTimeToCharge();
		// Time to charge is shown only when current is flowing and the holder's estimate is
		// positive. A zero current or a zero or negative estimate shows the not-available text.
		// ttc.first is a Long and is unboxed for the comparison.
		if (powerPack.battery_current_a != 0 && ttc.first > 0) {
			timeToChargeStr = Tools.getTimeFromMinutes(ttc.first);
		} else {
    		timeToChargeStr = getString(R.string.notAvailable);			
		}
		mTxtL1.setText(timeToChargeStr);
		
		String capacityAMPHours = String.valueOf(powerPack.pack_capacity_remaining_ah);
		mTxtR1.setText(capacityAMPHours);
		
		String capacityKWHour = Globals.gFormatter3DecimalPlaces.format((((double) powerPack.pack_capacity_remaining_ah) * (powerPack.pack_voltage_mv / 1000) / 1000));
		mTxtL2.setText(capacityKWHour);
		
		String stateOfCharge = String.valueOf(powerPack.state_of_charge_pct);
		mTxtR2.setText(stateOfCharge);
		
		String chargingAmps;
		if (powerPack.battery_current_a != 0) {
			// Math.abs drops the sign of the current, so charging and discharging show the same
			// magnitude.
			chargingAmps = String.valueOf(Math.abs(powerPack.battery_current_a));
		}
		else {
			chargingAmps = getString(R.string.notAvailable);			
		}
		mTxtL3.setText(chargingAmps);

		String chargingWattsStr;
		// Watts are the absolute current times whole volts. Example: −20 A at 102500 mV gives 20 ×
		// 102 = 2040. A zero product, which also happens below 1000 mV, shows the not-available
		// text.
		int nChargingWatts = Math.abs(powerPack.battery_current_a) * (powerPack.pack_voltage_mv / 1000);
		if (nChargingWatts != 0) {
			chargingWattsStr = String.valueOf(nChargingWatts);
		} else {
			chargingWattsStr = getString(R.string.notAvailable);
		}
		mTxtR3.setText(chargingWattsStr);
		
		mTxtL4.setText(String.valueOf(batteryStatus.total_power_used_kw));
		// The cast cuts off the fractional part of the trip value, so 3.9 shows as 3.
		mTxtR4.setText(String.valueOf((int) StatisticsManager.getInstance(getActivity()).getTripkWattsUsed()));
		
		String batteryVolts = String.valueOf(powerPack.pack_voltage_mv/1000);
		mTxtL5.setText(batteryVolts);
		
		short max_cell_voltage = Tools.getMax(powerPack.cell_volatage_mv);
		short min_cell_voltage = Tools.getMin(powerPack.cell_volatage_mv);
		// The difference of the two values Tools returns for the cell voltage array, in the
		// array's own units.
		mTxtR5.setText(String.valueOf((max_cell_voltage - min_cell_voltage)));

		mTxtL6.setText(String.valueOf(powerPack.num_charge_cycles));
	}

}
