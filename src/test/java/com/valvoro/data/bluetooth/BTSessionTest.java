/*
 * Connects to a stub motorcycle and records, in order, what the controller's connection and
 * connectivity listeners report as the link opens, drops or is stopped.
 */
package com.valvoro.data.bluetooth;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import stubs.motorcycle.Motorcycle;

/** The link's reports: open, lost when the motorcycle drops it, closed without loss when stopped. */
@RunWith(RobolectricTestRunner.class)
public class BTSessionTest {
    private final List<String> reports = new ArrayList<>();
    private Motorcycle bike;

    @Before
    public void connect() throws Exception {
        Host.freshProcess();
        bike = Host.pairBike("model=FXS");
        BTController controller = BTController.getInstance(RuntimeEnvironment.getApplication());
        // Both listeners append to one list, so the assertions check the order of the reports as
        // well as their kinds.
        controller.setConnectionListener(connected -> reports.add(connected ? "open" : "closed"));
        controller.setConnectionConnectivityListener(() -> reports.add("lost"));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BTSession.getInstance().setDevice(adapter, adapter.getRemoteDevice("00:11:22:33:44:55"));
        BTSession.getInstance().connect();
        Host.waitFor(200);
    }

    @Test
    public void aLinkTheMotorcycleDropsIsReportedLost() throws Exception {
        bike.hangUp();
        Host.waitFor(200);
        // When the motorcycle drops the link, closed is reported first and then lost.
        assertEquals(List.of("open", "closed", "lost"), reports);
    }

    @Test
    public void aStoppedLinkIsClosedNotLostAndAnOpenOneIsReportedAgain() throws Exception {
        // Connecting again while the link is already open reports open a second time.
        BTSession.getInstance().connect();
        Host.waitFor(0);
        BTSession.getInstance().stop();
        Host.waitFor(200);
        // Stopping reports closed but never lost.
        assertEquals(List.of("open", "open", "closed"), reports);
        bike.hangUp();
    }
}
