/*
 * Checks two things on the shared ZeroDataHolder. First, which model year it derives from the
 * mbbPartNumber field of a bike info frame. Second, that once the last subscriber leaves, its
 * polling stops and queued commands are not sent. Frames are built and fed with BTControllerTest's
 * helpers.
 */
package com.valvoro.data.bluetooth;

import static org.junit.Assert.assertEquals;

import com.valvoro.data.bluetooth.ZeroDataHolder.ModelYear;
import com.valvoro.data.bluetooth.bodytypes.CommandChannel;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ZeroDataHolderTest {
    private final ZeroDataHolder holder = ZeroDataHolder.getInstance();

    @After
    public void tearDown() {
        holder.setBikeInfoPacket(null);
        // The holder is a singleton shared by every test, so afterwards the info packet is cleared
        // and demo mode is turned back on.
        holder.isDemoMode = true;
    }

    private static byte[] text(String value, int size) {
        // Encodes the value as ASCII bytes, zero padded or cut to the fixed field size.
        return Arrays.copyOf(value.getBytes(StandardCharsets.US_ASCII), size);
    }

    private ModelYear yearOf(BTController controller, String mbbPartNumber) throws Exception {
        // The payload is a 20-byte field, four 16-byte fields and two ints, 92 bytes in all. Only
        // the fourth 16-byte field changes between calls.
        ByteBuffer info = BTControllerTest.payload().put(text("538AB1234567", 20)).put(text("ValvoRo", 16))
                .put(text("FXS", 16)).put(text(mbbPartNumber, 16)).put(text("40-08028", 16)).putInt(1).putInt(2);
        BTControllerTest.receive(controller, 1024, BTControllerTest.frame(0x03, info));
        return holder.getBikeModelYear();
    }

    @Test
    public void theModelYearComesFromTheWholeMbbPartNumberInAnyCase() throws Exception {
        BTController controller = BTController.getInstance(RuntimeEnvironment.getApplication());
        controller.setMessageListener(holder);
        holder.isDemoMode = false;
        // With no info packet yet, the year is UNKNOWN.
        assertEquals(ModelYear.UNKNOWN, holder.getBikeModelYear());
        assertEquals(ModelYear.Y2020, yearOf(controller, "40-08064C"));
        assertEquals(BikeModel.FXS, holder.getBikeModel());
        assertEquals(ModelYear.Y2017, yearOf(controller, "40-08084"));
        assertEquals(ModelYear.Y2016, yearOf(controller, "41-07782A"));
        assertEquals(ModelYear.Y2015, yearOf(controller, "41-07782"));
        // The letter after the digits counts, so the same digits give different years with and
        // without it. An unmatched suffix gives UNKNOWN.
        assertEquals(ModelYear.Y2022, yearOf(controller, "40-08084e"));
        assertEquals(ModelYear.UNKNOWN, yearOf(controller, "40-08064F"));
    }

    /** A one-time listener that got its answer no longer counts: polling ends with the last listener. */
    @Test
    public void pollingStopsWhenTheLastListenerLeavesAfterAOneTimeAnswer() throws Exception {
        Host.freshProcess();
        ZeroDataHolder data = ZeroDataHolder.getInstance();
        BTController controller = BTController.getInstance(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        controller.onSessionOpened("00:11:22:33:44:55", sent);
        ControllerHolder.getInstance().setController(controller);
        // The listener ignores its packets; it serves only as the key that subscribe and
        // unsubscribe match.
        ControllerInterface.MessageListener screen = packet -> { };
        data.subscribeOneTime(PacketBodyType.ECUS, screen);
        data.subscribe(PacketBodyType.BATTERY_STATUS, screen);
        // Replies arrive for both subscriptions. After the battery one is unsubscribed, the
        // one-time listener is the only one left.
        BTControllerTest.receive(controller, 1024, BTControllerTest.frame(0x03, BTControllerTest.payload().put(new byte[92])),
                BTControllerTest.frame(0x09, BTControllerTest.payload().put((byte) 0)));
        data.unsubscribe(PacketBodyType.BATTERY_STATUS, screen);
        Host.waitFor(200);
        sent.reset();
        // a queued write goes out only while polling runs
        data.sendCommandChannelDriveParamPacket(CommandChannel.DriveParamCommand.ECO_TOP_SPEED, 80);
        Host.waitFor(1500);
        // Nothing is written in 1.5 s after the reset, which shows polling stopped and the queued
        // command stayed unsent.
        assertEquals(0, sent.size());
        // Puts the demo controller back and closes the session so later tests do not inherit this
        // live controller.
        ControllerHolder.getInstance().setController(DemoController.getInstance());
        controller.onSessionClosed(false);
    }
}
