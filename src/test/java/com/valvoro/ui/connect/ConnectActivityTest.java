/*
 * Tests ConnectActivity's motorcycle list, connecting from a row through to MainActivity showing
 * live values, a refused connection, and the handling of location permission results. Setup and
 * teardown both stop packet requests, and teardown also hangs up a paired motorcycle if a test
 * made one. The helpers create named remote devices through the Robolectric adapter shadow, turn
 * Bluetooth on with a given bonded set, collect the list's rows, and search a view tree for a
 * text.
 */
package com.valvoro.ui.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.BTController;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.ui.base.BaseBluetoothActivity;
import com.valvoro.ui.main.MainActivity;
import com.valvoro.ui.welcome.SelectModelActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import app.shell.AppPreferences;
import host.Host;
import stubs.motorcycle.Motorcycle;

/** The motorcycle list, connecting from a row, a failed connection, refused permissions. */
@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {
    /**
     * Index 0 is background location; the last test grants only indexes 1 and 2.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private Motorcycle bike;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // Packet requests are stopped in both setUp and tearDown, so each test starts and ends
        // with none running.
        ZeroDataHolder.getInstance().stopPacketRequests();
    }

    @After
    public void tearDown() throws Exception {
        if (bike != null) {
            // Only the first test pairs a motorcycle; the others leave bike null.
            bike.hangUp();
        }
        ZeroDataHolder.getInstance().stopPacketRequests();
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void bond(BluetoothDevice... devices) {
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(devices)));
    }

    private static List<View> rows(Activity activity) {
        return SelectModelActivityTest.rows(activity.findViewById(R.id.rv_motorcycle_list));
    }

    /**
     * Same depth-first search as a text lookup, but it only answers whether any view in the tree
     * shows the text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void matchingBikesAreListedAndATappedOneConnectsAndShowsItsValuesOnMain() throws Exception {
        bike = Host.pairBike("model=FXS;mbbPartNumber=40-08064C;stateOfChargePct=64");
        // The address matches the motorcycle from pairBike, which later becomes the saved
        // connected address.
        BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The bonded headset is not listed; only devices that count as motorcycles get rows.
        bond(paired, device("00:11:22:33:44:66", "Headset"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // No Play services here: the location settings come back from their resolution dialog.
        connect.onActivityResult(2, Activity.RESULT_OK, null);
        // Discovery starts only after the location settings result arrives.
        assertTrue(adapter.isDiscovering());
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:77", "VALVORO SR"));
        connect.sendBroadcast(found);
        // The same found device arrives twice but gets one row, so the list holds 2 rows: the
        // paired motorcycle and the discovered one.
        connect.sendBroadcast(found);
        Host.waitFor(0);
        List<View> rows = rows(connect);
        assertEquals(2, rows.size());
        assertTrue(shows(rows.get(0), "ValvoRo motorcycle"));
        assertTrue(shows(rows.get(1), "VALVORO SR"));

        rows.get(0).performClick();
        Host.waitFor(300);
        // Tapping the paired row installs a BTController, saves the address, starts MainActivity
        // and finishes the list screen.
        assertTrue(ControllerHolder.getInstance().getController() instanceof BTController);
        assertEquals("00:11:22:33:44:55", AppPreferences.INSTANCE.getConnectedDeviceAddress());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(connect.isFinishing());

        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        Activity main = mainScreen.get();
        // Gives the connection time to deliver packets, so the state of charge of 64 from the
        // motorcycle's fields reaches the data holder and main's views.
        Host.waitFor(800);
        assertEquals(64, ZeroDataHolder.getInstance().getPowerPackPacket().state_of_charge_pct);
        assertTrue(shows(main.getWindow().getDecorView(), "64"));
        assertEquals(BaseBluetoothActivity.ConnectionState.CONNECTED, BaseBluetoothActivity.connectionState);
        // Tears main down so it does not outlive the test.
        mainScreen.pause().stop().destroy();
    }

    @Test
    public void aFailedConnectionShowsConnectionFailed() throws Exception {
        BluetoothDevice bike = device("00:11:22:33:44:88", "ValvoRo FX");
        bond(bike);
        // A motorcycle that is off: its socket refuses the connection.
        bike.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).close();
        // The bonded device is the only row, and its connection is refused.
        Activity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        rows(connect).get(0).performClick();
        Host.waitFor(300);
        assertTrue(shows(connect.getWindow().getDecorView(), connect.getString(R.string.connection_failed)));
        // On failure the screen shows the message and stays open.
        assertFalse(connect.isFinishing());
    }

    @Test
    public void refusedPermissionsLeadToTheDialogThatOpensTheAppSettings() throws Exception {
        // Turns Bluetooth on with no bonded devices, so the list starts empty.
        bond();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        Activity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // With location denied, creating the screen immediately requests the permissions.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // With all three denied, a dialog appears whose positive button opens the app's details
        // settings.
        connect.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void locationGrantedOnlyWhileUsingTheAppShowsNoDeniedDialog() throws Exception {
        bond();
        // Coarse and fine are granted but background is denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION[1], LOCATION[2]);
        Activity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        connect.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.waitFor(0);
        // Foreground location alone is enough, so no denied dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
