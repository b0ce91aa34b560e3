/*
 * Tests ride setup opened from the settings tab, both in demo mode and connected to a paired bike.
 * The helpers act as a user would: `release` moves a slider and lifts the finger, and `enter`
 * types into a field and leaves it. The live tests wait for the bike's replies or feed
 * command-channel replies straight to the view model, then check what was saved and shown. `close`
 * sets the units back to English because one test switches them to metric.
 */
package com.valvoro.ui.ridesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.BikeModel;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.CommandChannel;
import com.valvoro.ui.ridescreen.FromSettings;
import com.valvoro.utility.UnitSettings;
import com.valvoro.utility.UnitSettings.UnitSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import app.shell.AppPreferences;
import host.Host;

/** Ride setup from the settings tab, in demo mode and connected to the motorcycle. */
@RunWith(RobolectricTestRunner.class)
public class RideSetupActivityTest {
    private FromSettings app;
    private RideSetupActivity setup;

    @After
    public void close() throws Exception {
        app.close();
        // UnitSettings is static and the cost test leaves it metric; later tests expect mph and
        // gallons.
        UnitSettings.setUnitSystem(UnitSystem.ENGLISH);
    }

    private String text(int id) {
        return ((TextView) setup.findViewById(id)).getText().toString();
    }

    private SeekBar release(int id, int progress) throws Exception {
        SeekBar bar = setup.findViewById(id);
        bar.setProgress(progress);
        // `setProgress` alone doesn't count as letting go of the slider, so the stop-tracking
        // callback is called directly to trigger saving and sending.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Host.waitFor(0);
        return bar;
    }

    private void enter(int id, String value) throws Exception {
        EditText field = setup.findViewById(id);
        field.setText(value);
        // A value counts as entered when the field loses focus, so the focus listener is called
        // with false.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        Host.waitFor(0);
    }

    /**
     * Reads the view-model holder's private queue of drive parameter packets waiting to be sent;
     * an empty list means nothing was queued for the bike.
     */
    private static List<?> driveParamQueue() throws Exception {
        Field queue = ZeroDataHolder.class.getDeclaredField("arrCommandChannelDriveParamPacketsQueue");
        queue.setAccessible(true);
        return (List<?>) queue.get(ZeroDataHolder.getInstance());
    }

    @Test
    public void demoSetupShowsTheModelsSpeedRangeAndSendsNothing() throws Exception {
        app = new FromSettings(null);
        setup = app.open(R.id.tv_custom_ride_setup);
        BikeModel model = ZeroDataHolder.getInstance().getBikeModel();
        SeekBar speed = setup.findViewById(R.id.sb_speed);
        // The bar starts at the model's minimum speed, so its range is max minus min and 70 mph
        // sits at progress 70 minus min.
        assertEquals(model.speedMax - model.speedMin, speed.getMax());
        assertEquals(70 - model.speedMin, speed.getProgress());
        assertEquals("70 mph", text(R.id.tv_speed_value));

        release(R.id.sb_torque, 55);
        assertEquals("55%", text(R.id.tv_torque_value));
        // In demo mode the label follows the slider but the saved torque stays at 40 and nothing
        // is queued.
        assertEquals(40, AppPreferences.INSTANCE.getRideMaxTorque());
        assertTrue(driveParamQueue().isEmpty());
    }

    @Test
    public void liveSetupWritesAReleasedSliderToTheBikeAndShowsItsValues() throws Exception {
        app = new FromSettings("model=SS;mbbPartNumber=40-08064C");
        // Entry 0 is the bike's top speed, shown below as "80 mph", and entry 1 is its torque,
        // checked after the release.
        app.bike.driveParams[0] = 80;
        setup = app.open(R.id.tv_custom_ride_setup);
        // the bike's board reads carry its drive parameters back
        for (int i = 0; i < 100 && !"80 mph".equals(text(R.id.tv_speed_value)); i++) {
            // Polls in 50 ms steps for up to 100 rounds, about 5 s, until the label shows the
            // bike's value.
            Host.waitFor(50);
        }
        // 2017-2022 bikes: the speed bar runs from the model's minimum to 110
        assertEquals(110 - BikeModel.SS.speedMin, ((SeekBar) setup.findViewById(R.id.sb_speed)).getMax());
        assertEquals("80 mph", text(R.id.tv_speed_value));

        release(R.id.sb_torque, 55);
        // Same bounded wait, this time for the bike to receive the released torque value.
        for (int i = 0; i < 100 && app.bike.driveParams[1] != 55; i++) {
            Host.waitFor(50);
        }
        assertEquals(55, app.bike.driveParams[1]);
        assertEquals(55, AppPreferences.INSTANCE.getRideMaxTorque());
        assertEquals("55%", text(R.id.tv_torque_value));

        // a reply that differs from the value sent is kept for the parameter that was sent
        setup.rideSetupViewModel.onSeekBarTrackingStopped(setup.findViewById(R.id.sb_regen));
        // The reply's second byte '2' is regen coast in the order used by the reset test, so 33 is
        // saved there. Top speed and torque keep their earlier values.
        setup.rideSetupViewModel.onMessageRead(new CommandChannel((short) 3, (byte) 0, (byte) 0,
                new byte[]{'D', '2', 33, 0}));
        assertEquals(33, AppPreferences.INSTANCE.getRideMaxRegenCoast());
        assertEquals(80, AppPreferences.INSTANCE.getRideTopSpeed());
        assertEquals(55, AppPreferences.INSTANCE.getRideMaxTorque());
    }

