package com.ValvoRo.UI.gauges.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.UI.main.RefreshingFragment;
import com.ValvoRo.common.Globals;
import com.ValvoRo.common.Localization;
import com.ValvoRo.dataAccess.BikeModel;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PowerPack;

/**
 * Base for two-sided bar gauges. Positive values fill the right bar (12 stripes) and negative
 * values the left bar (6 stripes).
 */
public abstract class TorqueGaugeFrg extends RefreshingFragment {
	
	protected GaugeFragmentType mGaugeFragmentType;
	protected ViewGroup mLayout;
	protected TextView txtValue;
	private TextView txtUnits;
	protected TextView txtLabel;
	protected ImageView imgRightFullGauge;
	protected ImageView imgLeftEmptyGauge;
	protected ImageView imgLeftFullGauge;
	protected ImageView imgRightEmptyGauge;
	protected ImageView imgZero;
	
	final int NUM_OF_STRIPES_LEFT  = 6;
	final int NUM_OF_STRIPES_RIGHT = 12;
	private final int LAYOUT_RES = R.layout.gauge_torque;


	protected abstract int getRightFullImageResource();
	protected abstract int getRightEmptyImageResource();
	protected abstract int getLeftFullImageResource();
	protected abstract int getLeftEmptyImageResource();
	
	protected abstract float getRightImageWidth();
	protected abstract float getLeftImageWidth();
	
	protected abstract float getStripeWidth();
	protected abstract float getTextSize();

	public TorqueGaugeFrg() {
	}
	
	/**
	 * Unlike setNeededBodyTypes, setGuageFragmentType here only stores the type.
	 */
	public TorqueGaugeFrg(GaugeFragmentType gaugeType) {
		if(gaugeType == null) {
			throw new NullPointerException();
		}
		setGuageFragmentType(gaugeType);
		setNeededBodyTypes(gaugeType);
	}
	
	protected ImageView getLeftFullImageView()
	{
		return (ImageView) mLayout.findViewById(R.id.imgTorqueFullGaugeLeft);	
	}
	
	protected ImageView getRightFullImageView()
	{
		return (ImageView) mLayout.findViewById(R.id.imgTorqueFullGaugeRight);	
	}
	
	protected ImageView getLeftEmptyImageView()
	{
		return (ImageView) mLayout.findViewById(R.id.imgTorqueEmptyGaugeLeft);	
	}
	
	protected ImageView getRightEmptyImageView()
	{
		return (ImageView) mLayout.findViewById(R.id.imgTorqueEmptyGaugeRight);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mLayout must be set before the view getters below, which search inside it.
		mLayout = (ViewGroup) inflater.inflate(LAYOUT_RES, container, false);

		imgLeftEmptyGauge = getLeftEmptyImageView();
		imgLeftEmptyGauge.setImageResource(getLeftEmptyImageResource());

		imgRightEmptyGauge = getRightEmptyImageView();
		imgRightEmptyGauge.setImageResource(getRightEmptyImageResource());

		imgRightFullGauge = getRightFullImageView();
		imgRightFullGauge.setImageResource(getRightFullImageResource());

		imgLeftFullGauge = getLeftFullImageView();
		imgLeftFullGauge.setImageResource(getLeftFullImageResource());
		
		txtLabel = (TextView) mLayout.findViewById(R.id.txtTorqueGaugeLabel);
		txtUnits = (TextView) mLayout.findViewById(R.id.txtTorqueGaugeUnitsType);
		txtValue = (TextView) mLayout.findViewById(R.id.txtTorqueValue);
		txtValue.setTextSize(getTextSize());
		
		setLabel();

		return mLayout;

	}

	public void setGuageFragmentType(GaugeFragmentType gaugeFragmentType) {
		mGaugeFragmentType = gaugeFragmentType;
	}

	@Override
	protected void setNeededBodyTypes() {
		// The no-argument variant always registers POWER_PACK, independent of the gauge type.
		arrNeededBodyTypes.add(PacketBodyType.POWER_PACK);

	}

	/**
	 * A null type throws from the switch. TORQUE reads the board packet, while WATTS and AMPS read
	 * the power pack.
	 */
	public void setNeededBodyTypes(GaugeFragmentType gaugeFragmentType) {
		mGaugeFragmentType = gaugeFragmentType;
		switch (mGaugeFragmentType) {
		case TORQUE:
			arrNeededBodyTypes.add(PacketBodyType.BIKE_BOARD_READ);
			break;
		case WATTS:
			arrNeededBodyTypes.add(PacketBodyType.POWER_PACK);
			break;
		case AMPS:
			arrNeededBodyTypes.add(PacketBodyType.POWER_PACK);
			break;
		default:
			break;
		}

	}

	private void setLabel() {
		if (mGaugeFragmentType == null) {
			txtLabel.setText(R.string.error);
		} else {
			switch (mGaugeFragmentType) {
			case TORQUE:
				txtLabel.setText(R.string.torque);
				if (Localization.currUnit == Localization.Units.ENGLISH)//If the units are imperial set the units label to foot pound.
						txtUnits.setText(R.string.gauge_unit_type_ft_lbs);
				else//Else set it to Newton meter.
					txtUnits.setText(R.string.gauge_unit_type_newton_meter);
				break;
			case WATTS:
				txtLabel.setText(R.string.kWatts);
				txtUnits.setText(R.string.gauge_unit_type_kwatts);
				break;
			case AMPS:
				txtLabel.setText(R.string.amps);
				txtUnits.setText(R.string.gauge_unit_type_amps);
				break;
			default:
				txtLabel.setText(R.string.error);
			}
		}
	}

