/*
 * Holds one main board reading: torque, speed, temperatures, currents, eco limit percentages and
 * six state flags taken from one flag word. The private constructor stores the numbers as given,
 * masks out the flags and writes the raw word to the debug log in hex, while the no-arg
 * constructor leaves everything at defaults. createBikeBoardReadPacket builds the matching request
 * through the BTApiWrapper singleton.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;
import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper.ZeroBtPacketBytes;

import timber.log.Timber;

public class BikeBoardRead extends BaseBody {
    public short motor_torque_nm;
    public short motor_speed_rpm;
    public short motor_temp_c;
    public short controller_temp_c;
    public short battery_current_a;
    public short motor_current_a;
    public short bike_speed_mph;
    public boolean kickstand_down;
    public boolean killswitch_stop;
    public boolean bike_armed;
    public boolean temp_warning;
    public boolean brake_applied;
    public boolean charging;
    public short max_eco_speed_pct;
    public short max_eco_torque_pct;
    public short max_eco_regen_torque_pct;
    public short max_eco_brake_regen_torque_pct;

    private BikeBoardRead(short motor_torque_nm, short motor_speed_rpm, short motor_temp_c, short controller_temp_c,
                          short battery_current_a, short motor_current_a, short bike_speed_mph, int mbb_flags,
    short max_eco_speed_pct, short max_eco_torque_pct, short max_eco_regen_torque_pct, short max_eco_brake_regen_torque_pct) {
        this.motor_torque_nm = motor_torque_nm;
        this.motor_speed_rpm = motor_speed_rpm;
        this.motor_temp_c = motor_temp_c;
        this.controller_temp_c = controller_temp_c;
        this.battery_current_a = battery_current_a;
        this.motor_current_a = motor_current_a;
        this.bike_speed_mph = bike_speed_mph;
        // A flag is true when its bit is set, and bits 0x00800000 and 0x00400000 are not read. For
        // example 0x14200000 gives kickstand_down, bike_armed and charging true and the other
        // three false.
        kickstand_down = (mbb_flags & 0x10000000) > 0;
        killswitch_stop = (mbb_flags & 0x08000000) > 0;
        bike_armed = (mbb_flags & 0x04000000) > 0;
        temp_warning = (mbb_flags & 0x02000000) > 0;
        brake_applied = (mbb_flags & 0x01000000) > 0;
        charging = (mbb_flags & 0x00200000) > 0;
        this.max_eco_speed_pct = max_eco_speed_pct;
        this.max_eco_torque_pct = max_eco_torque_pct;
        this.max_eco_regen_torque_pct = max_eco_regen_torque_pct;
        this.max_eco_brake_regen_torque_pct = max_eco_brake_regen_torque_pct;
        // Logs the whole flag word, including bits that are not mapped to any field.
        Timber.d(String.format("Flag: %x\n", mbb_flags));
    }

    public BikeBoardRead() {}

    /**
     * Creates an empty packet, has the wrapper fill it through GetMainBoardReadPacket, and returns
     * that same object.
     */
    public static ZeroBtPacketBytes createBikeBoardReadPacket() {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetMainBoardReadPacket(packet);
        return packet;
    }

    @Override
    public String toString() {
        StringBuilder strReturn = new StringBuilder();

        strReturn.append(String.format("Motor Torque: %d Nm\n", motor_torque_nm));
        strReturn.append(String.format("Motor Speed: %d RPM\n", motor_speed_rpm));
        strReturn.append(String.format("Motor Temp: %d C\n", motor_temp_c));
        strReturn.append(String.format("Controller: %d C\n", controller_temp_c));
        strReturn.append(String.format("Battery Current: %d A\n", battery_current_a));
        strReturn.append(String.format("Motor Current: %d A\n", motor_current_a));
        strReturn.append(String.format("Bike Speed: %d MPH\n", bike_speed_mph));

        // Only set flags add a line, and only five of the six flags are covered; charging and the
        // four eco percentages never appear in this text.
        if (kickstand_down) strReturn.append("Kickstand Down\n");

        if (killswitch_stop) strReturn.append("Kill Switch Stop\n");
        if (bike_armed) strReturn.append("Bike Armed\n");
        if (temp_warning) strReturn.append("Temperature Warning\n");
        if (brake_applied) strReturn.append("Brake Applied\n");
        return strReturn.toString();
    }
}
