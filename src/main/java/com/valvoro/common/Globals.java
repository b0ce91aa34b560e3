/*
 * Holds shared mutable statics: a dp-to-pixel ratio starting at 0 and number formats with fixed 1,
 * 2 or 3 decimal places.
 */
package com.ValvoRo.common;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Globals {
	public static float				gDpToPixelRatio			= 0;
	
	public static NumberFormat		gFormatter1DecimalPlace	= new DecimalFormat( "#0.0" );
	public static NumberFormat		gFormatter2DecimalPlaces	= new DecimalFormat( "#0.00" );
	public static NumberFormat		gFormatter3DecimalPlaces	= new DecimalFormat( "#0.000" );
}
