/*
 * Wraps a protocol version number and prints it; among the MYxx_PRVR reference values, years 15
 * and 16 share one value, as do 17 and 18.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

public class PacketVersion extends BaseBody
{
	public int version;

	public static final int MY13_PRVR	=	1080;
	public static final int MY14_PRVR	=	5120;
	public static final int MY15_PRVR	=	5432;
	public static final int MY16_PRVR	=	5432;
	public static final int MY17_PRVR	=	5888;
	public static final int MY18_PRVR	=	5888;

	public PacketVersion(int version)
	{
		this.version = version;
	}
	
	@Override
	public String toString()
	{		
		return String.format("Protocol Version: %d", version);
	}
}
