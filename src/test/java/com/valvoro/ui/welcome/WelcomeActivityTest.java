/*
 * Exercises the three ways out of WelcomeActivity. The demo button puts a DemoController in
 * ControllerHolder, sets demo mode and opens MainActivity. The connect button clears demo mode and
 * opens ConnectActivity. The third way is the automatic reconnect to the device address saved in
 * preferences. Each test starts from a fresh process with packet polling stopped. Afterwards the
 * polling is stopped again, and the paired motorcycle, if there is one, is hung up.
 */
package com.valvoro.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.BTController;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.DemoController;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.ui.base.BaseBluetoothActivity;
import com.valvoro.ui.connect.ConnectActivity;
import com.valvoro.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import app.shell.AppPreferences;
import host.Host;
import stubs.motorcycle.Motorcycle;

/** Welcome's demo and connect buttons, and the reconnect to the saved motorcycle. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private Motorcycle bike;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // Stops polling on the holder that freshProcess just replaced, so no requests are running
        // when the test begins.
        ZeroDataHolder.getInstance().stopPacketRequests();
    }

    @After
    public void tearDown() throws Exception {
        // Only the reconnect test pairs a bike; in the other tests this field stays null.
        if (bike != null) {
            bike.hangUp();
        }
        ZeroDataHolder.getInstance().stopPacketRequests();
    }

    /**
     * Pops the oldest recorded start, so two calls in one test read two different starts.
     */
    private String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void demoOpensMainWithTheDemoControllerAndConnectOpensConnect() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_demo_mode).performClick();
        assertTrue(ControllerHolder.getInstance().getController() instanceof DemoController);
        assertTrue(ZeroDataHolder.getInstance().isDemoMode);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(welcome.isFinishing());

        // A new Welcome instance is needed, because the first one is finishing after the demo
        // click.
        Robolectric.buildActivity(WelcomeActivity.class).setup().get()
                .findViewById(R.id.btn_connect).performClick();
        assertFalse(ZeroDataHolder.getInstance().isDemoMode);
        assertEquals(ConnectActivity.class.getName(), nextStarted());
    }

    @Test
    public void theSavedMotorcycleIsReconnectedAndMainOpens() throws Exception {
        bike = Host.pairBike("model=FXS");
        Host.setPreferences("PREF_CONNECTED_DEVICE_ADDRESS=00:11:22:33:44:55");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // 300 ms lets the connection attempt and the posted start of MainActivity run on the
        // looper.
        Host.waitFor(300);
        assertTrue(ControllerHolder.getInstance().getController() instanceof BTController);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void withBluetoothOffTheSavedMotorcycleIsKept() throws Exception {
        // Bluetooth is off, so Android lists no bonded devices; a screen asked to turn it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The case under test is a saved address with no bonded device listed: the address must
        // still be in preferences afterwards.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of());
        BaseBluetoothActivity.enableRequested = true;
        Host.setPreferences("PREF_CONNECTED_DEVICE_ADDRESS=00:11:22:33:44:55");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Host.waitFor(300);
        assertEquals("00:11:22:33:44:55", AppPreferences.INSTANCE.getConnectedDeviceAddress());
    }
}
