package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import app.shell.AppPreferences;

import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.PowerPack;
import com.valvoro.ui.base.BaseBluetoothActivity;
import com.valvoro.utility.EnergyTracker;
import com.valvoro.utility.TripTracker;
import com.valvoro.utility.UnitSettings;
import com.valvoro.utility.ZeroApplication;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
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
     * Robolectric makes a new Application for each test in the same JVM, while the app's own
     * singletons keep what earlier tests left in them. This gives the test what a new process
     * has: AppPreferences on this test's preferences, a new ZeroDataHolder (no cached packets,
     * listeners or polling), no trip trackers, no smoothed charge current, no request queue and no
     * file provider roots of an earlier Application, and the saved unit system.
     */
    public static void freshProcess() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        setStatic(AppPreferences.class, "sharedPreferences", PreferenceManager.getDefaultSharedPreferences(app));
        ZeroDataHolder.getInstance().stopPacketRequests();
        setStatic(ZeroDataHolder.class, "mInstance", null);
        setStatic(ZeroDataHolder.class, "mIsReadyForSend", true);
        setStatic(ZeroDataHolder.class, "msPacketRequestTurn", 0);
        setStatic(PowerPack.class, "bike_last_battery_current", 0.0);
        setStatic(TripTracker.class, "instance", null);
        BaseBluetoothActivity.enableRequested = false;
        EnergyTracker.clearInstance();
        setStatic(ZeroApplication.class, "requestQueue", null);
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        setStatic(UnitSettings.class, "currentSystem",
                UnitSettings.UnitSystem.valueOf(AppPreferences.INSTANCE.getMeasurementUnits()));
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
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
     * socket with the given state (FIELD=VALUE;...) and starts it. Robolectric hands every device
     * one socket, closed once the link drops, so when the motorcycle restarts it is attached to a
     * fresh socket, which the app's next link gets.
     */
    public static Motorcycle pairBike(String state) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("ValvoRo motorcycle");
        shadowOf(adapter).setBondedDevices(Set.of(device));
        ShadowBluetoothSocket socket = socket(device);
        Motorcycle bike = new Motorcycle(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        bike.onRestart = () -> {
            ShadowBluetoothDevice.reset();
            ShadowBluetoothSocket next = socket(device);
            bike.attach(next.getOutputStreamSink(), next.getInputStreamFeeder());
        };
        for (String field : state.split(";")) {
            if (field.contains("=")) {
                setBikeField(bike, field);
            }
        }
        return bike.start();
    }

    private static ShadowBluetoothSocket socket(BluetoothDevice device) {
        try {
            return shadowOf(device.createRfcommSocketToServiceRecord(
                    UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
        if (name.equals("images")) {
            // FOLDER of the firmware server: each bin file of its builds carries its build's revision
            for (File info : new File(value, "builds").listFiles()) {
                JsonNode build = new ObjectMapper().readTree(new File(info, "info.json"));
                for (JsonNode update : build.path("firmware_updates")) {
                    for (JsonNode bank : build.path("firmware_versions").path(update.path("firmware_id").asText())) {
                        bike.imageRevisions.put(bank.path("sha").asText().toLowerCase(), update.path("firmware_revision").asInt());
                    }
                }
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
        } else if (type == byte[].class) {
            // @FILE: the bytes of FILE (a diagnostic log)
            field.set(bike, bytes(value));
        } else if (type == byte[][].class) {
            // @FILE,@FILE: one file each (the logs of the battery heads)
            String[] parts = value.split(",");
            byte[][] values = (byte[][]) field.get(bike);
            for (int i = 0; i < parts.length; i++) {
                values[i] = bytes(parts[i]);
            }
        } else {
            throw new IllegalArgumentException("motorcycle field " + name + " can't be set here");
        }
    }

    private static byte[] bytes(String value) throws IOException {
        if (!value.trim().startsWith("@")) {
            throw new IllegalArgumentException("a log is given as @FILE: " + value);
        }
        return Files.readAllBytes(Path.of(value.trim().substring(1)));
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
