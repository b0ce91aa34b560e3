/*
 * Small-size temperature gauge fragment, built like the large one but with roughly half its sizes
 * and the small full/empty drawables. For example, its stripe widths are 38 and 21 against 68 and
 * 39.
 */
package com.ValvoRo.UI.gauges.small;

import android.os.Bundle;

import com.ValvoRo.R;
import com.ValvoRo.UI.gauges.general.GaugeFragmentType;
import com.ValvoRo.UI.gauges.general.TempGaugeFrg;

public class TempGaugeFrgSmall extends TempGaugeFrg {

	//*****Temp Small specific variables
		final float LEFT_MARGIN_PIXELS = 6;
		final float FIRST_STRIPE_WIDTH = 38;
		final float REGULAR_STRIPE_WIDTH = 21;
		final int VALUE_TEXT_SIZE = 40;
		/**
		 * This is the same dimension resource id as the large gauge, so both share one top margin
		 * that is resolved at run time.
		 */
		final int VALUE_TOP_MARGIN = R.dimen.margin_tiny;
		 
		 
		/**
		 * Keeps the gauge type both in a field and in the arguments Bundle; only the arguments
		 * survive the framework re-creating the fragment.
		 */
		public static TempGaugeFrgSmall newInstance(GaugeFragmentType gaugeFragmentType)
		{
			TempGaugeFrgSmall f = new TempGaugeFrgSmall();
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
		return R.drawable.gauge_temp_full_small;
	}

	@Override
	protected int getEmptyImageResource() {
		return R.drawable.gauge_temp_empty_small;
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
		// Converts the resource to device pixels and truncates to an int.
		return (int)getResources().getDimension(VALUE_TOP_MARGIN);

	}
}
