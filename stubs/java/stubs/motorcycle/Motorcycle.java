/*
 * Motorcycle stand-in for tests (a real motorcycle can't be had). It reads the app's request
 * frames from one stream and answers each with a reply frame built from the state the run sets in
 * its fields. Under Robolectric the streams are those of the shadow Bluetooth socket: requests come
 * from ShadowBluetoothSocket.getOutputStreamSink() and replies go to getInputStreamFeeder().
 * The frame format is the one of the packet library stand-in, stubs/native/ZeroBtApi.c.
 * Like the motorcycle, the main bike board restarts after its update (the link drops) and an
 * updated module then runs the firmware revision of the image it got.
 */
package stubs.motorcycle;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class Motorcycle {
    private static final int START_BYTE = 0xA5;
    private static final int BATTERY = 0x01, MAIN_BOARD = 0x02, BIKE_INFO = 0x03, BMS_DIAG = 0x04,
            CMD_CH = 0x05, MBB_DIAG = 0x06, PROTOCOL_VERSION = 0x07, POWER_PACK = 0x08, ECUS = 0x09,
            UPLOAD_DATA = 0x0A, RESEND = 0x0B, UPLOAD_HASH = 0x0C, DASH_1 = 0x0D, DASH_2 = 0x0E,
            DASH_3 = 0x0F, CRC_ERROR = 0x10, VERSION = 0x12, RESET_EEPROM = 0x13;
    private static final int CMD_BMS_INDEX = 1, CMD_ECU_INDEX = 2, CMD_DRIVE_PARAM = 3,
            CMD_MEM_READ_ADDR = 4, CMD_MEM_READ_SIZE = 5, CMD_TEST_MODE = 6,
            CMD_UPDATE_IMAGE_INFO = 7, CMD_UPDATE_STATUS = 8, CMD_PERFORM_UPDATE = 9,
            CMD_ACTIVE_BOOT_BANK = 10;
    /** ECU index of the main bike board, which holds the Bluetooth link. */
    private static final int MBB_ECU = 6;
    private static final int FLAG_FAIL = 1 << 29, FLAG_FIRST = 1 << 30, FLAG_LAST = 1 << 31;
    /** Command channel status of a finished update. */
    public static final int UPDATE_COMPLETE = 2;

    // Bike info; the MBB part number selects the model year in the app.
    public String vin = "", make = "", model = "", mbbPartNumber = "", bmsPartNumber = "";
    public int mbbFirmware, bmsFirmware, protocolVersion;
    // Battery and power pack
    public int stateOfChargePct, packVoltageMv, chargeCycles, distanceMiles, totalPowerKw;
    public short capacityAh, remainingAh, avgPowerKwMile, batteryCurrentA, motorCurrentA;
    public short[] cellVoltagesMv = {}, packTempsC = {};
    // Main board
    public boolean armed, charging, kickstandDown, tempWarning;
    public short torqueNm, motorRpm, speedMph, motorTempC, maxMotorTempC, controllerTempC;
    /** Eco top speed, max torque, max regen coast, max regen brake, as written by the app. */
    public final int[] driveParams = new int[4];
    // Dash status
    public int trip1KmX100, trip2KmX100, whPerKmInstantX100;
    public short errorCode, rangeKmX100, minutesUntilCharged, whPerKmAvgX100, whPerKmLifetimeX100;
    // ECU list and diagnostics tables (MBB, BMS 0 and 1). A read sends diagChunk bytes from the
    // EEPROM pointer the app sets and moves it diagStep bytes; the app keeps a quarter of each
    // part from a 2017-2022 bike, which then reads on with diagStep = diagChunk / 4.
    public final List<Ecu> ecus = new ArrayList<>();
    public byte[] mbbLog = {};
    public byte[][] bmsLogs = {{}, {}};
    public int diagChunk = 64, diagStep = 64;
    /** The next this many diagnostics reads answer with the fail flag. */
    public int failDiagReads;
    // Firmware update
    public int activeBootBank = 1, updateStatus = UPDATE_COMPLETE, testMode, selectedEcu;
    public final ByteArrayOutputStream image = new ByteArrayOutputStream();
    public byte[] imageHash = {};
    /** The firmware revision that each image carries, by the image's SHA-256 (hex). */
    public final Map<String, Integer> imageRevisions = new HashMap<>();
    /** The host's part of a restart: it attaches the streams of the app's next link. */
    public Runnable onRestart = () -> { };

    private DataInputStream in;
    private OutputStream out;
    private Thread thread;
    private byte[] lastReply;
    private byte[] diagTable = {};
    private int diagPointer, bmsIndex, imageSize, updateBank;

    public static class Ecu {
        public int index, modelYearX10, hwRev, fwRev;
        public String hwPart, fwPart;

        public Ecu(int index, int modelYearX10, String hwPart, int hwRev, String fwPart, int fwRev) {
            this.index = index;
            this.modelYearX10 = modelYearX10;
            this.hwPart = hwPart;
            this.hwRev = hwRev;
            this.fwPart = fwPart;
            this.fwRev = fwRev;
        }
    }

    public Motorcycle(InputStream requests, OutputStream replies) {
        in = new DataInputStream(requests);
        out = replies;
    }

    /** Answers requests on a thread of its own until the link ends or hangUp(). */
    public Motorcycle start() {
        thread = new Thread(this::serve, "Motorcycle");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Answers on the streams of a new link, with the state it has. */
    public Motorcycle attach(InputStream requests, OutputStream replies) {
        in = new DataInputStream(requests);
        out = replies;
        return start();
    }

    /** Drops the link: the app's read ends as on a lost connection. */
    public void hangUp() throws IOException {
        out.close();
        thread.interrupt();
    }

    private void serve() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                if (b != START_BYTE) {
                    continue;
                }
                byte[] head = new byte[4];
                head[0] = (byte) b;
                in.readFully(head, 1, 3);
                int words = (head[2] & 0xFF) | (head[3] & 0xFF) << 8;
                byte[] frame = Arrays.copyOf(head, 4 + words * 4 + 4);
                in.readFully(frame, 4, frame.length - 4);
                ByteBuffer tail = ByteBuffer.wrap(frame, frame.length - 4, 4).order(ByteOrder.LITTLE_ENDIAN);
                if (tail.getInt() != (int) crc(frame, frame.length - 4)) {
                    send(CRC_ERROR, new Payload());
                } else {
                    answer(frame[1] & 0xFF, ByteBuffer.wrap(frame, 4, words * 4).order(ByteOrder.LITTLE_ENDIAN));
                }
            }
        } catch (IOException e) {
            // the link is closed
        }
    }

    private synchronized void answer(int tag, ByteBuffer request) throws IOException {
        switch (tag) {
            case BIKE_INFO:
                send(BIKE_INFO, new Payload().text(vin, 20).text(make, 16).text(model, 16)
                        .text(mbbPartNumber, 16).text(bmsPartNumber, 16).u32(mbbFirmware).u32(bmsFirmware));
                break;
            case BATTERY:
                send(BATTERY, new Payload().u32(packVoltageMv).u16(capacityAh).u16(remainingAh).u8(stateOfChargePct)
                        .shorts(packTempsC).u32(charging ? 0x10000000 : 0).u32(distanceMiles).u16(avgPowerKwMile)
                        .u32(totalPowerKw));
                break;
            case MAIN_BOARD:
                int flags = (kickstandDown ? 0x10000000 : 0) | (armed ? 0x04000000 : 0)
                        | (tempWarning ? 0x02000000 : 0) | (charging ? 0x00200000 : 0);
                send(MAIN_BOARD, new Payload().u16(torqueNm).u16(motorRpm).u16(motorTempC).u16(controllerTempC)
                        .u16(batteryCurrentA).u16(motorCurrentA).u16(speedMph).u32(flags)
                        .u16(driveParams[0]).u16(driveParams[1]).u16(driveParams[2]).u16(driveParams[3]));
                break;
            case POWER_PACK:
                short max = Short.MIN_VALUE, min = Short.MAX_VALUE;
                for (short t : packTempsC) {
                    max = (short) Math.max(max, t);
                    min = (short) Math.min(min, t);
                }
                send(POWER_PACK, new Payload().u32(packVoltageMv).shorts(cellVoltagesMv).u8(stateOfChargePct)
                        .u16(capacityAh).u16(remainingAh).shorts(packTempsC).u16(packTempsC.length > 0 ? max : 0)
                        .u16(packTempsC.length > 0 ? min : 0).u16(motorTempC).u16(maxMotorTempC)
                        .u16(controllerTempC).u16(batteryCurrentA).u16(motorCurrentA).u32(chargeCycles));
                break;
            case DASH_1:
                send(DASH_1, new Payload().u32(trip1KmX100).u16(motorRpm).u16(errorCode));
                break;
            case DASH_2:
                send(DASH_2, new Payload().u32(trip2KmX100).u16(rangeKmX100).u16(motorTempC));
                break;
            case DASH_3:
                send(DASH_3, new Payload().u16(minutesUntilCharged).u32(whPerKmInstantX100).u16(whPerKmAvgX100)
                        .u16(whPerKmLifetimeX100));
                break;
            case PROTOCOL_VERSION:
            case VERSION:
                send(PROTOCOL_VERSION, new Payload().u32(protocolVersion));
                break;
            case ECUS:
                Payload list = new Payload().u8(ecus.size());
                for (Ecu ecu : ecus) {
                    list.u8(ecu.index).u16(ecu.modelYearX10).text(ecu.hwPart, 16).u16(ecu.hwRev)
                            .text(ecu.fwPart, 16).u16(ecu.fwRev);
                }
                send(ECUS, list);
                break;
            case RESET_EEPROM:
                diagPointer = request.getInt();
                break;
            case MBB_DIAG:
                diagTable = mbbLog;
                send(MBB_DIAG, diagnostics());
                break;
            case BMS_DIAG:
                diagTable = bmsLogs[bmsIndex];
                send(BMS_DIAG, diagnostics());
                break;
            case UPLOAD_DATA:
                int packetFlags = request.getInt();
                byte[] data = new byte[request.getShort() & 0xFFFF];
                request.get(data);
                image.write(data, 0, Math.max(0, Math.min(data.length, imageSize - image.size())));
                send(UPLOAD_DATA, new Payload().u32(packetFlags).u16(0));
                break;
            case UPLOAD_HASH:
                int hashFlags = request.getInt();
                imageHash = new byte[request.getShort() & 0xFFFF];
                request.get(imageHash);
                send(UPLOAD_HASH, new Payload().u32(hashFlags).u16(0));
                break;
            case RESEND:
                if (lastReply != null) {
                    out.write(lastReply);
                    out.flush();
                }
                break;
            case CMD_CH:
                commandChannel(request);
                break;
            default:
                break;
        }
    }

    /** Command channel: u16 cmd, u8 status, u8 read_write, u16 n, text. */
    private void commandChannel(ByteBuffer request) throws IOException {
        int cmd = request.getShort();
        request.get();
        int readWrite = request.get();
        ByteBuffer text = request.slice().order(ByteOrder.LITTLE_ENDIAN);
        text.position(2);
        int status = 0;
        Payload reply = new Payload();
        switch (cmd) {
            case CMD_BMS_INDEX:
                // Restarts the diagnostics read of that BMS head and answers with its first part.
                bmsIndex = text.getInt();
                diagTable = bmsLogs[bmsIndex];
                diagPointer = 0;
                send(BMS_DIAG, diagnostics());
                return;
            case CMD_ECU_INDEX:
                selectedEcu = text.getInt();
                reply.u32(selectedEcu);
                break;
            case CMD_DRIVE_PARAM:
                // The reply text is the packet type "D<code>" and the value now held.
                int code = text.getInt();
                driveParams[code] = text.getInt();
                reply.u8('D').u8('0' + code).u16(driveParams[code]);
                break;
            case CMD_MEM_READ_ADDR:
                reply.u8(text.get());
                break;
            case CMD_MEM_READ_SIZE:
                reply.u32(image.size());
                break;
            case CMD_TEST_MODE:
                if (readWrite == 0) {
                    testMode = text.getInt();
                }
                reply.u32(testMode);
                break;
            case CMD_UPDATE_IMAGE_INFO:
                text.get();
                updateBank = text.get();
                text.get();
                imageSize = text.getInt();
                image.reset();
                break;
            case CMD_UPDATE_STATUS:
                status = updateStatus;
                break;
            case CMD_PERFORM_UPDATE:
                status = updateStatus;
                if (updateStatus == UPDATE_COMPLETE) {
                    activeBootBank = updateBank;
                    install();
                }
                break;
            case CMD_ACTIVE_BOOT_BANK:
                reply.u8(0).u8(0).u8(0).u8(activeBootBank);
                break;
            default:
                break;
        }
        byte[] replyText = reply.bytes.toByteArray();
        send(CMD_CH, new Payload().u16(cmd).u8(status).u8(readWrite).u16(replyText.length).raw(replyText));
        if (cmd == CMD_PERFORM_UPDATE && selectedEcu == MBB_ECU) {
            // the main bike board restarts: the link drops, and it answers the app's next link
            hangUp();
            onRestart.run();
        }
    }

    /** The updated module runs the image it got: the revision that image carries, if known. */
    private void install() {
        Integer revision;
        try {
            revision = imageRevisions.get(HexFormat.of().formatHex(
                    MessageDigest.getInstance("SHA-256").digest(image.toByteArray())));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (Ecu ecu : ecus) {
            if (ecu.index == selectedEcu && revision != null) {
                ecu.fwRev = revision;
                mbbFirmware = ecu.hwPart.equals(mbbPartNumber) ? revision : mbbFirmware;
                bmsFirmware = ecu.hwPart.equals(bmsPartNumber) ? revision : bmsFirmware;
            }
        }
    }

    /** The next part of the table being read; bytes past its end read as erased (0xFF). */
    private Payload diagnostics() {
        if (failDiagReads > 0) {
            failDiagReads--;
            return new Payload().u32(FLAG_FAIL).u16(0);
        }
        byte[] part = new byte[diagChunk];
        Arrays.fill(part, (byte) 0xFF);
        if (diagPointer < diagTable.length) {
            System.arraycopy(diagTable, diagPointer, part, 0, Math.min(diagChunk, diagTable.length - diagPointer));
        }
        int flags = (diagPointer == 0 ? FLAG_FIRST : 0) | (diagPointer + diagStep >= diagTable.length ? FLAG_LAST : 0);
        diagPointer += diagStep;
        return new Payload().u32(flags).u16(part.length).raw(part);
    }

    private void send(int tag, Payload payload) throws IOException {
        byte[] body = payload.bytes.toByteArray();
        int words = (body.length + 3) / 4;
        byte[] frame = new byte[4 + words * 4 + 4];
        frame[0] = (byte) START_BYTE;
        frame[1] = (byte) tag;
        frame[2] = (byte) words;
        frame[3] = (byte) (words >> 8);
        System.arraycopy(body, 0, frame, 4, body.length);
        ByteBuffer.wrap(frame, frame.length - 4, 4).order(ByteOrder.LITTLE_ENDIAN)
                .putInt((int) crc(frame, frame.length - 4));
        lastReply = frame;
        out.write(frame);
        out.flush();
    }

    private static long crc(byte[] bytes, int length) {
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, length);
        return crc.getValue();
    }

    /** Little-endian payload writer. */
    private static class Payload {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Payload u8(int v) {
            bytes.write(v);
            return this;
        }

        Payload u16(int v) {
            return u8(v).u8(v >> 8);
        }

        Payload u32(int v) {
            return u16(v).u16(v >> 16);
        }

        Payload raw(byte[] b) {
            bytes.write(b, 0, b.length);
            return this;
        }

        /** Zero padded to size bytes. */
        Payload text(String s, int size) {
            return raw(Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), size));
        }

        /** A u8 count and the values. */
        Payload shorts(short[] values) {
            u8(values.length);
            for (short v : values) {
                u16(v);
            }
            return this;
        }
    }
}