    @Test
    public void liveResetToDefaultsKeepsTheDefaultsWhenTheBikeEchoesEachRequest() throws Exception {
        app = new FromSettings("model=SS;mbbPartNumber=40-08064C");
        setup = app.open(R.id.tv_custom_ride_setup);
        // Reset sends one request per parameter, and each reply below answers the request in that
        // order.
        setup.findViewById(R.id.tv_reset_to_default).performClick();
        // top speed, torque, regen brake, regen coast: the bike answers each request in turn
        int coast = BikeModel.SS.defaultEcoMaxRegenCoast;
        byte[][] replies = {{'D', '0', 70, 0}, {'D', '1', 40, 0}, {'D', '3', 100, 0}, {'D', '2', (byte) coast, 0}};
        for (byte[] reply : replies) {
            setup.rideSetupViewModel.onMessageRead(new CommandChannel((short) 3, (byte) 0, (byte) 0, reply));
        }
        // Each default survives because each reply echoes the value that was requested.
        assertEquals(70, AppPreferences.INSTANCE.getRideTopSpeed());
        assertEquals(40, AppPreferences.INSTANCE.getRideMaxTorque());
        assertEquals(100, AppPreferences.INSTANCE.getRideMaxRegenBrake());
        assertEquals(coast, AppPreferences.INSTANCE.getRideMaxRegenCoast());
    }

    @Test
    public void costFieldsAreShownAndSavedInTheChosenUnitsAndResetToDefaults() throws Exception {
        app = new FromSettings(null);
        setup = app.open(R.id.tv_custom_ride_setup);
        // Switching to metric converts the shown defaults: 4.00 per gallon ÷ 3.78541 ≈ 1.06 per
        // liter, and 30 mpg becomes 235.2146 ÷ 30 ≈ 7.84 per 100 km.
        setup.findViewById(R.id.rb_units_metric).performClick();
        Host.waitFor(0);
        assertEquals("METRIC", AppPreferences.INSTANCE.getMeasurementUnits());
        assertTrue(text(R.id.tv_cost_of_gas).contains(UnitSettings.getLitersLabel()));
        assertEquals("1.06", text(R.id.et_cost_of_gas));
        assertEquals("7.84", text(R.id.et_miles_per_gallon));

        // A comma is accepted as the decimal sign, so "1,50" is read as 1.5.
        enter(R.id.et_cost_of_gas, "1,50");
        enter(R.id.et_miles_per_gallon, "5");
        enter(R.id.et_cost_kwatt_hour, "0,2");
        // Values are saved in English units: 1.5 per liter × 3.78541 ≈ 5.68 per gallon, and 5 per
        // 100 km → 235.2146 ÷ 5 ≈ 47.04 mpg. The kWh cost is saved as typed.
        assertEquals(1.5 * 3.78541, AppPreferences.INSTANCE.getCostPerGallon(), 1e-3);
        assertEquals(235.2146 / 5, AppPreferences.INSTANCE.getMpgVehicle(), 1e-3);
        assertEquals(0.2, AppPreferences.INSTANCE.getCostPerKwattHour(), 1e-6);
        assertEquals("1.50", text(R.id.et_cost_of_gas));
        setup.findViewById(R.id.rb_units_english).performClick();
        Host.waitFor(0);
        // Back in English units, the saved 5.68 per gallon is shown without conversion.
        assertEquals("5.68", text(R.id.et_cost_of_gas));

        setup.findViewById(R.id.tv_reset_to_default).performClick();
        Host.waitFor(0);
        // Reset restores 4.00 per gallon, 30 mpg and 0.14 per kWh, and confirms it with a toast.
        assertEquals(4.0, AppPreferences.INSTANCE.getCostPerGallon(), 1e-6);
        assertEquals(30.0, AppPreferences.INSTANCE.getMpgVehicle(), 1e-6);
        assertEquals(0.14, AppPreferences.INSTANCE.getCostPerKwattHour(), 1e-6);
        assertEquals("4.00", text(R.id.et_cost_of_gas));
        assertEquals(setup.getString(R.string.reset_performed), ShadowToast.getTextOfLatestToast());
    }
}
