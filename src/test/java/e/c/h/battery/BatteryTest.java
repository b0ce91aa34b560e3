package e.c.h.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ValvoRo.R;
import com.valvoro.ui.main.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

/** The battery tab from the demo packets, a motorcycle's packets, or no data at all. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    private MainScreen screen;

    @Before
    public void start() throws Exception {
        screen = new MainScreen();
    }

    @After
    public void close() throws Exception {
        screen.close();
    }

    private String figures() {
        // the labels of the tab end with "Charge cycles"; the figures are the value column
        String shown = screen.texts();
        // If the label is missing, indexOf returns -1 and substring throws, so a tab without it
        // fails here.
        return shown.substring(shown.indexOf("|State"));
    }

    @Test
    public void demoShowsTheFiguresOfTheDemoPackets() throws Exception {
        screen.fromDemoButton().tab(1, 0);
        assertTrue(screen.fragment() instanceof BatteryFragment);
        assertEquals("|State of charge (%)|87|Time to charge|1:06|Charge current (A)|10|Charge power (W)|1080|Pack|"
                + "Energy used (kWh)|225|Cell balance (mV)|5|Pack voltage (V)|108|Charge cycles|52|", figures());
    }

    @Test
    public void motorcycleFiguresAndNoTimeToChargeWithoutCurrent() throws Exception {
        screen.reconnecting("model=FXS;mbbPartNumber=40-08064C;stateOfChargePct=64;packVoltageMv=110500;"
                + "batteryCurrentA=-12;chargeCycles=30;totalPowerKw=150;cellVoltagesMv=3900,3950,3920;"
                + "minutesUntilCharged=45").tab(1, 1000);
        // 12 A (either direction) at 110 V; the cells span 3900..3950 mV
        assertEquals("|State of charge (%)|64|Time to charge|0:45|Charge current (A)|12|Charge power (W)|1320|Pack|"
                + "Energy used (kWh)|150|Cell balance (mV)|50|Pack voltage (V)|110|Charge cycles|30|", figures());

        // With the current at 0 A, the time to charge changes to N/A, while the charge current
        // cell still reads 12.
        Host.setBikeField(screen.bike, "batteryCurrentA=0");
        Host.waitFor(1000);
        assertTrue(figures(), figures().startsWith("|State of charge (%)|64|Time to charge|N/A|Charge current (A)|12|"));
    }

    @Test
    public void outsideDemoModeWithoutAMotorcycleNothingIsAvailable() throws Exception {
        screen.fromDemoButton().tab(3, 0);
        // Clicking sw_enabled takes the app out of demo mode, and with no motorcycle paired every
        // figure then reads N/A.
        screen.main.findViewById(R.id.sw_enabled).performClick();
        screen.tab(1, 0);
        assertEquals("|State of charge (%)|N/A|Time to charge|N/A|Charge current (A)|N/A|Charge power (W)|N/A|"
                + "Energy used (kWh)|N/A|Cell balance (mV)|N/A|Pack voltage (V)|N/A|Charge cycles|N/A|", figures());
    }
}
