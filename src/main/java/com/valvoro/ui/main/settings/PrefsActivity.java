/*
 * Shows and edits the eco-mode riding limits and the fuel and electricity cost figures, and keeps
 * the eco limits in step with the bike. Editing a value goes through onPreferenceChange. Text
 * fields are checked against bounds in the current units, and the four eco seek bars are passed to
 * sendCommand, which sends a drive-parameter packet and records the value it expects back.
 * OnMessageRead handles two kinds of packet: bike board reads overwrite the stored eco values, and
 * command channel replies confirm or correct the value last sent. Messages only arrive between
 * onResume and onPause, while the subscriptions are active.
 */
package com.ValvoRo.UI.main.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.ValvoRo.R;
import com.ValvoRo.UI.riding.RidingModeFragmentActivity;
import com.ValvoRo.UI.views.CustomEditTextPreference;
import com.ValvoRo.UI.views.SeekBarPreference;
import com.ValvoRo.common.Localization.Units;
import com.ValvoRo.dataAccess.BikeModel;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.ControllerInterface;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.ZeroDataHolder.ModelYear;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.CommandChannel;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.demoMode.DemoController;
import com.flurry.android.FlurryAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.Locale;

import timber.log.Timber;

import static com.ValvoRo.common.Globals.gFormatter2DecimalPlaces;
import static com.ValvoRo.common.Globals.gFormatter3DecimalPlaces;
import static com.ValvoRo.common.Localization.currUnit;
import static com.ValvoRo.common.Localization.getLocalizedDistance;
import static com.ValvoRo.common.Localization.getLocalizedFuelConsumption;
import static com.ValvoRo.common.Localization.getLocalizedFuelConsumptionText;
import static com.ValvoRo.common.Localization.getLocalizedLiquid;
import static com.ValvoRo.common.Localization.getLocalizedLiquidText;
import static com.ValvoRo.common.Localization.removeLocalizationFuelConsumption;
import static com.ValvoRo.common.Localization.removeLocalizationLiquid;

public class PrefsActivity extends PreferenceActivity implements ControllerInterface.MessageListener,Preference.OnPreferenceChangeListener{

	/**
	 * Used only by the demo-mode log line in sendCommand.
	 */
	private final String TAG = getClass().getSimpleName();
	
	ListPreference prfUnits;
	SeekBarPreference prfEcoTopSpeed;
	SeekBarPreference prfEcoMaxTorque;
	SeekBarPreference prfEcoMaxRegenCoast;
	SeekBarPreference prfEcoMaxRegenBrake;

	CustomEditTextPreference prfCostPerGallon;
	CustomEditTextPreference prfMilesPerGallon;
	CustomEditTextPreference prfCostPerKWatt;

	SharedPreferences sp;

    /**
     * The command whose reply is awaited. A null type means nothing is outstanding, so the next
     * sendCommand sets these fields directly instead of queueing.
     */
    private CommandChannel.DriveParamCommand mLastCommandType;
    private Integer mLastCommandValue;
    /**
     * Parallel FIFO queues. Both are added to in sendCommand and polled in OnMessageRead, so the
     * nth type always pairs with the nth value. Polling an empty queue yields null, which clears
     * the outstanding command.
     */
    private final ArrayDeque<CommandChannel.DriveParamCommand> mPendingTypes = new ArrayDeque<>();
    private final ArrayDeque<Integer> mPendingValues = new ArrayDeque<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the findPreference calls below, because findPreference returns null for
		// keys that have not been loaded yet.
		addPreferencesFromResource(R.xml.prefs);

		sp = PreferenceManager.getDefaultSharedPreferences(this);

		prfUnits = (ListPreference)findPreference(getString(R.string.units));
		
		prfEcoTopSpeed = (SeekBarPreference)findPreference(getString(R.string.ecoTopSpeed));
		prfEcoMaxTorque = (SeekBarPreference)findPreference(getString(R.string.ecoMaxTorque));
		prfEcoMaxRegenCoast = (SeekBarPreference)findPreference(getString(R.string.ecoMaxRegenCoast));
		prfEcoMaxRegenBrake = (SeekBarPreference)findPreference(getString(R.string.ecoMaxRegenBrake));
		
