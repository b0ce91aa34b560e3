/*
 * Dialog preference that shows a slider between a minimum and a maximum read from XML attributes
 * and stores the chosen value as an int. It shows the value with a '%' suffix unless the distance
 * flag is set. onCreateDialogView builds the slider from the stored value, onProgressChanged
 * copies slider moves into mCurrentValue, and onDialogClosed writes that value back, refreshes the
 * title and fires the change listener. For distance sliders, getCurrentValue converts the stored
 * int through UnitSettings.converter. onDialogClosed divides by 1.6093 unless the unit system is
 * ENGLISH, so these two paths must change together.
 */
package com.ValvoRo.UI.views;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.utility.UnitSettings;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	
	private static final int DEFAULT_MIN_VALUE = 0;
	private static final int DEFAULT_MAX_VALUE = 100;
	private static final int DEFAULT_CURRENT_VALUE = 50;
	
	/**
	 * The android namespace supplies title and defaultValue; the app namespace below supplies the
	 * range, the range texts and the distance flag.
	 */
	private static final String ANDROID_NS="http://schemas.android.com/apk/res/android";
	private static final String PREFERENCE_NS="http://schemas.android.com/apk/res/com.ValvoRo";
	
	private static final String ATTR_TITLE="title";
	private static final String ATTR_MAX_TEXT="maxText";
	private static final String ATTR_MIN_TEXT="minText";
	private static final String ATTR_DEFAULT_VALUE="defaultValue";
	private static final String ATTR_MIN_VALUE="minValue";
	private static final String ATTR_MAX_VALUE="maxValue";
	private static final String ATTR_IS_DISTANCE="distance";
	
	private String mDefaultTitle;
	private String mPercentageAddon;
	private int mDefaultValue;
	
	private int mMinValue;
	private int mMaxValue;
	
	private int mCurrentValue;
	
	private String mMinText;
	private String mMaxText;
	

	private boolean mIsDistanceSeek;
	private SeekBar mSeekBar;
	private TextView mValueText;

	
	public SeekBarPreference(Context context, AttributeSet attrs) {
		
		super(context, attrs); 
		
		// With no title resource the id falls back to 0 and getString throws, so each use of this
		// preference needs android:title as a resource reference. That string is later used as a
		// format pattern.
		int titleID = attrs.getAttributeResourceValue(ANDROID_NS, ATTR_TITLE, 0);
		mDefaultTitle = context.getResources().getString(titleID);
		mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
		
		mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
		// Null when the attribute is absent; the matching TextView then shows nothing.
		mMinText = attrs.getAttributeValue(PREFERENCE_NS, ATTR_MIN_TEXT);

		mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
		mMaxText = attrs.getAttributeValue(PREFERENCE_NS, ATTR_MAX_TEXT);
		
		mIsDistanceSeek = attrs.getAttributeBooleanValue(PREFERENCE_NS, ATTR_IS_DISTANCE, false);
		mPercentageAddon = mIsDistanceSeek ? "" : "%";
	}
	
	/*
	 * Set up the new range values and texts of the seekbar
	 * @param newMaxVal - new max value of the seekbar
	 * @param newMaxText - max value text to be displayed
	 * @param newMinVal - new min value of the seekbar
	 * @param newMinText - min value text to be displayed
	 */
	public void setNewValues(int newMaxVal, String newMaxText, int newMinVal, String newMinText) {
		
		// Only the fields change; the new range takes effect the next time the dialog view is
		// built, and nothing checks that min is below max.
		mMaxValue = newMaxVal;
		mMaxText = newMaxText;
		mMinValue = newMinVal;
		mMinText = newMinText;
	}
	
	/**
	 * This method sets the title of the preference based on the ECO value selected
	 */
	public void updateTitle() {
		
		// mDefaultTitle is a format pattern. For the four eco keys it takes a string and then the
		// int; for any other key it takes only the int.
		final int currVal = getCurrentValue();
		String firstString = null;
		if (ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2014
			|| ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2015
			|| ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2016
			|| ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2017
			|| ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2018
			|| ZeroDataHolder.getInstance().isDemoMode)
		{
			firstString = getContext().getResources().getString(R.string.customeTitle);
		}
		else {
			firstString = getContext().getResources().getString(R.string.ecoTitle);
		}
		 
		if (getKey().equals("ecoTopSpeed") || getKey().equals("ecoMaxTorque") || getKey().equals("ecoMaxRegenCoast") 
				|| getKey().equals("ecoMaxRegenBrake")) {
			setTitle(String.format(mDefaultTitle, firstString, currVal));
			setDialogTitle(String.format(mDefaultTitle, firstString, currVal));
		}
		else {
			setTitle(String.format(mDefaultTitle, currVal));
			setDialogTitle(String.format(mDefaultTitle, currVal));
		}
	}
	
	private int getCurrentValue() {
		
		// Falls back to mDefaultValue when nothing has been stored yet.
		int retValue = getPersistedInt(mDefaultValue);
		
		if (mIsDistanceSeek) {
			retValue = (int)Math.round(UnitSettings.converter.milesToKilometers(retValue));
		}
		return retValue;
	}
	
	@Override 
	protected View onCreateDialogView() {
		
		mCurrentValue = getCurrentValue();
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_slider, null);
		
		((TextView)view.findViewById(R.id.min_value)).setText(mMinText);
		((TextView)view.findViewById(R.id.max_value)).setText(mMaxText);

		mSeekBar = (SeekBar)view.findViewById(R.id.seek_bar);
		// The bar runs from 0 to max minus min, so values are offset by mMinValue. With min 20,
		// max 80 and value 50, the bar max is 60 and the progress is 30.
		mSeekBar.setMax(mMaxValue - mMinValue);
		mSeekBar.setProgress(mCurrentValue - mMinValue);
		// Registered after setProgress, because an earlier listener would be called from
		// setProgress before mValueText is assigned.
		mSeekBar.setOnSeekBarChangeListener(this);
		
		mValueText = (TextView)view.findViewById(R.id.current_value);
		// The int is concatenated with the suffix, e.g. 50 becomes "50%".
		mValueText.setText(String.valueOf(mCurrentValue + mPercentageAddon));
		
		return view;
	} 
	
	@Override 
	protected void onDialogClosed (boolean positiveResult) {

		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			// When shouldPersist is false nothing is stored and the title is kept, but the change
			// listener below is still called.
			if (this.shouldPersist())
			{
				if (mIsDistanceSeek) {
					// Outside ENGLISH units the value is divided by 1.6093 and rounded, e.g. 100
					// is stored as 62; in ENGLISH units it is stored as shown.
					mCurrentValue = (int)Math.round(UnitSettings.getUnitSystem() == UnitSettings.UnitSystem.ENGLISH ? mCurrentValue : mCurrentValue / 1.6093);
				}
				persistInt(mCurrentValue);
				updateTitle();
			}
			notifyChanged();
			// we have to call this, otherwise the listener won't fire and we won't know that the pref has changed
			callChangeListener(mCurrentValue);
		}
	}

	public CharSequence getSummary() {
		
		// Returns null when no summary is set. Otherwise the summary is a format pattern filled
		// with the raw stored int, without the distance conversion.
		if (super.getSummary() == null) {
			return null;
		}
		String summary = super.getSummary().toString();
		int value = this.getPersistedInt(mDefaultValue);
		String newSummary = String.format(summary, value);
 		
		return newSummary;
	}

	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
		
		// Turns bar progress back into a value: with min 20, progress 30 gives 50.
		mCurrentValue = mMinValue + newValue;
		mValueText.setText(String.valueOf(mCurrentValue + mPercentageAddon));
	}

	public void onStartTrackingTouch(SeekBar seek) {}

	public void onStopTrackingTouch(SeekBar seek) {}
}
