/*
 * Holds one ECU's identity as received over Bluetooth: index, model year value, hardware and
 * firmware part numbers with revisions, and a dealer-update flag that callers set later. The
 * constructor turns zero-terminated byte arrays into strings. The has...Index methods compare the
 * index with fixed slot numbers.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import android.util.Log;

public class EcuDescription
{
	public int index;
	public int model_year_x_10;
	public String hw_part_number;
	public int hw_part_rev;
	public String fw_part_number;
	public int fw_part_rev;
	public boolean requiresDealerUpdate = false;
	
	private static final int mbb_ecu_index = 6;
	
	public EcuDescription(int index,
						  int model_year_x_10,
						  byte[] arg_hw_part_number,
						  int hw_part_rev,
						  byte[] arg_fw_part_number,
						  int fw_part_rev)
	{
		Log.d("ECUS", "Index: " + index);
		this.index = index;
		this.model_year_x_10 = model_year_x_10;

		// The string stops at the first zero byte and is decoded with the platform default
		// charset; a null array throws.
		hw_part_number = new String(arg_hw_part_number, 0, findEndOfString(arg_hw_part_number));
		this.hw_part_rev = hw_part_rev;

		fw_part_number = new String(arg_fw_part_number, 0, findEndOfString(arg_fw_part_number));
		this.fw_part_rev = fw_part_rev;
		
		Log.d("ECUS", "\tModel Year: " + model_year_x_10);
		Log.d("ECUS", "\tHW Part Number: " + hw_part_number);
		Log.d("ECUS", "\tHW Part Rev: " + hw_part_rev);
		Log.d("ECUS", "\tFW Part Number: " + fw_part_number);
		Log.d("ECUS", "\tFW Part Rev: " + fw_part_rev);
	}
	
	public boolean hasMbbIndex()
	{
		return index == mbb_ecu_index;
	}
	
	public static int getMbbIndex()
	{
		return mbb_ecu_index;
	}
	
	private static final int bms_0_ecu_index = 8;
	
	public boolean hasBms0Index()
	{
		return index == bms_0_ecu_index;
	}
	
	private static final int bms_1_ecu_index = 9;
	
	public boolean hasBms1Index()
	{
		return index == bms_1_ecu_index;
	}
	
	public boolean requiresDealerUpdate()
	{
		return requiresDealerUpdate;
	}
	
	public void setRequiresDealerUpdate(boolean requiresDealerUpdate)
	{
		this.requiresDealerUpdate = requiresDealerUpdate;
	}

	/**
	 * Returns the position of the first zero byte, or the array length when there is none; e.g.
	 * {'A','B',0,'C'} gives 2, so the string becomes "AB".
	 */
	private int findEndOfString(byte[] array)
	{
		int rval = (int) array.length;

		// Parsing through the array to ensure we find the zero-terminator
		for(int i = 0; i < array.length; ++i)
		{
			if(array[i] == 0) {
				rval = i;
				break;
			}
		}

		return rval;
	}
}
