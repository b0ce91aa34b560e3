/*
 * Collects EcuDescription entries in the order they arrive, next to an expected count that is
 * given separately.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import android.util.Log;

import java.util.ArrayList;

public class Ecus extends BaseBody
{
	public int num_of_ecus;
	private ArrayList<EcuDescription> ecus;
	
	public Ecus(int num_of_ecus)
	{
		ecus = new ArrayList<EcuDescription>();
		this.num_of_ecus = num_of_ecus;
		Log.d("ECUS", "Ctor: " +this.num_of_ecus);
	}
	
	public void addEcu(EcuDescription ecu)
	{
		Log.d("ECUS", "addEcu called");
		Log.d("ECUS", "ecu description index = " + ecu.index);
		ecus.add(ecu);
	}
	
	/**
	 * Looks up by list position, not by EcuDescription.index; returns null once index reaches
	 * num_of_ecus, while a negative index, or fewer added entries than the count, throws.
	 */
	public EcuDescription getEcuDescription(int index)
	{
		EcuDescription ed = null;
		
		if( ecus != null && (index < num_of_ecus) )
		{
			ed = ecus.get(index);
		}
		
		return ed;
	}
	
	public int getNumberOfEcus()
	{
		return num_of_ecus;
	}
}
