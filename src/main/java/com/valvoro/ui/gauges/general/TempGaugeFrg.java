/*
 * Abstract fragment that shows one of three temperatures (motor, controller or battery pack) as a
 * localized number with a superscript unit, and as a horizontal gauge whose full image is widened
 * stripe by stripe. The gauge type, set through the constructor or setGuageFragmentType, selects
 * the label, the packet type subscribed to, the model's min and max, and which field
 * getTempFromDataHolder reads. Every incoming message triggers a fresh read from ZeroDataHolder,
 * which flows through updateTemperature and then setImgForTempAmount. Subclasses supply the
 * images, the text size, the dp stripe widths and the pixel margins.
 */
package com.ValvoRo.UI.gauges.general;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.UI.main.RefreshingFragment;
import com.ValvoRo.common.Globals;
import com.ValvoRo.common.Localization;
import com.ValvoRo.common.Tools;
import com.ValvoRo.dataAccess.BikeModel;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PowerPack;
import com.ValvoRo.dataAccess.demoMode.DemoController;

public abstract class TempGaugeFrg extends RefreshingFragment {
	/**
	 * Selected gauge type; it stays null when the no-arg constructor is used and no type is set,
	 * and the label then shows the error string.
	 */
	protected GaugeFragmentType mGaugeFragmentType;

	protected ViewGroup mLayout;

	protected TextView txtValue;
	protected TextView txtLabel;
	protected ImageView imgFullGauge;
	protected ImageView imgEmptyGauge;

	/**
	 * Raw value last passed to updateTemperature, before localization; onResume compares it with
	 * the holder's current reading.
	 */
	protected int mTemperature;

	private final String EMPTY_STRING = "";
	final int NUM_OF_STRIPES = 8;
	private final int LAYOUT_RES = R.layout.gauge_temp;

	public TempGaugeFrg() {
	}
	
	public TempGaugeFrg(GaugeFragmentType gaugeType) {
		// Rejects a null type before it reaches the switch in setNeededBodyTypes.
		if(gaugeType == null) {
			throw new NullPointerException();
		}
		setGuageFragmentType(gaugeType);
		setNeededBodyTypes(gaugeType);
	}

	public void setGuageFragmentType(GaugeFragmentType gaugeFragmentType) {
		mGaugeFragmentType = gaugeFragmentType;
		// Setting the type also registers the packet type that this gauge reads.
		setNeededBodyTypes(gaugeFragmentType);
	}

	protected abstract int getFullImageResource();

	protected abstract int getEmptyImageResource();

	protected abstract float getValueTextSize();

	protected abstract int getValueTopMargin();

	protected abstract float getFirstStripeWidth();

	protected abstract float getRegularStripeWidth();

	protected abstract float getLeftMarginPixels();
	
	protected ImageView getFullImageView()
	{
		return (ImageView) findViewById(R.id.imgTempFullGauge);	
	}
	
	protected ImageView getEmptyImageView()
	{
		return (ImageView) findViewById(R.id.imgTempEmptyGauge);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mLayout = (ViewGroup) inflater.inflate(LAYOUT_RES, container, false);
		
		imgFullGauge = getFullImageView();
		imgFullGauge.setImageResource(getFullImageResource());
		
		imgEmptyGauge = getEmptyImageView();
		imgEmptyGauge.setImageResource(getEmptyImageResource());

		txtValue = (TextView) findViewById(R.id.txtTempValue);

		txtValue.setTextSize(getValueTextSize());

		txtLabel = (TextView) findViewById(R.id.txtTempGaugeLabel);
		setLabel();

		// Pushes the value row down by the subclass's top margin; the cast assumes the row's
		// params are LinearLayout params.
		LinearLayout lytValue = (LinearLayout) findViewById(R.id.lytTempValue);
		ViewGroup.LayoutParams params = lytValue.getLayoutParams();
		((LinearLayout.LayoutParams) params).topMargin = getValueTopMargin();
		lytValue.setLayoutParams(params);
	
		return mLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Demo data is shown when the value text is empty, when no bike board packet is held, or
		// when the last raw value no longer matches the holder.
		BikeBoardRead bikeBoardRead = ZeroDataHolder.getInstance().getBikeBoardPacket();
		//If temp gauge is re-initalized with demo mode then show the demo mode temp, else show the real temp.
		if (txtValue.getText().toString().equals(EMPTY_STRING) || bikeBoardRead == null
				|| (mTemperature != getTempFromDataHolder()))
			showDemoData();
	}
	
	// Body types are requested per gauge type in setNeededBodyTypes(GaugeFragmentType).
	@Override
	protected void setNeededBodyTypes() {
	}
	
	
	
	
	/**
	 * Motor and controller gauges read bike board packets, while the battery pack gauge reads
	 * power pack packets; each call adds one body type for the given gauge type.
	 */
	public void setNeededBodyTypes(GaugeFragmentType gaugeFragmentType) {
		mGaugeFragmentType = gaugeFragmentType;
		switch (mGaugeFragmentType) {
		case TEMP_MOTOR:
			arrNeededBodyTypes.add(PacketBodyType.BIKE_BOARD_READ);
			break;
		case TEMP_CONTROLLER:
			arrNeededBodyTypes.add(PacketBodyType.BIKE_BOARD_READ);
			break;
		case TEMP_BATTERY_PACK:
			arrNeededBodyTypes.add(PacketBodyType.POWER_PACK);
			break;
		default:
			break;
		}

	}



