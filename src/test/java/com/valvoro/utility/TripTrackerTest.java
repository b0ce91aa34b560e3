/*
 * Feeds TripTracker BatteryStatus readings that carry only a total mileage and a total energy
 * figure. It checks that trip distance and energy count from the last reset, that efficiency
 * follows the unit system, and that a falling mileage clamps the trip at zero. The demo
 * EnergyTracker is checked to start from the TripTracker's trip or from a sample trip. The unit
 * system and the demo tracker are restored after each test. TripTracker is a singleton that
 * carries over between tests unless freshProcess clears it.
 */
package com.valvoro.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valvoro.data.bluetooth.bodytypes.BatteryStatus;
import com.valvoro.utility.UnitSettings.UnitSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class TripTrackerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the two fields the trackers use are set; all others keep the defaults of a new
     * BatteryStatus.
     */
    private static BatteryStatus reading(int miles, int kwUsed) {
        BatteryStatus status = new BatteryStatus();
        status.distance_traveled_miles = miles;
        status.total_power_used_kw = kwUsed;
        return status;
    }

    @After
    public void clear() {
        UnitSettings.setUnitSystem(UnitSystem.ENGLISH);
        EnergyTracker.clearInstance();
    }

    @Test
    public void tripCountsFromTheLastResetAndNeverGoesBelowZero() {
        TripTracker tracker = TripTracker.getInstance(context);
        tracker.updateBatteryStatus(reading(1000, 400));
        tracker.reset(context);
        tracker.updateBatteryStatus(reading(1010, 402));
        assertEquals(10.0, tracker.getTripTraveled(), 1e-9);
        assertEquals(2.0, tracker.getWattsUsed(), 1e-9);
        // 2 used over 10 miles, or over 16.093 km
        assertEquals(200.0, tracker.getEfficiency(false), 1e-9);
        UnitSettings.setUnitSystem(UnitSystem.METRIC);
        // In metric, 2 used over 16.093 km, times 1000, gives about 124.28.
        assertEquals(2000 / 16.093, tracker.getEfficiency(true), 1e-9);

        // A mileage of 900 is below the reset point of 1000, which would make the trip -100. The
        // trip is held at 0, and with no distance the efficiency also reads 0.
        tracker.updateBatteryStatus(reading(900, 402));
        assertEquals(0.0, tracker.getTripTraveled(), 1e-9);
        assertEquals(0.0, tracker.getEfficiency(false), 1e-9);
    }

    @Test
    public void aResetBeforeTheFirstReadingCountsFromThatReading() throws Exception {
        // Clears the TripTracker singleton so that this reset happens before any reading.
        Host.freshProcess();
        TripTracker tracker = TripTracker.getInstance(context);
        tracker.reset(context);
        tracker.updateBatteryStatus(reading(1000, 400));
        tracker.updateBatteryStatus(reading(1010, 402));
        assertEquals(10.0, tracker.getTripTraveled(), 1e-9);
        assertEquals(2.0, tracker.getWattsUsed(), 1e-9);
    }

    @Test
    public void demoTrackerStartsFromTheTripTrackerOrItsSampleTrip() {
        TripTracker tracker = TripTracker.getInstance(context);
        tracker.updateBatteryStatus(reading(50, 10));
        tracker.reset(context);
        // With the trip just reset, the demo tracker shows its sample trip: 2542 traveled and 225
        // used.
        assertEquals(2542.0, EnergyTracker.getInstance(context).getTripTraveled(), 1e-9);
        assertEquals(225.0, EnergyTracker.getInstance(context).getWattsUsed(), 1e-9);

        EnergyTracker.clearInstance();
        // 80 minus the reset point of 50 gives the 30 that the rebuilt demo tracker takes over.
        tracker.updateBatteryStatus(reading(80, 13));
        assertEquals(30.0, EnergyTracker.getInstance(context).getTripTraveled(), 1e-9);
        EnergyTracker.getInstance(context).reset(context);
        assertEquals(0.0, EnergyTracker.getInstance(context).getEfficiency(false), 1e-9);
    }
}
