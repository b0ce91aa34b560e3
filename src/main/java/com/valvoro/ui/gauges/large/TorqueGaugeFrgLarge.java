/*
 * Large-size torque gauge fragment. newInstance builds it with its gauge type, and the overridden
 * hooks supply TorqueGaugeFrg with the large stripe width, text size, left and right image widths,
 * and the full and empty drawables for both halves.
 */
package com.ValvoRo.UI.gauges.large;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ValvoRo.R;
import com.ValvoRo.UI.gauges.general.GaugeFragmentType;
import com.ValvoRo.UI.gauges.general.TorqueGaugeFrg;

public class TorqueGaugeFrgLarge extends TorqueGaugeFrg{
	
	final float STRIPE_WIDTH = 20;
	/**
	 * The right image is 243 wide against 121 for the left, about twice as wide; the small variant
	 * keeps the same ratio with 141 and 71.
	 */
	final float RIGHT_IMAGE_WIDTH = 243;
	final float LEFT_IMAGE_WIDTH = 121;
	final int TEXT_SIZE = 73;
	
	/**
	 * The framework uses a public no-argument constructor to re-create the fragment after it is
	 * destroyed.
	 */
	public TorqueGaugeFrgLarge(){
		super();
	}

	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                           Bundle savedInstanceState){
		// Adds nothing to the base view; large-only changes would go here, as NumericGaugeFrgLarge
		// does for the speed icon.
		View retView = super.onCreateView(inflater, container, savedInstanceState);
		
		return retView;
		
	}
	
	/**
	 * Like the other factories, stores the type under "gaugeFragmentType" in the arguments so it
	 * survives re-creation.
	 */
	public static TorqueGaugeFrgLarge newInstance(GaugeFragmentType gaugeFragmentType)
	{
		TorqueGaugeFrgLarge f = new TorqueGaugeFrgLarge();
		f.setGuageFragmentType(gaugeFragmentType);
		
		 // Supply input as an argument.
        Bundle args = new Bundle();

        args.putSerializable("gaugeFragmentType", gaugeFragmentType);

        f.setArguments(args);

        return f;
		
	}
    
	/******Layout specifics******/
	@Override
	protected float getStripeWidth() {
		return STRIPE_WIDTH;
	}
	
	@Override
	protected float getTextSize() {
		return TEXT_SIZE;
	}

	@Override
	protected float getLeftImageWidth() {
		return LEFT_IMAGE_WIDTH;
	}

	@Override
	protected float getRightImageWidth() {
		return RIGHT_IMAGE_WIDTH;
	}
	
	protected int getLeftFullImageResource()
	{
		return R.drawable.gauge_torque_large_full_left;
		
	}
	
	protected int getRightFullImageResource()
	{
		return R.drawable.gauge_torque_large_full_right;
	}
	
	protected int getLeftEmptyImageResource()
	{
		return R.drawable.gauge_torque_large_empty_left;
	}
	
	protected int getRightEmptyImageResource()
	{
		return R.drawable.gauge_torque_large_empty_right;
	}
}
