/*
 * Drives a MainScreen through the demo button or a reconnect with a described motorcycle, then
 * reads the header's shown texts, the bike image's resource and the firmware banner's visibility.
 * The banner depends on a per-VIN old-root flag that is set before connecting, and changing the
 * units setting changes the figures on the screen already shown. Each test gets a fresh screen,
 * and the flag and units a test may change are put back afterwards.
 */
package ui.dashboard.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.BikeModel;
import com.valvoro.data.firmware.FirmwareUpdateManager;
import com.valvoro.ui.firmware.FirmwareManagerActivity;
import com.valvoro.ui.main.MainScreen;
import com.valvoro.utility.UnitSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

/** The dashboard header from the demo packets and from a motorcycle's packets. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The connected bike's packet fields: whPerKmLifetimeX100=8500 is shown as 85.00 Wh/km in
     * metric units or 137.00 Wh/mi in English ones, and minutesUntilCharged=45 is shown as 0:45.
     */
    private static final String BIKE = "model=FXS;mbbPartNumber=40-08064C;vin=VIN2020;stateOfChargePct=64;"
            + "packVoltageMv=110000;batteryCurrentA=12;distanceMiles=1200;totalPowerKw=150;"
            + "whPerKmLifetimeX100=8500;minutesUntilCharged=45";
    private MainScreen screen;

    @Before
    public void start() throws Exception {
        screen = new MainScreen();
    }

    @After
    public void close() throws Exception {
        // Closing the screen, then restoring English units and clearing VIN2020's flag, keeps one
        // test's settings from showing up in the next.
        screen.close();
        UnitSettings.setUnitSystem(UnitSettings.UnitSystem.ENGLISH);
        FirmwareUpdateManager.setOldRootRunning(RuntimeEnvironment.getApplication(), "VIN2020", false);
    }

    private int bikeImage() {
        ViewGroup image = screen.main.findViewById(R.id.fl_motorcycle_image);
        // The image frame's first child holds the picture, and the test compares the drawable
        // resource it was created from, not its pixels.
        return shadowOf(((ImageView) image.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private View banner() {
        // The banner is the performance icon's parent, so hiding the banner hides the icon too.
        return (View) screen.main.findViewById(R.id.iv_performance_icon).getParent();
    }

    @Test
    public void demoShowsTheFiguresOfTheDemoPackets() throws Exception {
        screen.fromDemoButton();
        String shown = screen.texts();
        // 2542 mi at 30 mpg less 225 kW: 2542 * 19.4 / 30 - 225 * 0.524 = 1526
        for (String value : new String[] {"Demo mode", "87", "1:06", "0.00", "225", "1526"}) {
            // Each value must match a whole shown text between bars, so 64 cannot pass by matching
            // inside 640.
            assertTrue(value + " in " + shown, shown.contains("|" + value + "|"));
        }
        assertEquals(R.drawable.image_home_zero_fx_19, bikeImage());
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void motorcycleShowsItsModelYearImageFiguresAndItsVinsFirmwareBanner() throws Exception {
        FirmwareUpdateManager.setOldRootRunning(RuntimeEnvironment.getApplication(), "VIN2020", true);
        screen.reconnecting(BIKE);
        String shown = screen.texts();
        // 85 Wh/km is 137 Wh/mi; 1200 * 19.4 / 30 - 150 * 0.524 = 697 mi
        for (String value : new String[] {"2020 ValvoRo FXS", "64", "0:45", "137.00", "150", "697"}) {
            assertTrue(value + " in " + shown, shown.contains("|" + value + "|"));
        }
        assertEquals(BikeModel.FXS.imageResId2020, bikeImage());
        assertEquals(View.VISIBLE, banner().getVisibility());

        screen.main.findViewById(R.id.iv_performance_icon).performClick();
        assertEquals(FirmwareManagerActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // Tapping the divider dismisses the banner, and the wait lets that take effect before its
        // visibility is read.
        screen.main.findViewById(R.id.divider).performClick();
        Host.waitFor(0);
        assertEquals(View.GONE, banner().getVisibility());

        UnitSettings.setUnitSystem(UnitSettings.UnitSystem.METRIC);
        Host.waitFor(1000);
        shown = screen.texts();
        // In metric units the 85 Wh/km is shown as it is, and the 697 mi range becomes 697 * 1.609
        // = 1122 km.
        assertTrue(shown, shown.contains("|85.00|") && shown.contains("|1122|"));
    }

    @Test
    public void aNew2013MotorcycleWithoutDistanceStillShowsItsFigures() throws Exception {
        // With no distance yet, efficiency reads 0.00 instead of failing, and the other figures
        // still show.
        screen.reconnecting("model=FX;mbbPartNumber=41-05027;stateOfChargePct=90;distanceMiles=0;totalPowerKw=3");
        String shown = screen.texts();
        for (String value : new String[] {"2013 ValvoRo FX", "90", "0.00", "3"}) {
            assertTrue(value + " in " + shown, shown.contains("|" + value + "|"));
        }
    }

    @Test
    public void theBannerStaysHiddenForAVinWithoutAnUpdate() throws Exception {
        FirmwareUpdateManager.setOldRootRunning(RuntimeEnvironment.getApplication(), "OTHERVIN", true);
        screen.reconnecting(BIKE);
        assertTrue(screen.texts().contains("|2020 ValvoRo FXS|"));
        assertEquals(View.GONE, banner().getVisibility());
        // The After method clears only VIN2020, so this test clears the flag it set itself.
        FirmwareUpdateManager.setOldRootRunning(RuntimeEnvironment.getApplication(), "OTHERVIN", false);
    }
}
