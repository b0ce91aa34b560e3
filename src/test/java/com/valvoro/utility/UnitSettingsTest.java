/*
 * Checks the static converter that UnitSettings exposes for each unit system. Under ENGLISH,
 * distance and fuel figures pass through unchanged and Celsius becomes Fahrenheit. Under METRIC,
 * miles, mpg and gallon figures are converted and temperatures pass through. It also checks that
 * setUnitSystem stores the choice in the default preferences. Each test starts from a fresh
 * process and ends back on ENGLISH.
 */
package com.valvoro.utility;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.valvoro.utility.UnitSettings.UnitSystem;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitSettingsTest {

    @Before
    public void start() throws Exception {
        Host.freshProcess();
    }

    @After
    public void backToEnglish() {
        UnitSettings.setUnitSystem(UnitSystem.ENGLISH);
    }

    @Test
    public void englishKeepsTheBikesUnits() {
        UnitSettings.setUnitSystem(UnitSystem.ENGLISH);
        UnitSettings.UnitConverter converter = UnitSettings.converter;
        assertEquals(10.0, converter.milesToKilometers(10), 1e-9);
        assertEquals(30.0, converter.convertMpg(30), 1e-9);
        assertEquals(4.0, converter.litersFromGallons(4), 1e-9);
        // This call converts even under ENGLISH: 100 km comes back as 62.137119 miles.
        assertEquals(100.0, converter.kilometersToMiles(100) / 0.62137119, 1e-6);
        assertEquals("mi", converter.getDistanceUnitLabel());
        assertEquals(212.0, converter.celsiusToFahrenheit(100), 1e-9);
    }

    @Test
    public void metricConvertsDistanceFuelAndCost() {
        UnitSettings.setUnitSystem(UnitSystem.METRIC);
        UnitSettings.UnitConverter converter = UnitSettings.converter;
        // 10 miles at 1.6093 km per mile give 16.093 km. 30 mpg gives 12.754 km per liter, and
        // 235.2 divided by 30 gives 7.84 L per 100 km.
        assertEquals(16.093, converter.milesToKilometers(10), 1e-9);
        assertEquals(12.754, converter.convertMpg(30), 1e-3);
        assertEquals(1.0567, converter.litersFromGallons(4), 1e-4);
        assertEquals(7.84, converter.fuelEconomyToLitersPer100Km(30), 1e-2);
        assertEquals("km", converter.getDistanceUnitLabel());
        assertEquals(100.0, converter.celsiusToFahrenheit(100), 1e-9);
    }

    @Test
    public void theChosenSystemIsSavedForTheNextStart() {
        UnitSettings.setUnitSystem(UnitSystem.METRIC);
        // The enum's name is what gets stored, which freshProcess reads back with valueOf.
        assertEquals("METRIC", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("PREF_MEASUREMENT_UNITS", null));
    }
}
