/*
 * Abstract fragment that shows the battery state of charge as a number and as a striped gauge,
 * where an empty-gauge image is shortened as the charge rises. Subclasses supply the image
 * resources, the text size and the dp measurements used in the height math, and can rearrange the
 * inflated layout in adjust. Values arrive as PowerPack packets, either pushed through
 * OnMessageRead or pulled from ZeroDataHolder, and every one passes through updateSOC.
 * onCreateView must run first, because each update looks up its views in layout.
 */
package com.ValvoRo.UI.gauges.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.UI.main.RefreshingFragment;
import com.ValvoRo.common.Globals;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PowerPack;
import com.ValvoRo.dataAccess.demoMode.DemoController;

public abstract class SocGaugeFrg extends RefreshingFragment{
	protected TextView txtLabel;
	protected ImageView imgFullGauge;
	protected ImageView imgEmptyGauge;
	protected ViewGroup layout;
	protected TextView txtValue;
	protected Button btnPlus;
	protected Button btnMinus;
	/**
	 * Last accepted charge percent, which updateSOC keeps within 0..100.
	 */
	protected int mSOC;
	
	private final String EMPTY_STRING = "";
	private final int NUM_OF_STRIPES  = 17;
	private final int LAYOUT_RES = R.layout.gauge_soc;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		layout = (ViewGroup) inflater.inflate(LAYOUT_RES, container, false);
		
		imgFullGauge = getFullImageView();
		imgFullGauge.setImageResource(getFullImageResource());
		
		imgEmptyGauge = getEmptyImageView();
		imgEmptyGauge.setImageResource(getEmptyImageResource());

		
		
		txtValue = (TextView) layout.findViewById(R.id.txtSOC);
		txtValue.setTextSize(getTextSize());

		adjust(layout);

		return layout;
	}
	
	
	
	protected abstract int getEmptyImageResource();
	protected abstract int getFullImageResource();
	protected abstract void adjust(ViewGroup layout);
	protected abstract float getImageHeight();
	protected abstract float getBottomMargin();
	protected abstract int getLabelMargin();
	protected abstract float getTextSize();
	protected abstract float getStripeHeight();


	protected void setImgForSOCAmount(int soc)
	{		
		// Maps the percent to 0..17 stripes; for example, 50 gives 0.5*17 = 8.5, which rounds to
		// 9.
		int    numOfStripes = (int) Math.round(((double)soc/100.0)*NUM_OF_STRIPES); 
		float  stripesHeight = numOfStripes*getStripeHeight();  
						
		//Set the height of the empty image 
		float yPxHeight = getImageHeight() - stripesHeight - getBottomMargin() ;
		// The empty image covers the unfilled part: total image height minus the filled stripes
		// and the bottom margin, in dp, then scaled to pixels. For example, 9 stripes of 5 dp on a
		// 100 dp image with a 5 dp margin gives 100-45-5 = 50 dp.
		int pixels = (int) (yPxHeight*Globals.gDpToPixelRatio);   
		ImageView emptyGaugeImage = (ImageView) layout.findViewById(R.id.imgSocEmptyGauge);
		ViewGroup.LayoutParams imgLayoutParams = emptyGaugeImage.getLayoutParams();
		imgLayoutParams.height = pixels;
	}
	
	protected void updateSOC(int soc)
	{
		// Out-of-range values are dropped without any change, so the previous text and gauge stay
		// as they were.
		if( soc < 0 || soc > 100)
			return;
		
		mSOC = soc;
		
		TextView txtSOC = (TextView) layout.findViewById(R.id.txtSOC);
		txtSOC.setText(String.valueOf(mSOC));
		setImgForSOCAmount(soc);
	}

	@Override
	public void OnMessageRead(BaseBody messageBaseBody) {
		if (messageBaseBody instanceof PowerPack)
		{
			PowerPack powerPack = (PowerPack)messageBaseBody;
			fillFields(powerPack);	
		}
	}
	

	@Override
	public void fillFieldsFromDataHolder() {
		
		// Nothing is shown until the holder has received a power pack packet.
		PowerPack powerPack = ZeroDataHolder.getInstance().getPowerPackPacket();
		if (powerPack != null)
		{
			fillFields(powerPack);
		}
	}
	
	private void fillFields(PowerPack powerPack)
	{
		updateSOC(powerPack.state_of_charge_pct);
	}

	@Override
	protected void setNeededBodyTypes() {
		arrNeededBodyTypes.add(PacketBodyType.POWER_PACK);
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Demo data is loaded when the text is still empty, when no packet is held, or when the
		// shown number differs from the held packet's charge; otherwise the current display is
		// kept.
		PowerPack powerPack = ZeroDataHolder.getInstance().getPowerPackPacket();

		//If soc gauge is re-initalized with demo mode then show the demo mode soc, else show the real soc.
		if (txtValue.getText().equals(EMPTY_STRING) || powerPack == null || 
				!(Integer.parseInt((String)txtValue.getText()) == powerPack.state_of_charge_pct))
			showDemoData();
	}
	
	private void showDemoData()
	{
		// Sends the demo controller's packet down the same path as real data.
		fillFields(DemoController.getInstance().getPowerPackPacket());
	}
	
	protected ImageView getFullImageView()
	{
		return (ImageView) layout.findViewById(R.id.imgSocFullGauge);	
	}
	
	protected ImageView getEmptyImageView()
	{
		return (ImageView) layout.findViewById(R.id.imgSocEmptyGauge);	
	}
}
