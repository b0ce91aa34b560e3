/*
 * Stores and reads the app's settings in the default SharedPreferences through one shared
 * instance. Each setter opens a fresh editor with editor(), writes one key and calls apply(), so
 * the new value can be read at once while the disk write finishes later. Each getter reads the
 * same key and supplies a fallback for when it was never written. Gauge choices are kept one key
 * per slot as enum ordinals, and getGaugeTypes() turns slots 0 to 4 back into GaugeType values.
 */
package app.shell;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valvoro.data.model.GaugeType;
import com.valvoro.ui.base.BaseApplication;
import com.valvoro.utility.UnitSettings;

import java.util.ArrayList;

/**
 * App preferences, accessed through a singleton.
 */
public final class AppPreferences {

    public static final AppPreferences INSTANCE = new AppPreferences();
    /**
     * Set up when the class first loads, so BaseApplication must already hold its instance before
     * any code touches AppPreferences.
     */
    private static SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(BaseApplication.Companion.getInstance());

    private AppPreferences() {
    }

    /**
     * Hands back a new editor on each call, so every setter commits on its own and no changes are
     * batched.
     */
    private final SharedPreferences.Editor editor() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        return editor;
    }

    public final void saveGaugeType(int position, GaugeType gaugeType) {
        // The slot number is appended to the prefix, so position 2 becomes the key
        // "GaugeFragment2"; getGaugeType builds the same key.
        String key = "GaugeFragment" + position;
        SharedPreferences.Editor editor = editor();
        // The ordinal is stored rather than the name, so reordering the GaugeType constants
        // changes which gauge a saved number refers to.
        editor.putInt(key, gaugeType.ordinal());
        editor.apply();
    }

    public final void saveGaugeTypes(ArrayList<GaugeType> value) {
        // List index becomes the slot: a list of three writes slots 0, 1 and 2 and leaves any
        // higher slots as they were.
        int i = 0;
        for (GaugeType item : value) {
            INSTANCE.saveGaugeType(i, item);
            i += 1;
        }
    }

    public final void setRidingModeOrientation(int value) {
        SharedPreferences.Editor editor = editor();
        editor.putInt("pref_riding_mode_orientation", value);
        editor.apply();
    }

    public final void setRideTopSpeed(int value) {
        SharedPreferences.Editor editor = editor();
        editor.putInt("PREF_RIDE_TOP_SPEED", value);
        editor.apply();
    }


    /**
     * Accessors.
     */

    public final boolean isCanUseThisApp() {
        return sharedPreferences.getBoolean("PREF_CAN_USE_THIS_APP", false);
    }

    public final double getCostPerGallon() {
        // Floats are widened to double on read, so a stored 0.14f comes back as about 0.1400000006
        // rather than exactly 0.14.
        return sharedPreferences.getFloat("PREF_COST_PER_GALLON", 4.0f);
    }

    public final double getCostPerKwattHour() {
        return sharedPreferences.getFloat("PREF_COST_PER_KWATT_HOUR", 0.14f);
    }

    public final String getFirmwareUpdateLastCheck() {
        // Gives null until a value has been saved.
        return sharedPreferences.getString("PREF_FIRMWARE_UPDATE_LAST_CHECK", null);
    }

    public final boolean isDevMode() {
        return sharedPreferences.getBoolean("pref_dev_mode", false);
    }

    public final String getConnectedDeviceAddress() {
        return sharedPreferences.getString("PREF_CONNECTED_DEVICE_ADDRESS", null);
    }

    public final String getMeasurementUnits() {
        // Falls back to the ENGLISH constant's string form, and setMeasurementUnits should write
        // strings in the same form.
        String string = sharedPreferences.getString("PREF_MEASUREMENT_UNITS",
                UnitSettings.UnitSystem.ENGLISH.toString());
        return string;
    }

    public final void setMeasurementUnits(String value) {
        SharedPreferences.Editor editor = editor();
        editor.putString("PREF_MEASUREMENT_UNITS", value);
        editor.apply();
    }

    public final double getMpgVehicle() {
        return sharedPreferences.getFloat("PREF_MPG_VEHICLE", 30.0f);
    }

    public final int getRideMaxRegenBrake() {
        return sharedPreferences.getInt("PREF_RIDE_MAX_REGEN_BRAKE", 100);
    }

    public final int getRideMaxRegenCoast() {
        return sharedPreferences.getInt("PREF_RIDE_MAX_REGEN_COAST", 0);
    }

    public final int getRideMaxTorque() {
        return sharedPreferences.getInt("PREF_RIDE_MAX_TORQUE", 40);
    }

    public final int getGaugeType(int position) {
        String key = "GaugeFragment" + position;
        // An unsaved slot falls back to that position's default gauge, taken as an ordinal to
        // match what saveGaugeType writes.
        return sharedPreferences.getInt(key,
                GaugeType.Companion.getPositionDefaultGauge(position).ordinal());
    }

    public final ArrayList<GaugeType> getGaugeTypes() {
        ArrayList<GaugeType> gaugeTypes = new ArrayList<>();
        int i = 0;
        // The do-while runs for i = 0 through 4, so the list always holds five entries whatever
        // was saved; each stored int must be a valid index into GaugeType.values().
        do {
            gaugeTypes.add(GaugeType.values()[getGaugeType(i)]);
            i++;
        } while (i <= 4);
        return gaugeTypes;
    }

    public final int getRidingModeOrientation() {
        return sharedPreferences.getInt("pref_riding_mode_orientation", 1);
    }

    public final int getRideTopSpeed() {
        return sharedPreferences.getInt("PREF_RIDE_TOP_SPEED", 70);
    }

    public final void setCanUseThisApp(boolean value) {
        SharedPreferences.Editor editor = editor();
        editor.putBoolean("PREF_CAN_USE_THIS_APP", value);
        editor.apply();
    }

    public final void setCostPerGallon(double value) {
        SharedPreferences.Editor editor = editor();
        // Narrowing to float loses precision beyond about seven significant digits, and the getter
        // widens the value again.
        editor.putFloat("PREF_COST_PER_GALLON", (float) value);
        editor.apply();
    }

    public final void setCostPerKwattHour(double value) {
        SharedPreferences.Editor editor = editor();
        editor.putFloat("PREF_COST_PER_KWATT_HOUR", (float) value);
        editor.apply();
    }

    public final void setFirmwareUpdateLastCheck(String value) {
        SharedPreferences.Editor editor = editor();
        editor.putString("PREF_FIRMWARE_UPDATE_LAST_CHECK", value);
        editor.apply();
    }

    public final void setDevMode(boolean value) {
        SharedPreferences.Editor editor = editor();
        editor.putBoolean("pref_dev_mode", value);
        editor.apply();
    }

    public final void setConnectedDeviceAddress(String value) {
        SharedPreferences.Editor editor = editor();
        editor.putString("PREF_CONNECTED_DEVICE_ADDRESS", value);
        editor.apply();
    }

    public final void setMpgVehicle(double value) {
        SharedPreferences.Editor editor = editor();
        editor.putFloat("PREF_MPG_VEHICLE", (float) value);
        editor.apply();
    }

    public final void setRideMaxRegenBrake(int value) {
        SharedPreferences.Editor editor = editor();
        editor.putInt("PREF_RIDE_MAX_REGEN_BRAKE", value);
        editor.apply();
    }

    public final void setRideMaxRegenCoast(int value) {
        SharedPreferences.Editor editor = editor();
        editor.putInt("PREF_RIDE_MAX_REGEN_COAST", value);
        editor.apply();
    }

    public final void setRideMaxTorque(int value) {
        SharedPreferences.Editor editor = editor();
        editor.putInt("PREF_RIDE_MAX_TORQUE", value);
        editor.apply();
    }
}
