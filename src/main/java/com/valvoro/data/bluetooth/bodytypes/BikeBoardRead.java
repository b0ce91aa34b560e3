/*
 * Holds one main-board reading of motor, controller, current, speed and eco-limit values, plus
 * status flags. The private constructor copies the numbers, decodes six flag bits and logs the raw
 * flag word through AppLog. createBikeBoardReadPacket builds request bytes through BTApiWrapper's
 * GetMainBoardReadPacket, and toString renders the readings and any set flags as text. The public
 * constructor leaves defaults so callers can fill fields directly, as DemoController does.
 */
package com.valvoro.data.bluetooth.bodytypes;

import com.valvoro.data.bluetooth.BTApiWrapper;

import app.logging.AppLog;

public class BikeBoardRead extends BaseBody {


    public short motor_torque_nm;
    public short motor_speed_rpm;
    public short motor_temp_c; 
    public short controller_temp_c;
    public short battery_current_a;
    public short motor_current_a;
    public short bike_speed_mph;
    
    public short max_eco_speed_pct;
    public short max_eco_torque_pct;
    public short max_eco_regen_torque_pct;
    public short max_eco_brake_regen_torque_pct;
    
    public boolean kickstand_down;
    public boolean killswitch_stop;
    public boolean bike_armed;
    public boolean temp_warning;
    public boolean brake_applied; 
	public boolean charging;

    public BikeBoardRead() {
    }
	
    /**
     * flags sits between bike_speed_mph and the four eco percentages, and arguments must follow
     * this order.
     */
    private BikeBoardRead(final short motor_torque_nm,
                         final short motor_speed_rpm, 
                         final short motor_temp_c,
                         final short controller_temp_c,
                         final short battery_current_a,
                         final short motor_current_a,
                         final short bike_speed_mph,
                         final int flags,
                         final short max_eco_speed_pct,
                         final short max_eco_torque_pct,
                         final short max_eco_regen_torque_pct,
                         final short max_eco_brake_regen_torque_pct) {
        this.motor_torque_nm = motor_torque_nm;
        this.motor_speed_rpm = motor_speed_rpm;
        this.motor_temp_c 	 = motor_temp_c;
        this.controller_temp_c = controller_temp_c;
        this.battery_current_a = battery_current_a;
        this.motor_current_a = motor_current_a;
        this.bike_speed_mph = bike_speed_mph;
        
        // Five masks cover bits 0x10000000 to 0x01000000, and charging uses 0x00200000; bits
        // 0x00800000 and 0x00400000 are not read. All masks lie below the sign bit, so "> 0" means
        // the bit is set. For example, 0x05200000 makes bike_armed, brake_applied and charging
        // true.
        this.kickstand_down  		   = ( flags & 0x10000000 ) > 0;
        this.killswitch_stop 		   = ( flags & 0x08000000 ) > 0;
        this.bike_armed     		   = ( flags & 0x04000000 ) > 0;
        this.temp_warning  		   	   = ( flags & 0x02000000 ) > 0;
        this.brake_applied			   = ( flags & 0x01000000 ) > 0;

	 	this.charging = ( flags & 0x00200000) > 0;
 	 	
 	    this.max_eco_speed_pct = max_eco_speed_pct;
 	    this.max_eco_torque_pct = max_eco_torque_pct;
 	    this.max_eco_regen_torque_pct = max_eco_regen_torque_pct;
 	    this.max_eco_brake_regen_torque_pct = max_eco_brake_regen_torque_pct;
        
 	    // %x prints lowercase hex without a prefix, so 0x05200000 logs as "Flag: 5200000".
 	    AppLog.log(String.format("Flag: %x\n", flags));
    }

    public static BTApiWrapper.ZeroBtPacketBytes createBikeBoardReadPacket() {
        BTApiWrapper api = BTApiWrapper.getInstance();

        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        // The fresh packet is filled by the wrapper and returned for the caller to send.
        api.GetMainBoardReadPacket(packet);

        return packet;
    }


    @Override
    public PacketBodyType getPacketBodyType() {
        return PacketBodyType.BIKE_BOARD_READ;
    }

    @Override
    public String toString() {
        StringBuilder body = new StringBuilder();
        
        body.append(String.format("Motor Torque: %d Nm\n", motor_torque_nm));
        body.append(String.format("Motor Speed: %d RPM\n", motor_speed_rpm));
        body.append(String.format("Motor Temp: %d C\n", motor_temp_c));
        body.append(String.format("Controller: %d C\n", controller_temp_c));
        body.append(String.format("Battery Current: %d A\n", battery_current_a));
        body.append(String.format("Motor Current: %d A\n", motor_current_a));
        body.append(String.format("Bike Speed: %d MPH\n", bike_speed_mph));
  
        // Only true flags add a line. charging and the eco percentages are not printed.
        if(kickstand_down)
        	body.append("Kickstand Down\n");
        
        if(killswitch_stop)
        	body.append("Kill Switch Stop\n");
        
        if(bike_armed)
        	body.append("Bike Armed\n");
        
        if(temp_warning)
        	body.append("Temperature Warning\n");
        
        if(brake_applied)
        	body.append("Brake Applied\n");
        
        return body.toString();
    }
    
}
