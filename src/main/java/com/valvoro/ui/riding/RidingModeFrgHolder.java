/*
 * Maps each of the five riding-screen slots to a gauge type stored in default shared preferences
 * under the key "GaugeFragment" plus the slot index, with a default type per slot. Each
 * getInstance call replaces the stored context used for later preference access.
 */
package com.ValvoRo.UI.riding;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ValvoRo.UI.gauges.general.GaugeFragmentType;

/**
 * A singleton class designed to be the access point for the {@code gauge} fragments of the riding mode screen.
 */
public class RidingModeFrgHolder
{
	private static RidingModeFrgHolder mInstance;
	private static ContextWrapper mContext;
	private final String PREFS_PREFIX = "GaugeFragment";
	/**
	 * Default types for slots 0 to 4, stored as ordinals. Slot 2, the large middle gauge, defaults
	 * to state of charge.
	 */
	private final int[] arrDefGaugeFragment = new int[]{GaugeFragmentType.SPEED.ordinal(),
			GaugeFragmentType.TORQUE.ordinal(),
			GaugeFragmentType.STATE_OF_CHARGE.ordinal(),
			GaugeFragmentType.TEMP_MOTOR.ordinal(),
			GaugeFragmentType.CLOCK.ordinal()};

	private RidingModeFrgHolder()
	{
	}

	public static RidingModeFrgHolder getInstance(ContextWrapper context)
	{
		if (mInstance == null)
			mInstance = new RidingModeFrgHolder();
		mContext = context;

		return mInstance;
	}

	public GaugeFragmentType getGaugeFragment(int fragmentIndex)
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// fragmentIndex must be 0 to 4, because the default array is indexed even when a value is
		// stored.
		int gaugeFragmentIndex = sharedPref.getInt(PREFS_PREFIX + fragmentIndex, arrDefGaugeFragment[fragmentIndex]);
		GaugeFragmentType retVal = GaugeFragmentType.getGaugeFragmentFromCode(gaugeFragmentIndex);

		return retVal;
	}

	public void setGaugeFragment(int fragmentIndex, GaugeFragmentType gaugeFragment)
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sharedPref.edit();
		// Stores the ordinal synchronously with commit, so the next getGaugeFragment call reads
		// the new type.
		editor.putInt(PREFS_PREFIX + fragmentIndex, gaugeFragment.ordinal());
		editor.commit();
	}

}
