package com.ValvoRo.UI.gauges.large;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.UI.gauges.general.SocGaugeFrg;

/**
 * Large-size state-of-charge gauge. It supplies geometry, text size and the full/empty image pair
 * to the base gauge.
 */
public class SocGaugeFrgLarge extends SocGaugeFrg{

	
	/**
	 * These must stay in step with the large full and empty drawables. They are roughly twice the
	 * small values (414 against 213).
	 */
	final float BOTTOM_MARGIN = 28f;
	final float STRIPE_HEIGHT = 21f;
	final float IMAGE_HEIGHT = 414f;
	final int TEXT_SIZE = 80;
	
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
		return R.drawable.gauge_soc_large_full;
	}
	
	
	protected int getEmptyImageResource()
	{
		return R.drawable.gauge_soc_large_empty;
	}
	
	protected int getLabelMargin()
	{
		// No label margin is used, because adjust puts the label beside the value rather than
		// under the image.
		return 0;
	}
	
	protected void adjust(ViewGroup layout){
		//modify the layout here so it looks just right for the large
		
		//For aesthetic reasons we need to change the label to put it on the side of the SOC gauge
		
		//Get the label TextView
		TextView labelTV = (TextView)layout.findViewById(R.id.txtSOCGaugeLabel);
		
		//set the top layout parameter to be below the TextView for the SOC
		
		//create new layoutParameters
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		//Place the label below the TextView for the value and align their left edges
		
		params.addRule(RelativeLayout.BELOW, R.id.txtSOC);
		
		// Both rules need txtSOC to sit in the same RelativeLayout as the label. If
		// R.id.txtSOCGaugeLabel is missing, labelTV is null and this method throws.
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.txtSOC);
		
		// These params replace the label's params entirely, so any rules or margins from the
		// layout file are dropped.
		labelTV.setLayoutParams(params);
		
	}

}