		prfCostPerGallon = (CustomEditTextPreference)findPreference(getString(R.string.costPerGallon));
		prfMilesPerGallon = (CustomEditTextPreference)findPreference(getString(R.string.MilesPerGallonICE));
		prfCostPerKWatt = (CustomEditTextPreference)findPreference(getString(R.string.costPerKWatthour));
		

		// Every editable preference reports to this activity's onPreferenceChange. The reset entry
		// below uses its own click listener instead.
		prfEcoTopSpeed.setOnPreferenceChangeListener(this);
		prfEcoMaxTorque.setOnPreferenceChangeListener(this);
		prfEcoMaxRegenCoast.setOnPreferenceChangeListener(this);
		prfEcoMaxRegenBrake.setOnPreferenceChangeListener(this);
		prfCostPerGallon.setOnPreferenceChangeListener(this);
		prfMilesPerGallon.setOnPreferenceChangeListener(this);
		prfCostPerKWatt.setOnPreferenceChangeListener(this);
		prfUnits.setOnPreferenceChangeListener(this);
		
		Preference prfResetToDefaults = findPreference(getString(R.string.resetToDefaults));
		prfResetToDefaults.setOnPreferenceClickListener(new ResetToDefaultsButtonListener());
		
		// Passes false so the stored cost and consumption text is shown as saved, not converted;
		// only the bounds and titles are set up.
		updateDisplay(false);
	}

    @Override
    protected void onStart() {
    	super.onStart();
        FlurryAgent.setVersionName("1.6.50");
    	// The analytics session opened here is closed in onStop, so each start and stop pair
    	// matches.
    	FlurryAgent.onStartSession(this, getString(R.string.flurryKey));
    }
 
    @Override
    protected void onStop() {
    	super.onStop();
    	FlurryAgent.onEndSession(this);
    }

    
    /**
     * Called whenever the stored eco values or units may have changed (after a bike board read, a
     * reset or a display refresh) so the four seek bars redraw their titles.
     */
    public void updateTitles() {
		prfEcoTopSpeed.updateTitle();
		prfEcoMaxTorque.updateTitle();
		prfEcoMaxRegenCoast.updateTitle();
		prfEcoMaxRegenBrake.updateTitle();
    }
    
	/**
	 * Sets the top-speed seek bar range in the current distance unit. When shouldChangeVals is
	 * true it also rewrites the gas cost and consumption text into the new unit, then rebuilds the
	 * unit-dependent titles.
	 */
	public void updateDisplay(boolean shouldChangeVals) {
	    final BikeModel bikeModel = ZeroDataHolder.getInstance().getBikeModel();
	    
	    if (ModelYear.Y2017.equals(ZeroDataHolder.getInstance().getBikeModelYear())
                || ModelYear.Y2018.equals(ZeroDataHolder.getInstance().getBikeModelYear())) {
	        
            // It's a 2017/2018.  Max is hard-coded to 110.  Min comes from the bike model
	        int max = (int)Math.round(getLocalizedDistance(110.0));
	        int min = (int)Math.round(getLocalizedDistance(bikeModel.speedMin));
            // Arguments are max first and then min, each given as an int and as its label string;
            // Math.round turns the localized double into a whole number.
            prfEcoTopSpeed.setNewValues(max, String.valueOf(max), min, String.valueOf(min));
	        
	    } else {
	        
	        // Other model years: get min/max speeds from the bike model
            prfEcoTopSpeed.setNewValues(
                    (int)Math.round(getLocalizedDistance(bikeModel.speedMax)), String.valueOf(Math.round(getLocalizedDistance(bikeModel.speedMax))),
                    (int)Math.round(getLocalizedDistance(bikeModel.speedMin)), String.valueOf(Math.round(getLocalizedDistance(bikeModel.speedMin)))
            );
			
	    }
	    
		// currUnit must already hold the new unit, as onPreferenceChange ensures. Switching to
		// ENGLISH means the text is still in the other unit, so removeLocalization converts it
		// back; any other unit converts from English with getLocalized.
		if (shouldChangeVals) {
			NumberFormat n = NumberFormat.getInstance(Locale.getDefault());
			try {
				// Both fields are parsed before either is written, so a parse failure in either
				// one leaves both unchanged, and the failure is silently ignored.
				Number num = n.parse(prfCostPerGallon.getText());
				double v = num.doubleValue();
				num = n.parse(prfMilesPerGallon.getText());
				double m = num.doubleValue();
				if (currUnit == Units.ENGLISH) {
					prfCostPerGallon.setText(gFormatter2DecimalPlaces.format( removeLocalizationLiquid(v)));
					prfMilesPerGallon.setText(gFormatter2DecimalPlaces.format(removeLocalizationFuelConsumption(m)));
				} else {
					prfCostPerGallon.setText(gFormatter2DecimalPlaces.format(getLocalizedLiquid(v)));
					prfMilesPerGallon.setText(gFormatter2DecimalPlaces.format(getLocalizedFuelConsumption(m)));
				}
			} catch (ParseException e) {}
		}
		
		// Rebuilt on every call so the labels follow currUnit.
		prfCostPerGallon.setDialogTitle(getString(R.string.cost_per_gallon_of_gas, getLocalizedLiquidText()));
		prfCostPerGallon.setTitle(getString(R.string.cost_per_gallon_of_gas, getLocalizedLiquidText()));
		prfMilesPerGallon.setDialogTitle(getLocalizedFuelConsumptionText());
		prfMilesPerGallon.setTitle(getLocalizedFuelConsumptionText());
		prfMilesPerGallon.setSummary(getString(R.string.miles_per_gallon_full, getLocalizedFuelConsumptionText()));
		
		updateTitles();
	}
	

	@Override
	public void OnMessageRead(BaseBody messageBaseBody){

	    if ((messageBaseBody instanceof BikeBoardRead) && (messageBaseBody != null)) {

	        BikeBoardRead packet = (BikeBoardRead)messageBaseBody;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

            // The bike's percentages are stored under the same keys the seek bars read. commit
            // writes synchronously, so updateTitles sees the new values.
            editor.putInt(getString(R.string.ecoTopSpeed), packet.max_eco_speed_pct);
            editor.putInt(getString(R.string.ecoMaxTorque), packet.max_eco_torque_pct);
            editor.putInt(getString(R.string.ecoMaxRegenCoast), packet.max_eco_regen_torque_pct);
            editor.putInt(getString(R.string.ecoMaxRegenBrake), packet.max_eco_brake_regen_torque_pct);

            editor.commit();
            updateTitles();
	        
	        // isFocused is cleared before the riding screen starts, so a run of armed packets
	        // launches it only once until onResume sets the flag again.
	        if (packet.bike_armed && isFocused) {
	            isFocused = false;
	            Intent ridingScreenIntent = new Intent(PrefsActivity.this, RidingModeFragmentActivity.class);
	            ridingScreenIntent.putExtra("isDemoMode", false);
	    
	            FlurryAgent.logEvent(getString(R.string.useOfRidingScreen));
	    
	            startActivity(ridingScreenIntent);
	        }
	        
	    } else if ((messageBaseBody instanceof CommandChannel) && (messageBaseBody != null)) {

            Timber.d("RECEIVED COMMAND CHANNEL RESPONSE");
	        final ModelYear currentBikeModelYear = ZeroDataHolder.getInstance().getBikeModelYear();
            // Replies are handled only for 2017/2018 bikes while a command is outstanding;
            // otherwise the reply is ignored and the queues are left untouched.
            if ((ModelYear.Y2017.equals(currentBikeModelYear) || ModelYear.Y2018.equals(currentBikeModelYear))
                && mLastCommandType != null) {

                CommandChannel ccPacket = (CommandChannel) messageBaseBody;
                String packetType = ccPacket.getPacketType();
                Timber.d(String.format("Packet type: %s", packetType));
                int MBBValue = ccPacket.getDriveParamValue();
                Timber.d(String.format("Received value %d from the MBB", MBBValue));

                // Compares the reply with the requested value after unboxing. For example, if 80
                // was requested and 75 comes back, 75 is stored under the command's key; if 80
                // comes back, nothing is written, because the accepted change already saved 80.
                if (MBBValue != mLastCommandValue) {
                    // The MBB did not accept the requested value.  Store the value it sent back
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putInt(keyForCommand(mLastCommandType), MBBValue);
                    editor.apply();
                }

                // The next queued command, if any, becomes the pending one for the next reply.
                mLastCommandType = mPendingTypes.poll();
                // Polled together with the type so the queues stay paired.
                mLastCommandValue = mPendingValues.poll();

            }

        }
	}
	
	/**
	 * Maps a command to its preference key. Any type not matched here, including ECO_TOP_SPEED,
	 * falls back to the top-speed key.
	 */
	private String keyForCommand(CommandChannel.DriveParamCommand type) {
		if (type == CommandChannel.DriveParamCommand.ECO_MAX_TORQUE) return getString(R.string.ecoMaxTorque);
		if (type == CommandChannel.DriveParamCommand.ECO_MAX_REGEN_COAST) return getString(R.string.ecoMaxRegenCoast);
		if (type == CommandChannel.DriveParamCommand.ECO_MAX_REGEN_BRAKE) return getString(R.string.ecoMaxRegenBrake);
		return getString(R.string.ecoTopSpeed);
	}

	/**
	 * Set true in onResume and set false only when the riding screen is launched.
	 */
	boolean isFocused = false;
	
	@Override
	public void onResume() {
		isFocused = true;
		
		// Paired with the unsubscribes in onPause. While the screen is paused no replies are seen,
		// so an outstanding command stays set until a later reply arrives.
		ZeroDataHolder.getInstance().subscribe(PacketBodyType.COMMAND_CHANNEL, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this);
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		
		ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.COMMAND_CHANNEL, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this);
		
		super.onPause();
	}
	
	private class ResetToDefaultsButtonListener implements Preference.OnPreferenceClickListener {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			resetToDefaults();
			// Returning true tells the framework the click was handled.
			return true;
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        Timber.d("onPreferenceChange");
        boolean ret = true;

		if(preference.equals(prfUnits)){
			Units previousUnits = currUnit;
			// The list entry values are ordinal index strings; for example, "0" selects
			// Units.values()[0]. The fields are converted only if the unit actually changed.
			currUnit = Units.values()[Integer.valueOf((String)newValue)];
			if(!previousUnits.equals(currUnit)){
				updateDisplay(true);
			}
		}
		else {
            // Seek bars deliver an Integer and edit-text fields deliver a String. fValue stays at
            // -1 for Integer values, which go to sendCommand, which maps only the four eco seek
            // bars to a command. Text that fails to parse is rejected.
            int value = 0;
            float fValue = -1;
            if (newValue instanceof Integer) {
                value = (Integer) newValue;
            }

            else {
                String valStr = (String)newValue;
                NumberFormat n = NumberFormat.getInstance(Locale.getDefault());
                try {
                    Number num = n.parse(valStr);
                    fValue = num.floatValue();
                } catch (ParseException e) { return false; }
            }

            // A text preference that matches none of the three branches keeps min and max at 0, so
            // only 0 passes the check.
            if (fValue != -1) {
                double min = 0;
                double max = 0;
                if (preference.equals(prfCostPerGallon)) {
                    min = getLocalizedLiquid((float) 0.01);
                    max = getLocalizedLiquid((float) 99.99);
                } else if (preference.equals(prfMilesPerGallon)) {
                    // The swap below handles a conversion that maps 1 to a larger value than 500,
                    // so the bounds always come out in ascending order.
                    min = getLocalizedFuelConsumption(1);
                    max = getLocalizedFuelConsumption(500);

                    // Round the bounds to two decimal places before comparing
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                    min = Float.valueOf(df.format(min));
                    max = Float.valueOf(df.format(max));

                    if (min > max) {
                        double tmp = min;
                        min = max;
                        max = tmp;
                    }
                } else if (preference.equals(prfCostPerKWatt)) {
                    min = (float) 0.01;
                    max = (float) 99.99;
                }

                if (fValue < min || fValue > max) {
                    // Shows the allowed range to three decimals and rejects the entry.
                    Toast.makeText(this, getString(R.string.invalid_value_message, gFormatter3DecimalPlaces.format(min), gFormatter3DecimalPlaces.format(max)), Toast.LENGTH_LONG).show();
                    ret = false;
                }
            } else {
                // ret stays true, so the seek bar value is saved locally at once, before any reply
                // arrives; a differing reply overwrites it later.
                sendCommand(preference, value);
            }
		}
		
		return ret;
	}
	
	
	/**
	 * Translates an eco seek bar into a drive-parameter command and sends it. Other preferences
	 * map to no command and send nothing. With the demo controller nothing is sent either, and the
	 * same log line is written in both cases.
	 */
	private void sendCommand(Preference p, int nValue) {
        CommandChannel.DriveParamCommand type = null;
        if(p.equals(prfEcoTopSpeed))
            type = CommandChannel.DriveParamCommand.ECO_TOP_SPEED;
        else if(p.equals(prfEcoMaxTorque))
            type = CommandChannel.DriveParamCommand.ECO_MAX_TORQUE;
        else if(p.equals(prfEcoMaxRegenCoast))
            type = CommandChannel.DriveParamCommand.ECO_MAX_REGEN_COAST;
        else if(p.equals(prfEcoMaxRegenBrake))
            type = CommandChannel.DriveParamCommand.ECO_MAX_REGEN_BRAKE;


        if (null != type && !(ControllerHolder.getInstance().getController() instanceof DemoController)) {

            ZeroDataHolder zeroDataHolder = ZeroDataHolder.getInstance();

            // Replies are matched in send order, so this assumes the bike answers commands in the
            // order they were sent.
            if (mLastCommandType == null) {
                mLastCommandType = type;
                mLastCommandValue = nValue;
            } else {
                mPendingTypes.add(type);
                mPendingValues.add(nValue);
            }

            // The packet goes out whether the command became the awaited one or was queued.
            zeroDataHolder.sendCommandChannelDriveParamPacket(type, nValue);
            
        } else {
            Log.d(TAG, "Not sending - demo mode!");
        }
		
	}
	
	/**
	 * Restores the eco limits on the bike and in storage, and restores the cost fields from string
	 * resources. The first command becomes the awaited one and the other three are queued behind
	 * it.
	 */
	private void resetToDefaults(){
		
	    final BikeModel bikeModel = ZeroDataHolder.getInstance().getBikeModel();

		sendCommand(prfEcoTopSpeed, 70);
		sendCommand(prfEcoMaxTorque, 40);
		sendCommand(prfEcoMaxRegenBrake, 100);
		sendCommand(prfEcoMaxRegenCoast, bikeModel.defaultEcoMaxRegenCoast);
		
		// Written directly because sendCommand does not save anything. commit runs before
		// updateTitles so the titles show the defaults.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		
		editor.putInt(getString(R.string.ecoTopSpeed), 70);
		editor.putInt(getString(R.string.ecoMaxTorque), 40); 
		editor.putInt(getString(R.string.ecoMaxRegenBrake), 100);
		editor.putInt(getString(R.string.ecoMaxRegenCoast), bikeModel.defaultEcoMaxRegenCoast);

		editor.commit();
		
		updateTitles();
		NumberFormat n = DecimalFormat.getInstance(Locale.getDefault());
		try {
			String costPerGallon;
            String milesPerGallon;
            String costPerKWatt;
			// Every setText below runs only after all three parses succeed, so one bad resource
			// leaves all three fields unchanged; the toast is still shown.
			Number num = n.parse(getString(R.string.DEF_COST_PER_GALON));
			costPerGallon = gFormatter2DecimalPlaces.format(getLocalizedLiquid(num.doubleValue()));
			
			num = n.parse(getString(R.string.DEF_MILES_PER_GALLON_VEHICLE));
			milesPerGallon = gFormatter2DecimalPlaces.format(getLocalizedFuelConsumption(num.doubleValue()));

			String KWattHourStr = getString(R.string.DEF_COST_PER_KWATT_HOUR);
			num = n.parse(KWattHourStr);
			// Only formatted, not converted, since the kilowatt-hour cost does not depend on the
			// unit system.
			costPerKWatt = gFormatter2DecimalPlaces.format(num.doubleValue());
            
			prfCostPerGallon.setText(costPerGallon);
			prfMilesPerGallon.setText(milesPerGallon);
			prfCostPerKWatt.setText(costPerKWatt);
		} catch (ParseException e) {}
		
		Toast.makeText(PrefsActivity.this, R.string.reset_performed, Toast.LENGTH_SHORT).show();
		
	}
}
