/*
 * Serves the controller interface without any Bluetooth link, through one shared instance that
 * always reports itself connected and hands out packets filled once with fixed sample values. The
 * constructor fills a power pack and copies its capacity, voltage and charge fields into the
 * battery status packet, so the two agree. The board packet gets fixed values, and the dash packet
 * keeps its defaults. Connect, disconnect and every send method do nothing, and the stored message
 * listener is not called anywhere in this class.
 */
package com.ValvoRo.dataAccess.demoMode;

import com.ValvoRo.dataAccess.ControllerInterface;
import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BatteryStatus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.DashStatus3;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketVersion;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PowerPack;

public class DemoController implements ControllerInterface
{

    private PowerPack       mPowerPack;
    private BatteryStatus   mBatteryPack;
    private BikeBoardRead   mBikeBoardPack;
    private DashStatus3     mDashStatus3Pack;
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static DemoController instance = null;

    private MessageListener listener;
    private         PacketVersion mVersionPack = new PacketVersion(123);


    /**
     * Returns the single instance of the DemoController, creating it if necessary
     */
    public static DemoController getInstance()
    {
        if (instance == null)
        {
            instance = new DemoController();
        }
        return instance;
    }

    /**
     * Builds the demo packets with fixed sample values
     */
    private DemoController()
    {
        mPowerPack = new PowerPack();
        /* battery_current_a;                       Instantaneous battery current (amps) */
        mPowerPack.battery_current_a = 10;
        /* pack_voltage_mv;                         Pack voltage (mV) */
        mPowerPack.pack_voltage_mv = 108000;
        /* pack_capacity_remaining_ah;              Remaining pack capacity (Ah) */
        mPowerPack.pack_capacity_remaining_ah = 69;
        /* pack_capacity_ah;                        Pack capacity (Ah) */
        mPowerPack.pack_capacity_ah = 80;
        /* state_of_charge_pct;                     SOC (Remaining capacity / total capacity) */
        mPowerPack.state_of_charge_pct = 87;
        /* num_charge_cycles;                       Number of pack charge cycles */
        mPowerPack.num_charge_cycles = 52;
        /* cell_volatage_mv;                        Individual cell voltage (mv) */
        mPowerPack.cell_volatage_mv = new short[28];
        // All 28 cell entries are zeroed, then only cell 0 is set to 5, so cells 1 to 27 read 0.
        for (int i = 0; i < mPowerPack.cell_volatage_mv.length; i++)
        {
            mPowerPack.cell_volatage_mv[i] = 0;
        }
        mPowerPack.cell_volatage_mv[0] = 5;
        /* pack_temp_c;                             BMS board temp (deg C) */
        mPowerPack.pack_temp_c = new short[8];
        // The same pattern applies to the 8 temperature slots: only slot 0 is non-zero, at 30.
        for (int i = 0; i < mPowerPack.pack_temp_c.length; i++)
        {
            mPowerPack.pack_temp_c[i] = 0;
        }
        mPowerPack.pack_temp_c[0] = 30;

        mBatteryPack = new BatteryStatus();
        // Copied from the power pack so both packets report 80 Ah capacity, 69 Ah remaining,
        // 108000 mV and 87 percent charge.
        mBatteryPack.pack_capacity_ah = mPowerPack.pack_capacity_ah;
        mBatteryPack.pack_capacity_remaining_ah = mPowerPack.pack_capacity_remaining_ah;
        mBatteryPack.pack_voltage_mv = mPowerPack.pack_voltage_mv;
        mBatteryPack.state_of_charge_pct = mPowerPack.state_of_charge_pct;
        // These three values exist only in the battery status packet and have no power pack
        // counterpart.
        mBatteryPack.distance_traveled_miles = 2542;
        mBatteryPack.total_power_used_kw = 225;
        mBatteryPack.avg_pwr_over_dist_kw_mile = 2;

        mBikeBoardPack = new BikeBoardRead();
        mBikeBoardPack.bike_armed = false;
        // The board packet reports the bike as not armed, with fixed motor and controller readings
        // and eco limits.
        mBikeBoardPack.motor_torque_nm = 42;
        mBikeBoardPack.motor_temp_c = 35;
        mBikeBoardPack.controller_temp_c = 32;
        mBikeBoardPack.motor_speed_rpm = 2000;
        mBikeBoardPack.max_eco_speed_pct = 70;
        mBikeBoardPack.max_eco_torque_pct = 40;
        mBikeBoardPack.max_eco_regen_torque_pct = 66;
        mBikeBoardPack.max_eco_brake_regen_torque_pct = 100;

        // Keeps whatever defaults the DashStatus3 constructor gives.
        mDashStatus3Pack = new DashStatus3();

    }

    @Override
    public void setMessageListener(MessageListener messageListener)
    {
        // Only stored; no method in this class calls the listener.
        listener = messageListener;
    }

    @Override
    public void connect()
    {

    }

    @Override
    public void disconnect()
    {

    }

    @Override
    public boolean isConnected()
    {
        // Reports connected even though connect() does nothing, so callers proceed as if a link
        // exists.
        return true;
    }

    /**
     * @return power pack data
     */
    public PowerPack getPowerPackPacket()
    {
        // Each getter returns the same shared object on every call, so a caller that edits its
        // fields changes what every later caller sees.
        return mPowerPack;
    }


    /**
     * @return Battery status packet data
     */
    public BatteryStatus getBatteryStatusPacket()
    {
        return mBatteryPack;
    }

    /**
     * @return BikeBoardRead packet data
     */
    public BikeBoardRead getBikeBoardReadPacket()
    {
        return mBikeBoardPack;
    }

    /**
     * @return dashStatus3 packet data
     */
    public DashStatus3 getDashStatus3Packet()
    {
        return mDashStatus3Pack;
    }

    /**
     * This and every Send method below have empty bodies, so outgoing packets are dropped without
     * error.
     */
    @Override
    public void sendMessage(BTApiWrapper.ZeroBtPacketBytes packet)
    {

    }

    @Override
    public void SendNullPacket()
    {

    }

    @Override
    public void SendVersionPacket()
    {

    }

    @Override
    public void SendReSendPacket()
    {

    }

    @Override
    public void SendBMSDiagRestartPacket()
    {

    }

    @Override
    public void SendResetEEPROMPointerPacket(int eeprom_adr)
    {

    }

    @Override
    public void SendEcusPacket()
    {

    }

    @Override
    public void SendProtocolVersionPacket(int version)
    {

    }

    @Override
    public void SendBMS1DiagRestartPacket()
    {

    }

    @Override
    public void SendDashStatus1Packet()
    {

    }

    @Override
    public void SendDashStatus2Packet()
    {

    }

    @Override
    public void SendDashStatus3Packet()
    {

    }
}
