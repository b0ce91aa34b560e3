package com.ValvoRo.UI.gauges.small;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.UI.gauges.general.SocGaugeFrg;

/**
 * Small-size state-of-charge gauge. Its label sits under the image instead of beside the value.
 */
public class SocGaugeFrgSmall extends SocGaugeFrg {

	final float BOTTOM_MARGIN = 14f;
	/**
	 * The stripe height is fractional, so it stays a float. It is about half the large height
	 * (10.8 against 21).
	 */
	final float STRIPE_HEIGHT = 10.8f;
	final float IMAGE_HEIGHT = 213f;
	final int TEXT_SIZE = 50;
	/**
	 * A label margin is needed here because the label sits below the gauge image. The large
	 * variant returns 0.
	 */
	final int LABLE_MARGIN = 40;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only delegates to the base class.
		View retval = super.onCreateView(inflater, container, savedInstanceState);
		
		return retval;
	}


	@Override
	protected float getBottomMargin(){
		return BOTTOM_MARGIN;
	}
	
	protected float getStripeHeight(){
		return STRIPE_HEIGHT;
	}
	
	protected float getImageHeight(){
		return IMAGE_HEIGHT;
	}
	
	protected float getTextSize(){
		return TEXT_SIZE;
	}
	
	protected int getFullImageResource()
	{
		return R.drawable.gauge_soc_small_full;
	}
	
	
	protected int getEmptyImageResource()
	{
		return R.drawable.gauge_soc_small_empty;
	}
	
	protected int getLabelMargin()
	{
		return LABLE_MARGIN;
	}
	
	protected void adjust(ViewGroup layout){
		//modify the layout here so it looks just right for the small
				
		//For aesthetic reasons we need to change the label to put it below the SOC gauge image
		
		//Get the label TextView
		TextView labelTV = (TextView)layout.findViewById(R.id.txtSOCGaugeLabel);
		
		//create new layoutParameters that place the label below the full gauge image
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This needs imgSocFullGauge to be a sibling of the label in the same RelativeLayout.
		params.addRule(RelativeLayout.BELOW, R.id.imgSocFullGauge);
		
		// The new params replace all of the label's existing rules and margins.
		labelTV.setLayoutParams(params);
		
	}
}
