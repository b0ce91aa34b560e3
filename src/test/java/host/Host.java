package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.shell.AppPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.UUID;

import stubs.motorcycle.Motorcycle;

/**
 * What the host (Android and the user) gives the app, shared by the start command and the tests:
 * preferences already set, a paired motorcycle, time for posted work to run.
 */
public final class Host {

    private Host() {
    }

    /**
     * Robolectric makes a new Application for each test in the same JVM, while the app's
     * singletons keep what the first one gave them. This points AppPreferences at this test's
     * preferences, as a new process would.
     */
    public static void freshProcess() throws Exception {
        Field preferences = AppPreferences.class.getDeclaredField("sharedPreferences");
        preferences.setAccessible(true);
        preferences.set(null, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    public static void setPreferences(String prefs) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (String pref : prefs.split(";")) {
            if (pref.contains("=")) {
                String key = pref.substring(0, pref.indexOf('=')).trim();
                String value = pref.substring(pref.indexOf('=') + 1).trim();
                if (value.equals("true") || value.equals("false")) {
                    editor.putBoolean(key, Boolean.parseBoolean(value));
                } else if (value.matches("-?[0-9]+")) {
                    editor.putInt(key, Integer.parseInt(value));
                } else if (value.matches("-?[0-9]+\\.[0-9]+")) {
                    editor.putFloat(key, Float.parseFloat(value));
                } else {
                    editor.putString(key, value);
                }
            }
        }
        editor.commit();
    }

    /**
     * Bonds the motorcycle stand-in as "ValvoRo motorcycle", puts it behind the device's Bluetooth
     * socket with the given state (FIELD=VALUE;...) and starts it.
     */
    public static Motorcycle pairBike(String state) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("ValvoRo motorcycle");
        shadowOf(adapter).setBondedDevices(Set.of(device));
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        Motorcycle bike = new Motorcycle(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        for (String field : state.split(";")) {
            if (field.contains("=")) {
                setBikeField(bike, field);
            }
        }
        return bike.start();
    }

    public static void setBikeField(Motorcycle bike, String assignment) throws Exception {
        String name = assignment.substring(0, assignment.indexOf('=')).trim();
        String value = assignment.substring(assignment.indexOf('=') + 1).trim();
        if (name.equals("ecus")) {
            // INDEX:PART:FIRMWARE_REVISION,... (a 2019 module of hardware revision 1)
            for (String ecu : value.split(",")) {
                String[] parts = ecu.split(":");
                bike.ecus.add(new Motorcycle.Ecu(Integer.parseInt(parts[0]), 190, parts[1], 1, "FW",
                        Integer.parseInt(parts[2])));
            }
            return;
        }
        Field field = Motorcycle.class.getField(name);
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(bike, value);
        } else if (type == boolean.class) {
            field.setBoolean(bike, Boolean.parseBoolean(value));
        } else if (type == short.class) {
            field.setShort(bike, Short.parseShort(value));
        } else if (type == int.class) {
            field.setInt(bike, Integer.parseInt(value));
        } else if (type == int[].class) {
            String[] parts = value.split(",");
            int[] values = (int[]) field.get(bike);
            for (int i = 0; i < parts.length; i++) {
                values[i] = Integer.parseInt(parts[i].trim());
            }
        } else if (type == short[].class) {
            String[] parts = value.split(",");
            short[] values = new short[parts.length];
            for (int i = 0; i < parts.length; i++) {
                values[i] = Short.parseShort(parts[i].trim());
            }
            field.set(bike, values);
        } else {
            throw new IllegalArgumentException("motorcycle field " + name + " can't be set here");
        }
    }

    /**
     * Lets the motorcycle's thread answer and the main looper run what was posted, moving the
     * looper's clock on with the time waited so delayed posts come due.
     */
    public static void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end);
    }

}