	/**
	 * Example: max 100, min -50. A value of 50 gives 0.5 * 12 = 6 right stripes. A value of -25
	 * gives -25 / -50 * 6 = 3 left stripes. A value of 0 takes the left branch, and 0 / 0 is NaN,
	 * so it rounds to 0 stripes.
	 */
	protected void setImgForValue(int value) {
		double maxValue = 0, minValue = 0;
		BikeModel bikeModel = ZeroDataHolder.getInstance().getBikeModel();
		//Retrieve the max and min value depending on the requested gauge. 
		switch (mGaugeFragmentType) {
		case TORQUE:
			maxValue = bikeModel.torqueMax;
			minValue = bikeModel.torqueMin;
			break;

		case WATTS:
			maxValue = bikeModel.battWattsMax;
			minValue = bikeModel.battWattsMin;
			break;
			
		case AMPS:
			maxValue = bikeModel.battAmpsMax;
			minValue = bikeModel.battAmpsMin;
			break;
			
		default:
			break;
		}
		// If the torque is higher or below than the maximum or minimum the torque should be the max or min.
		if (value > maxValue)
			value = (int) maxValue;

		if (value < minValue)
			value = (int) minValue;

		
		int numOfStripes ;  
		
		if (value>0)
		{
			//Find out the percentage of the max value and calculate how many bars should be filled.
			numOfStripes = (int) Math.round((value / maxValue) * NUM_OF_STRIPES_RIGHT);
		}
		else
		{
			//Find out the percentage of the min value and calculate how many bars should be filled.
			numOfStripes = (int) Math.round((value / minValue) * NUM_OF_STRIPES_LEFT);
		}
		
		// All stripes on both sides share one width.
		float stripesWidth = numOfStripes * getStripeWidth();

		int pixels = (int) (stripesWidth * Globals.gDpToPixelRatio);
		
		
		// Reverse is shown by narrowing the left empty image by the filled width. The left full
		// image is never resized here.
		if (value>0)
		{
			//If the bar is to the right it meant the torque is moving forward.
			//Set the max width of the right forward image to x pixels.
			imgRightFullGauge.getLayoutParams().width = pixels;
			//Set the max width of empty left reverse image to x pixels.
			imgLeftEmptyGauge.getLayoutParams().width = (int) (getLeftImageWidth()*Globals.gDpToPixelRatio);
		}
		else
		{
			//If the torque is in reverse the right bar should be set to 0.
			imgRightFullGauge.getLayoutParams().width = 0;
			//Set the max width of empty left reverse image to either x pixels take away the reverse shown. 
			imgLeftEmptyGauge.getLayoutParams().width = (int) (getLeftImageWidth()*Globals.gDpToPixelRatio -pixels);
		}
	}

	@Override
	public void OnMessageRead(BaseBody messageBaseBody) {
		fillFieldsFromDataHolder();
	}
	
	@Override
	public void fillFieldsFromDataHolder() {
		// The value is in gauge units: kW for WATTS, amps for AMPS, Nm for TORQUE before
		// localization.
		double mTorque = getTorquValueFromDataHolder();
		TextView txtTorque = (TextView) mLayout.findViewById(R.id.txtTorqueValue);
		//Set the value
		if (mGaugeFragmentType == GaugeFragmentType.WATTS)
			//If its the real time Watts _Kilo Watts show a decimal point.
			txtTorque.setText(Globals.gFormatter1DecimalPlace.format(mTorque));
		else if (mGaugeFragmentType == GaugeFragmentType.TORQUE)
			txtTorque.setText(String.valueOf((int) Localization.getLocalizedTorque(mTorque)));
		else
			txtTorque.setText(String.valueOf((int) mTorque));

		// Update the image accordingly.
		int value = (int) Math.round(mTorque);
		setImgForValue(value);
	}

	/**
	 * Example: 50 A at 100000 mV gives 50 * 100 V = 5000 W, which is 5.0 kW. A missing packet for
	 * the chosen type, or a null type, throws inside the try and returns 0.
	 */
	public double getTorquValueFromDataHolder() {
		BikeBoardRead bikeBoardRead = ZeroDataHolder.getInstance().getBikeBoardPacket();
		PowerPack powerPack = ZeroDataHolder.getInstance().getPowerPackPacket();
		//PowerPack values are only read when the packet is present, in case ZeroDataHolder doesn't have the data yet.
		double amps = 0;
		double packVoltage = 0;
		if (powerPack != null) {
			amps = powerPack.battery_current_a;
			packVoltage = powerPack.pack_voltage_mv;
		}

		double retVal = 0;
		try {
			// calculate the current real time Watts Kilo Watts
			//a * (v / 1000) / 1000
			double realTimeWatts = (amps * (packVoltage / 1000)) / 1000;
			switch (mGaugeFragmentType) {
			case TORQUE:
				retVal = bikeBoardRead.motor_torque_nm;
				break;
			case WATTS:
				retVal = realTimeWatts;
				break;
			case AMPS:
				retVal = powerPack.battery_current_a;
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
