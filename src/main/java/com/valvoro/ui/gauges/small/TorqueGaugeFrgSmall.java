/*
 * Small-size torque gauge fragment. newInstance stores its gauge type, and the overrides give
 * TorqueGaugeFrg the small stripe and image widths, text size and the four left/right full/empty
 * drawables. It has no onCreateView override, so its view comes straight from the base class.
 */
package com.ValvoRo.UI.gauges.small;

import android.os.Bundle;

import com.ValvoRo.R;
import com.ValvoRo.UI.gauges.general.GaugeFragmentType;
import com.ValvoRo.UI.gauges.general.TorqueGaugeFrg;

public class TorqueGaugeFrgSmall extends TorqueGaugeFrg{
	
	/**
	 * Fractional stripe width: 11.6 is the large width of 20 scaled by 0.58, close to the 141/243
	 * ratio of the right image widths.
	 */
	final float STRIPE_WIDTH = 11.6f;
	final float RIGHT_IMAGE_WIDTH = 141;
	final float LEFT_IMAGE_WIDTH = 71;
	final int TEXT_SIZE = 40;

	public static TorqueGaugeFrgSmall newInstance(GaugeFragmentType gaugeFragmentType)
	{
		TorqueGaugeFrgSmall f = new TorqueGaugeFrgSmall();
		f.setGuageFragmentType(gaugeFragmentType);
		 // Supply input as an argument.
        Bundle args = new Bundle();

        args.putSerializable("gaugeFragmentType", gaugeFragmentType);

        f.setArguments(args);

        return f;
	}
	
    
	/******Layout specifics******/
	
	@Override
	protected float getLeftImageWidth() {
		return LEFT_IMAGE_WIDTH;
	}

	@Override
	protected float getRightImageWidth() {
		return RIGHT_IMAGE_WIDTH;
	}
	
	@Override
	protected float getStripeWidth() {
		return STRIPE_WIDTH;
	}
	
	@Override
	protected float getTextSize() {
		return TEXT_SIZE;
	}
	
	protected int getLeftFullImageResource()
	{
		return R.drawable.gauge_torque_small_full_left;
		
	}
	
	protected int getRightFullImageResource()
	{
		return R.drawable.gauge_torque_small_full_right;
	}
	
	
	protected int getLeftEmptyImageResource()
	{
		return R.drawable.gauge_torque_small_empty_left;
	}
	
	protected int getRightEmptyImageResource()
	{
		return R.drawable.gauge_torque_small_empty_right;
	}

	
}
