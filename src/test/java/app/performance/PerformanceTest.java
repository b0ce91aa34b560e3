/*
 * Drives the main screen against a simulated bike and checks what the performance tab shows: trip
 * distance, energy, averages and the cost comparison, in both unit systems. Each test builds a
 * fresh MainScreen, connects it to a bike described by a key=value string, opens tab 2 and reads
 * every visible text.
 */
package app.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ValvoRo.R;
import com.valvoro.ui.main.MainScreen;
import com.valvoro.utility.UnitSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.shell.AppPreferences;
import host.Host;

/** Trip figures from the dash (2015 on) or from the trip tracker (2013/14), costs and units. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {
    private MainScreen screen;

    @Before
    public void start() throws Exception {
        screen = new MainScreen();
    }

    @After
    public void close() throws Exception {
        screen.close();
        // One test switches to metric, so the unit system is set back to English for whichever
        // test runs next.
        UnitSettings.setUnitSystem(UnitSettings.UnitSystem.ENGLISH);
    }

    private void assertShown(String... values) {
        String shown = screen.texts();
        for (String value : values) {
            // The pipes around the value force a whole-field match, so 11.11 does not pass by
            // sitting inside 111.11.
            assertTrue(value + " in " + shown, shown.contains("|" + value + "|"));
        }
    }

    @Test
    public void dashTripWithTheCostPreferencesInEnglishThenMetricUnits() throws Exception {
        // X100 fields hold hundredths: 12345 is 123.45 km and 9000 is 90.00 Wh/km, which per mile
        // is 90 × 1.609344 = 144.84.
        screen.reconnecting("model=FXS;mbbPartNumber=40-08064C;trip1KmX100=12345;whPerKmAvgX100=9000").tab(2, 1000);
        assertTrue(screen.fragment() instanceof PerformanceFragment);
        // 123.45 km = 76.7 mi; 90 Wh/km * 123.45 km = 11.11 kWh; 4.00 a gallon at 30 mpg, 0.14 a kWh
        assertShown("00076", "Trip distance (mi)", "Average Wh/mi", "144.84", "Cost per mi", "$0.02", "11.11", "$9.00");

        UnitSettings.setUnitSystem(UnitSettings.UnitSystem.METRIC);
        AppPreferences.INSTANCE.setCostPerGallon(5.0);
        AppPreferences.INSTANCE.setMpgVehicle(40.0);
        AppPreferences.INSTANCE.setCostPerKwattHour(0.2);
        // Leaving for tab 1 and coming back redraws the page with the new unit system and prices.
        screen.tab(1, 0).tab(2, 1000);
        // 5.00 a gallon is 1.32 a litre, 40 mpg is 17 km/l: 123.45 * 1.32 / 17 - 11.11 * 0.2 = 7
        assertShown("00123", "Trip distance (km)", "Average Wh/km", "90.00", "Cost per km", "$0.02", "11.11", "$7.00");
    }

    @Test
    public void dashTripEnergyKeepsTheHundredthsOfTheAverage() throws Exception {
        screen.reconnecting("model=FXS;mbbPartNumber=40-08064C;trip1KmX100=12345;whPerKmAvgX100=9050").tab(2, 1000);
        // 90.50 Wh/km * 123.45 km = 11.17 kWh
        assertShown("11.17");
    }

    @Test
    public void modelYear2014CountsTheTripFromItsResetOnThePhone() throws Exception {
        screen.reconnecting("model=FXS;mbbPartNumber=41-06288;distanceMiles=1000;totalPowerKw=100").tab(2, 1000);
        assertShown("Trip 1 distance (mi)");
        ViewGroup odometer = screen.main.findViewById(R.id.cl_odometer);
        // The second child of the odometer row resets the trip, so the figures after it count from
        // the values at the reset: 2.00 over 10 mi gives 200.00 Wh/mi.
        odometer.getChildAt(1).performClick();
        Host.setBikeField(screen.bike, "distanceMiles=1010");
        Host.setBikeField(screen.bike, "totalPowerKw=102");
        Host.waitFor(1000);
        // 2 used over 10 mi since the reset
        assertShown("00010", "2.00", "200.00", "$0.03", "$1.00");
    }

    @Test
    public void theDemoHasNoTripSoNothingIsAvailable() throws Exception {
        screen.fromDemoButton().tab(2, 0);
        String shown = screen.texts();
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
        // exactly the number of N/A fields, here four.
        assertEquals(shown, 4, shown.split("\\|N/A\\|", -1).length - 1);
        assertShown("00000");
    }
}
