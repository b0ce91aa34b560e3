/*
 * Empty body that marks a resend packet; building one only logs a debug line.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import timber.log.Timber;

public class Resend extends BaseBody
{
	public Resend()
	{
		Timber.d("RESEND CTOR");
	}
}
