/*
 * Holds the bike's identity. The private constructor turns five zero-terminated byte fields into
 * strings, keeps two firmware version numbers and logs every value at debug level.
 * createBikeInfoPacket builds request bytes through BTApiWrapper's GetBikeInfoPacket. toString
 * prints the VIN, make, model and both firmware versions.
 */
package com.valvoro.data.bluetooth.bodytypes;

import android.util.Log;

import com.valvoro.data.bluetooth.BTApiWrapper;

public class BikeInfo extends BaseBody {
	private static final String TAG = "BikeInfo";
	public String vin;
	public String make;
	public String model;
	
	public String mbb_part_num;
	public String bms_part_num;
	
	public int mbb_fw_version;
	public int bms_fw_version;
	   
    private BikeInfo(	final byte[] vin,
					    final byte[] make, 
					    final byte[] model, 
					    final byte[] mbb_part_num, 
					    final byte[] bms_part_num, 
					    final int mbb_fw_version,
					    final int bms_fw_version)
	{
    	int stringEnd;
  	
    	// Each field is cut at its first zero byte, dropping trailing padding, so {65,66,0,0}
    	// becomes "AB". A null array throws NullPointerException inside findEndOfString, and
    	// decoding uses the platform default charset.
    	stringEnd = findEndOfString(vin);	
    	this.vin  	= new String(vin, 0, stringEnd);  
    	
    	stringEnd = findEndOfString(make);
    	this.make   = new String(make, 0, stringEnd);
       
    	stringEnd = findEndOfString(model);
       	this.model  = new String(model, 0, stringEnd);
       
       	stringEnd = findEndOfString(mbb_part_num);
       	this.mbb_part_num = new String(mbb_part_num, 0, stringEnd);
       
       	stringEnd = findEndOfString(bms_part_num);
       	this.bms_part_num = new String(bms_part_num, 0, stringEnd);
       
       	this.mbb_fw_version = mbb_fw_version;
       	this.bms_fw_version = bms_fw_version;

       	Log.d(TAG, "\tVin: " + this.vin);
    	Log.d(TAG, "\tMake: " + this.make);
    	Log.d(TAG, "\tModel: " + this.model);
    	Log.d(TAG, "\tMBB Part Num: " + this.mbb_part_num);
    	Log.d(TAG, "\tBMS Part num: " + this.bms_part_num);
	    Log.d(TAG, "\tMBB FW Version: " + this.mbb_fw_version);
	    Log.d(TAG, "\tBMS FW Version: " + this.bms_fw_version);
    }

	public static BTApiWrapper.ZeroBtPacketBytes createBikeInfoPacket() {
		BTApiWrapper api = BTApiWrapper.getInstance();
		
	    BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
	    api.GetBikeInfoPacket(packet);
	    
	    return packet;
	}
	 
	@Override
	public PacketBodyType getPacketBodyType() {
	     return PacketBodyType.BIKE_INFO;
	}
	
	@Override
	public String toString() {
		// Part numbers are decoded and logged but left out of this text.
		String out = String.format("VIN: %s\n", vin);
		out += String.format("Make: %s\n", make);
		out += String.format("Model: %s\n", model);
		out += String.format("MBB f/w: %d\n", mbb_fw_version);
		out += String.format("BMS f/w: %d\n", bms_fw_version);
	 	
		return out;
	}  
}
