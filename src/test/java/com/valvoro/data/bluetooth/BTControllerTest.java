/*
 * Feeds hand-built reply frames into the singleton BTController as byte streams and checks what
 * reaches its message listener. frame builds the wire format. receive cuts the stream into reads
 * of a set size, then runs the main looper so posted deliveries land. Each test then asserts on
 * the decoded bodies collected in delivered.
 */
package com.valvoro.data.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.PacketVersion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import host.Host;

/** The reply stream through BTController and the packet library: framing, bad frames, body decoding. */
@RunWith(RobolectricTestRunner.class)
public class BTControllerTest {
    private final List<BaseBody> delivered = new ArrayList<>();
    private BTController controller;

    @Before
    public void setUp() throws Exception {
        // This runs before getInstance, so each test fetches its controller after the reset.
        Host.freshProcess();
        controller = BTController.getInstance(RuntimeEnvironment.getApplication());
        controller.setMessageListener(delivered::add);
    }

    /** A reply frame of the library: start byte, tag, length in words, payload zero padded, CRC-32. */
    static byte[] frame(int tag, ByteBuffer payload) {
        // The payload length is rounded up to whole 4-byte words. A 4-byte payload is 1 word in a
        // 12-byte frame; a 5-byte payload is 2 words, padded with three zero bytes, in a 16-byte
        // frame.
        int words = (payload.position() + 3) / 4;
        ByteBuffer frame = ByteBuffer.allocate(8 + words * 4).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) 0xA5).put((byte) tag).putShort((short) words).put(payload.array(), 0, payload.position());
        CRC32 crc = new CRC32();
        // The CRC covers the start byte, tag, length and padded payload, which is everything
        // except its own last four bytes. It is stored little-endian, like the length.
        crc.update(frame.array(), 0, frame.capacity() - 4);
        return frame.putInt(frame.capacity() - 4, (int) crc.getValue()).array();
    }

    static ByteBuffer payload() {
        return ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    }

    static byte[] version(int version) {
        return frame(0x07, payload().putInt(version));
    }

    /** Hands the frames to the controller at most size bytes a read, as a slow link does. */
    static void receive(BTController controller, int size, byte[]... frames) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] frame : frames) {
            bytes.write(frame);
        }
        controller.read(new ByteArrayInputStream(bytes.toByteArray()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Capping every read at size bytes makes frames straddle reads, or several share
                // one read.
                return super.read(b, off, Math.min(len, size));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int versionAt(int index) {
        return ((PacketVersion) delivered.get(index)).version;
    }

    @Test
    public void framesSplitOverReadsOrSharingOneAreEachDeliveredOnce() throws IOException {
        // 0x1700 and 5888 are the same value, so two identical frames in a row are both delivered,
        // not merged.
        receive(controller, 3, version(0x1700), version(5888));
        receive(controller, 1024, version(1), version(2));
        assertEquals(4, delivered.size());
        assertEquals(0x1700, versionAt(0));
        assertEquals(5888, versionAt(1));
        assertEquals(1, versionAt(2));
        assertEquals(2, versionAt(3));
    }

    @Test
    public void noiseBadCrcAndUnknownTagsAreDroppedAndABadCrcAsksForAResend() throws IOException {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        controller.onSessionOpened("00:11:22:33:44:55", sent);
        byte[] corrupt = version(1);
        // Byte 5 is the second payload byte, so flipping a bit there leaves the framing intact and
        // only the CRC fails.
        corrupt[5] ^= 1;
        receive(controller, 1024, new byte[]{0x00, 0x42}, corrupt, frame(0x7F, payload().putInt(9)), version(2));
        assertEquals(1, delivered.size());
        assertEquals(2, versionAt(0));
        // Exactly one 8-byte frame, with tag 0x0B and no payload, was written, so neither the
        // noise nor the unknown tag caused a write.
        assertArrayEquals(frame(0x0B, payload()), sent.toByteArray());
    }

    @Test
    public void mainBoardStatusFlagsAreDecodedBitByBit() throws IOException {
        ByteBuffer board = payload();
        for (int i = 0; i < 7; i++) {
            board.putShort((short) (i + 1));
        }
        // Seven 16-bit fields valued 1 to 7 come first. The flag word then has three bits set, and
        // a zero long fills the rest.
        board.putInt(0x04200000 | 0x01000000).putLong(0);
        receive(controller, 1024, frame(0x02, board));
        BikeBoardRead read = (BikeBoardRead) delivered.get(0);
        assertTrue(read.bike_armed && read.charging && read.brake_applied);
        assertFalse(read.kickstand_down || read.killswitch_stop || read.temp_warning);
        assertEquals(7, read.bike_speed_mph);
    }
}
