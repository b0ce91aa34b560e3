/*
 * Stands in for a live controller with fixed sample data. getInstance builds one shared
 * DemoController on first use, and its private constructor fills the PowerPack, BatteryStatus and
 * BikeBoardRead objects with preset values. The getters return those same objects rather than
 * copies, so a change one caller makes is seen by every later caller. The connect, disconnect and
 * send calls from ControllerInterface return at once, and isConnected reports true.
 */
package com.valvoro.data.bluetooth;

import com.valvoro.data.bluetooth.bodytypes.BatteryStatus;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.DashStatus1;
import com.valvoro.data.bluetooth.bodytypes.DashStatus2;
import com.valvoro.data.bluetooth.bodytypes.DashStatus3;
import com.valvoro.data.bluetooth.bodytypes.PacketVersion;
import com.valvoro.data.bluetooth.bodytypes.PowerPack;

public class DemoController implements ControllerInterface {

	/**
	 * Set by the first getInstance call; every later call returns this same object.
	 */
	private static DemoController instance = null;
	
	private PowerPack mPowerPack;
	private BatteryStatus mBatteryPack;
	private BikeBoardRead mBikeBoardPack;
	private PacketVersion mVersionPack;
	private DashStatus1 mDashStatus1Pack;
	private DashStatus2 mDashStatus2Pack;
	private DashStatus3 mDashStatus3Pack;
	/**
	 * Holds the last listener passed to setMessageListener, replacing any earlier one.
	 */
	private MessageListener listener;
		
	/**
	 * Creating a controller into demo mode.. Create some data and 
	 *	set some flags
	 */
	private DemoController(){
		mVersionPack = new PacketVersion(123);
		
		mPowerPack = new PowerPack();
		mPowerPack.battery_current_a = 10;
		mPowerPack.pack_voltage_mv = 108000;
		
		// Worked sample: the pack reports 108000 mV, with 69 of 80 Ah remaining and 87% charge.
		// BatteryStatus below copies these four values so both packets agree.
		mPowerPack.pack_capacity_remaining_ah = 69;
		mPowerPack.pack_capacity_ah = 80;
		mPowerPack.state_of_charge_pct = (byte) 87;
		mPowerPack.num_charge_cycles = 52;
		
		// All 28 cell entries end up 0 except index 0, which is 5.
		mPowerPack.cell_volatage_mv = new short[28];
		for(int i = 0; i < 28; i++)
			mPowerPack.cell_volatage_mv[i] = 0; 
		mPowerPack.cell_volatage_mv[0] = 5;
		
		// All 8 temperature entries end up 0 except index 0, which is 30.
		mPowerPack.pack_temp_c = new short[8];
		for(int i = 0; i < 8; i++)
			mPowerPack.pack_temp_c[i] = 0; 
		mPowerPack.pack_temp_c[0] = 30;
		
		// Capacity, remaining capacity, voltage and charge come from mPowerPack. pack_temp_c is
		// not copied and stays null, and BatteryStatus.toString skips a null array.
		mBatteryPack=  new BatteryStatus();
		mBatteryPack.pack_capacity_ah = mPowerPack.pack_capacity_ah;
		mBatteryPack.pack_capacity_remaining_ah = mPowerPack.pack_capacity_remaining_ah;
		mBatteryPack.pack_voltage_mv = mPowerPack.pack_voltage_mv;
		mBatteryPack.state_of_charge_pct = mPowerPack.state_of_charge_pct;
		mBatteryPack.distance_traveled_miles = 2542;
		mBatteryPack.total_power_used_kw = 225;
		mBatteryPack.avg_pwr_over_dist_kw_mile = 2;
		
		// With bike_armed false, BikeBoardRead.toString leaves out the "Bike Armed" line.
		mBikeBoardPack = new BikeBoardRead();
		mBikeBoardPack.bike_armed = false;
		mBikeBoardPack.motor_torque_nm = 42;
		mBikeBoardPack.motor_temp_c = 35;
		mBikeBoardPack.controller_temp_c = 32;
		mBikeBoardPack.motor_speed_rpm = 2000;
		mBikeBoardPack.max_eco_speed_pct = 70;
		mBikeBoardPack.max_eco_torque_pct = 40;
		mBikeBoardPack.max_eco_regen_torque_pct = 66;
		mBikeBoardPack.max_eco_brake_regen_torque_pct = 100;
		
		// DashStatus2 and DashStatus3 keep their default field values. mDashStatus1Pack is not
		// assigned here, so getDashStatus1Packet returns null.
		mDashStatus2Pack = new DashStatus2();
		
		mDashStatus3Pack = new DashStatus3();

	}
	
	public static DemoController getInstance(){
		if(instance == null){
			instance = new DemoController();
		}
		
		return instance;
	}
	
	@Override
	public void connect() {
		return;		
	}

	@Override
	public void disconnect() {
		return;		
	}

	@Override
	public void setMessageListener(MessageListener listener) {
		this.listener = listener;
	}

	/**
	 * This and each Send method below discard the request: nothing is sent or queued, and the
	 * preset data is not altered.
	 */
	@Override
	public void sendMessage(BTApiWrapper.ZeroBtPacketBytes bytes) {
		return;
		
	}
	
	/**
	 * Returns true so callers proceed as if a link were up, even though connect did nothing.
	 */
	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
	public void SendResetEEPROMPointerPacket(int value) {
		return;
		
	}

	@Override
	public void SendEcusPacket() {
		return;
		
	}
	
	@Override
	public void SendDashStatus1Packet() {
		return;
		
	}
	
	@Override
	public void SendDashStatus2Packet() {
		return;
		
	}
	
	@Override
	public void SendDashStatus3Packet() {
		return;
		
	}
	
	@Override
	public void SendBMSDiagRestartPacket() {
		return;
		
	}
	
	@Override
	public void SendBMS1DiagRestartPacket() {
		return;
		
	}

	@Override
	public void SendNullPacket() {
		return;
		
	}

	@Override
	public void SendVersionPacket() {
		return;
		
	}

	@Override
	public void SendProtocolVersionPacket(int version) {
		return;
		
	}

	@Override
	public void SendReSendPacket() {
		return;
		
	}
	
	public BatteryStatus getBatteryStatusPacket(){
		return mBatteryPack;
	}
	
	public BikeBoardRead getBikeBoardReadPacket(){
		return mBikeBoardPack;
	}

	public DashStatus1 getDashStatus1Packet(){
		return mDashStatus1Pack;
	}
	
	public DashStatus2 getDashStatus2Packet(){
		return mDashStatus2Pack;
	}
	
	public DashStatus3 getDashStatus3Packet(){
		return mDashStatus3Pack;
	}

	public PowerPack getPowerPackPacket(){
		return mPowerPack;
	}
}
