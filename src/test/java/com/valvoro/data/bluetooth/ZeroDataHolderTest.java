package com.valvoro.data.bluetooth;

import static org.junit.Assert.assertEquals;

import com.valvoro.data.bluetooth.ZeroDataHolder.ModelYear;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZeroDataHolderTest {
    private final ZeroDataHolder holder = ZeroDataHolder.getInstance();

    @After
    public void tearDown() {
        holder.setBikeInfoPacket(null);
        holder.isDemoMode = true;
    }

    private static byte[] text(String value, int size) {
        return Arrays.copyOf(value.getBytes(StandardCharsets.US_ASCII), size);
    }

    private ModelYear yearOf(BTController controller, String mbbPartNumber) throws Exception {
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
        assertEquals(ModelYear.UNKNOWN, holder.getBikeModelYear());
        assertEquals(ModelYear.Y2020, yearOf(controller, "40-08064C"));
        assertEquals(BikeModel.FXS, holder.getBikeModel());
        assertEquals(ModelYear.Y2017, yearOf(controller, "40-08084"));
        assertEquals(ModelYear.Y2016, yearOf(controller, "41-07782A"));
        assertEquals(ModelYear.Y2015, yearOf(controller, "41-07782"));
        assertEquals(ModelYear.Y2022, yearOf(controller, "40-08084e"));
        assertEquals(ModelYear.UNKNOWN, yearOf(controller, "40-08064F"));
    }
}
