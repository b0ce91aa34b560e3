/*
 * Lists the gauge kinds a user can pick, pairing each with a title string resource and with the
 * fragment classes for the small and large gauge screens. Several kinds share one fragment class
 * and tell themselves apart through the type handed to it. A kind is stored and restored as its
 * ordinal through getGaugeFragmentFromCode, and toString shows the upper-cased title taken from
 * the application context.
 */
package com.ValvoRo.UI.gauges.general;

import android.content.res.Resources;

import com.ValvoRo.R;
import com.ValvoRo.UI.gauges.large.NumericGaugeFrgLarge;
import com.ValvoRo.UI.gauges.large.SocGaugeFrgLarge;
import com.ValvoRo.UI.gauges.large.TempGaugeFrgLarge;
import com.ValvoRo.UI.gauges.large.TorqueGaugeFrgLarge;
import com.ValvoRo.UI.gauges.small.NumericGaugeFrgSmall;
import com.ValvoRo.UI.gauges.small.SocGaugeFrgSmall;
import com.ValvoRo.UI.gauges.small.TempGaugeFrgSmall;
import com.ValvoRo.UI.gauges.small.TorqueGaugeFrgSmall;
import com.ValvoRo.common.ZeroApplication;

/**
 * List of values which coincide to fragments which can be shown in both a small gauge screen and a larger gauge screen. 
 */
public enum GaugeFragmentType {
	/**
	 * Declaration order fixes each code: TRIP_ODO is 0 and CLOCK is 11. Reordering or inserting
	 * entries changes which gauge a stored code restores.
	 */
	TRIP_ODO(R.string.tripOdoLabel, NumericGaugeFrgSmall.class, NumericGaugeFrgLarge.class),		
	STATE_OF_CHARGE(R.string.stateOfChargeLabel, SocGaugeFrgSmall.class, SocGaugeFrgLarge.class),
	TORQUE(R.string.torque, TorqueGaugeFrgSmall.class, TorqueGaugeFrgLarge.class),
	SPEED(R.string.speed, NumericGaugeFrgSmall.class, NumericGaugeFrgLarge.class),
	DST_TO_EMPTY(R.string.distance_to_empty, NumericGaugeFrgSmall.class, NumericGaugeFrgLarge.class),
	TIME_TO_EMPTY(R.string.time_to_empty, NumericGaugeFrgSmall.class, NumericGaugeFrgLarge.class ),
	WATTS(R.string.wattsUnit, TorqueGaugeFrgSmall.class, TorqueGaugeFrgLarge.class),
	AMPS(R.string.gauge_unit_type_amps, TorqueGaugeFrgSmall.class, TorqueGaugeFrgLarge.class),
	TEMP_MOTOR(R.string.temp_motor, TempGaugeFrgSmall.class, TempGaugeFrgLarge.class),
	TEMP_CONTROLLER(R.string.temp_controller, TempGaugeFrgSmall.class, TempGaugeFrgLarge.class),
	TEMP_BATTERY_PACK(R.string.temp_battery_pack, TempGaugeFrgSmall.class, TempGaugeFrgLarge.class),
	CLOCK(R.string.clock, NumericGaugeFrgSmall.class, NumericGaugeFrgLarge.class);	
	private int mTitleSrc;
	private Class mSmallGaugeClass;
	private Class mLargeGaugeClass;
	
	private GaugeFragmentType(int titleSrc, Class smallGaugeClass, Class largeGaugeClass) {
		this.mTitleSrc = titleSrc;
		this.mSmallGaugeClass = smallGaugeClass;
		this.mLargeGaugeClass = largeGaugeClass;
	}

	/**
	 * A code of 12 or above falls back to 0, which is TRIP_ODO. A negative code is not caught and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static GaugeFragmentType getGaugeFragmentFromCode(int code) {
		if (code >= GaugeFragmentType.values().length) {
			//reset to a supported value
			code = 0;
		}
		return GaugeFragmentType.values()[code];		
	}
	
	public int getTitle() {
		return mTitleSrc;
	}

	@Override
	public String toString() {
		// Resolved at each call through the application context, so the label follows the current
		// locale.
		Resources res = ZeroApplication.getAppContext().getResources();
		return res.getString(mTitleSrc).toUpperCase();
	}

	public Class getSmallGaugeClass() {
		return mSmallGaugeClass;
	}

	public Class getLargeGaugeClass() {
		return mLargeGaugeClass;
	}		
}
