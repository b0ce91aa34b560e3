package com.ValvoRo.UI.gauges.small;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ValvoRo.R;
import com.ValvoRo.UI.gauges.general.GaugeFragmentType;
import com.ValvoRo.UI.gauges.general.NumericGaugeFragment;
import com.ValvoRo.common.Localization;

/**
 * Small-size numeric gauge. It uses half the large text sizes and swaps in the small speed icon
 * after the base view is built.
 */
public class NumericGaugeFrgSmall extends NumericGaugeFragment {

	private final int VALUE_TEXT_SIZE = 40;	 //default value of text size for value
	private final int LABEL_TEXT_SIZE = 10;	 //default value of text size for the guage label
	private final int CLOCK_TEXT_SIZE = 40;
	/**
	 * Unlike the other sizes, the AM/PM size is not half of the large one: it is 12 here against
	 * 20.
	 */
	private final int AM_PM_TEXT_SIZE = 12;
	
	public static NumericGaugeFrgSmall newInstance(GaugeFragmentType gaugeFragmentType)
	{
		NumericGaugeFrgSmall f = new NumericGaugeFrgSmall();
		f.setGuageFragmentType(gaugeFragmentType);
		
		 // Supply input as an argument.
        Bundle args = new Bundle();

        // The type is stored in the arguments so the fragment can restore it after recreation.
        args.putSerializable("gaugeFragmentType", gaugeFragmentType);

        f.setArguments(args);

        return f;
		
	}
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                           Bundle savedInstanceState){
		
		final GaugeFragmentType gt = (GaugeFragmentType)getArguments().getSerializable("gaugeFragmentType");
		// The type must be set before super builds the view. If the fragment was made without
		// newInstance, getArguments() is null and this throws.
		setGuageFragmentType(gt);
		
		View returnVal = super.onCreateView(inflater, container, savedInstanceState);
		
		//Small version modifications
		
		
		//But before we return, we need to do some last minute layout/property changes for the Small version
		if (gt == GaugeFragmentType.SPEED){
			// The unit is read once, at view creation. A later unit change needs the view to be
			// rebuilt.
			if (Localization.currUnit == Localization.Units.ENGLISH){
				mSpeedImageView.setImageResource(R.drawable.gauge_ic_speed_mph_small);
			}
			else{
				mSpeedImageView.setImageResource(R.drawable.gauge_ic_speed_kph_small);
			}
		}
		
		
		
		return returnVal;
	}

	@Override
	protected float getValueTextSize() {
		return VALUE_TEXT_SIZE;
	}

	@Override
	protected float getLabelTextSize() {
		return LABEL_TEXT_SIZE;
	}

	@Override
	protected float getClockTextSize() {
		return CLOCK_TEXT_SIZE;
	}

	@Override
	protected float getAmPmTextSize() {
		return AM_PM_TEXT_SIZE;
	}
}
