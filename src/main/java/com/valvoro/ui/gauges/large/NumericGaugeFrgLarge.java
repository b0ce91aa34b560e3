package com.ValvoRo.UI.gauges.large;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ValvoRo.R;
import com.ValvoRo.UI.gauges.general.GaugeFragmentType;
import com.ValvoRo.UI.gauges.general.NumericGaugeFragment;
import com.ValvoRo.common.Localization;

/**
 * Large-size numeric gauge. It supplies the text sizes to the base fragment and swaps in the large
 * speed icon once the base view has been built.
 */
public class NumericGaugeFrgLarge extends NumericGaugeFragment{

	/**
	 * Read by the base class only through the getters below. They are twice the small variant's
	 * sizes (80 against 40).
	 */
	private final int VALUE_TEXT_SIZE = 80;	 //default value of text size for value
	private final int LABEL_TEXT_SIZE = 15;	 //default value of text size for the guage label
	private final int CLOCK_TEXT_SIZE = 80;
	private final int AM_PM_TEXT_SIZE = 20;

	
	public static NumericGaugeFrgLarge newInstance(GaugeFragmentType gaugeFragmentType)
	{
		NumericGaugeFrgLarge f = new NumericGaugeFrgLarge();
		f.setGuageFragmentType(gaugeFragmentType);
		
		 // Supply input as an argument.
        Bundle args = new Bundle();

        // The type is kept in the arguments so it survives recreation. onCreateView reads it back
        // under this exact key.
        args.putSerializable("gaugeFragmentType", gaugeFragmentType);

        f.setArguments(args);

        return f;
		
	}
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                           Bundle savedInstanceState){
		
		//we can change the look or parameters or anything on the view in here at run time as it is being created....
		
		//First lets get the arguments and set the appropriate fragment type with them
		final GaugeFragmentType gt = (GaugeFragmentType)getArguments().getSerializable("gaugeFragmentType");
		// The type is restored from the arguments before super builds the view. A recreated
		// fragment gets its arguments back, but not what newInstance set directly. Without
		// newInstance, getArguments() is null and this line throws.
		setGuageFragmentType(gt);
		
		
		
		//Now lets super up to the onCreateView.
		View returnVal = super.onCreateView(inflater, container, savedInstanceState);
		
		//But before we return, we need to do some last minute layout/property changes for the Large version
		if (gt == GaugeFragmentType.SPEED){
			// The unit is read only here, so changing Localization.currUnit does not update the
			// icon until the view is created again.
			if (Localization.currUnit == Localization.Units.ENGLISH){
				mSpeedImageView.setImageResource(R.drawable.gauge_ic_speed_mph_large);
			}
			else{
				mSpeedImageView.setImageResource(R.drawable.gauge_ic_speed_kph_large);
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