	/**
	 * Reads this gauge type's bounds from the bike model, clamps the reading into them, and sets
	 * the full image's width to the matching number of stripes.
	 */
	protected void setImgForTempAmount(int temperature) {
		float maxValue = 0, minValue = 0;
		BikeModel bikeModel = ZeroDataHolder.getInstance().getBikeModel();
		// Retrieve the max and min value for the particular temp gauge.
		switch (mGaugeFragmentType) {
		case TEMP_MOTOR:
			maxValue = bikeModel.tempMotorMax;
			minValue = bikeModel.tempMotorMin;
			break;

		case TEMP_CONTROLLER:
			maxValue = bikeModel.tempControllerMax;
			minValue = bikeModel.tempControllerMin;
			break;

		case TEMP_BATTERY_PACK:
			maxValue = bikeModel.tempBattMax;
			minValue = bikeModel.tempBattMin;
			break;

		default:
			break;
		}
		// If the temperature is higher than the maximum temperature then make
		// the temperature the max value.
		if (temperature > maxValue)
			temperature = (int) maxValue;

		// Calculate the range of the temperature.
		float range = maxValue - minValue;
		// For example, with min 0 and max 100, a reading of 50 gives 50/100*8 = 4 stripes, and a
		// clamped reading gives 0 or 8.
		int numOfStripes;

		// If temperature is below the minimal temperature then make it that
		// temperature.
		if (temperature < minValue)
			temperature = (int) minValue;

		// Find out the percentage of the temperature and calculate how many
		// bars should be filled.
		numOfStripes = (int) Math.round(((double) (temperature - minValue) / range) * NUM_OF_STRIPES);

		float stripesWidth;
		
		// The first stripe has its own width, so one stripe uses it alone and each further stripe
		// adds a regular width; with zero stripes, only the left margin remains.
		if (numOfStripes==0)
			stripesWidth = 0;
		else if (numOfStripes == 1)
			stripesWidth = getFirstStripeWidth();
		else
			stripesWidth = getFirstStripeWidth() + ((numOfStripes - 1) * getRegularStripeWidth());

		// The left margin is not scaled so it should be added in pixels after.
		int pixels = (int) (stripesWidth * Globals.gDpToPixelRatio + getLeftMarginPixels());

		ImageView fullGaugeImage = (ImageView) imgFullGauge;
		ViewGroup.LayoutParams imgLayoutParams = fullGaugeImage.getLayoutParams();
		// Sets the full image's width to the filled stripes plus the margin, in pixels.
		imgLayoutParams.width = pixels;
	}

	protected void updateTemperature(int degrees) {
		mTemperature = degrees;
		// Localization converts and rounds the number for display, while mTemperature and the
		// gauge keep the raw value.
		String degreesStr = Integer.toString((int) Math.round(Localization.getLocalizedTemperature(mTemperature)));
		String tempStr = String.format("%s%s", degreesStr, Localization.getLocalizedTemperatureText());
		SpannableString ss1 = new SpannableString(tempStr);
		// The spans cover only the unit suffix: with "25" followed by the unit text, they run from
		// index 2 to the end, raising the suffix and shrinking it to 30% size.
		ss1.setSpan(new SuperscriptSpan(), degreesStr.length(), tempStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(new RelativeSizeSpan((float) 0.3), degreesStr.length(), tempStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		txtValue.setText(ss1);

		setImgForTempAmount(degrees);

	}

	@Override
	public void OnMessageRead(BaseBody messageBaseBody) {
		// The message body is not used; any message causes a fresh read from the holder for this
		// gauge's type.
		fillFieldsFromDataHolder();
	}

	@Override
	public void fillFieldsFromDataHolder() {
		int value = getTempFromDataHolder();
		updateTemperature(value);
	}
	
	private void fillFields(BikeBoardRead bikeBoardRead) {
		// Displays the motor temperature field of the given packet.
		updateTemperature(bikeBoardRead.motor_temp_c);
	}
	
	private void showDemoData()
	{
		// Sends the demo controller's bike board packet down the normal display path.
		fillFields(DemoController.getInstance().getBikeBoardReadPacket());
	}
	
	protected View findViewById(int resourceId)
	{
		return mLayout.findViewById(resourceId);
	}

	private void setLabel() {
		// A missing type shows the error string instead of a label.
		if (mGaugeFragmentType == null) {
			txtLabel.setText(R.string.error);
		} else {
			switch (mGaugeFragmentType) {
			case TEMP_MOTOR:
				txtLabel.setText(R.string.temp_motor);
				break;
			case TEMP_CONTROLLER:
				txtLabel.setText(R.string.temp_controller);
				break;
			case TEMP_BATTERY_PACK:
				txtLabel.setText(R.string.temp_battery_pack);
				break;
			default:
				txtLabel.setText(R.string.error);
			}
		}
	}
	
	public int getTempFromDataHolder() {
		BikeBoardRead bikeBoardRead = ZeroDataHolder.getInstance().getBikeBoardPacket();
		PowerPack powerPack = ZeroDataHolder.getInstance().getPowerPackPacket();
		// The battery pack gauge uses the value Tools.getMax returns for the pack temperatures;
		// unknown types give 0.
		int retVal = 0;
		// If the needed packet is absent, the NullPointerException from reading its field is
		// caught and 0 is returned.
		try {
			switch (mGaugeFragmentType) {
			case TEMP_MOTOR:
				retVal = bikeBoardRead.motor_temp_c;
				break;
			case TEMP_CONTROLLER:
				retVal = bikeBoardRead.controller_temp_c;
				break;
			case TEMP_BATTERY_PACK:
				retVal = Tools.getMax(powerPack.pack_temp_c);
				break;
			default:
				retVal = 0;
				break;
			}
		} catch (NullPointerException npe) {
		}
		return retVal;
	}
}
