/*
 * Large-size temperature gauge fragment. newInstance builds it with its gauge type, and the
 * overridden hooks hand TempGaugeFrg the large text size, left margin, stripe widths and
 * full/empty drawables.
 */
package com.ValvoRo.UI.gauges.large;

import android.os.Bundle;

import com.ValvoRo.R;
import com.ValvoRo.UI.gauges.general.GaugeFragmentType;
import com.ValvoRo.UI.gauges.general.TempGaugeFrg;

public class TempGaugeFrgLarge extends TempGaugeFrg{

	
	//*****Temp Large specific variables
	final float LEFT_MARGIN_PIXELS = 10;
	final float FIRST_STRIPE_WIDTH = 68;
	final float REGULAR_STRIPE_WIDTH = 39;
	final int VALUE_TEXT_SIZE = 73;
	/**
	 * Holds a dimension resource id, not a size; getValueTopMargin resolves it to pixels.
	 */
	final int VALUE_TOP_MARGIN = R.dimen.margin_tiny;
	 
	 
	/**
	 * Sets the type on the fragment directly and also stores it in the arguments Bundle under
	 * "gaugeFragmentType", the key the numeric gauges read back in onCreateView. The arguments are
	 * kept when the framework re-creates the fragment; a plain field is not.
	 */
	public static TempGaugeFrgLarge newInstance(GaugeFragmentType gaugeFragmentType)
	{
		TempGaugeFrgLarge f = new TempGaugeFrgLarge();
		f.setGuageFragmentType(gaugeFragmentType);
		
		 // Supply input as an argument.
        Bundle args = new Bundle();

        args.putSerializable("gaugeFragmentType", gaugeFragmentType);

        f.setArguments(args);

        return f;
	}
	
	@Override
	protected float getValueTextSize() {
		return VALUE_TEXT_SIZE;
	}

	@Override
	protected int getFullImageResource() {
		return R.drawable.gauge_temp_full_large;
	}

	@Override
	protected int getEmptyImageResource() {
		return R.drawable.gauge_temp_empty_large;
	}

	/******Layout specifics******/
	
	@Override
	protected float getLeftMarginPixels() {
		return LEFT_MARGIN_PIXELS;
	}

	@Override
	protected float getFirstStripeWidth() {
		return FIRST_STRIPE_WIDTH;
	}

	@Override
	protected float getRegularStripeWidth() {
		return REGULAR_STRIPE_WIDTH;
	}

	@Override
	protected int getValueTopMargin() {
		// getDimension scales the value for screen density, and the cast drops any fraction;
		// getResources needs the fragment to be attached.
		return (int)getResources().getDimension(VALUE_TOP_MARGIN);

	}

}
