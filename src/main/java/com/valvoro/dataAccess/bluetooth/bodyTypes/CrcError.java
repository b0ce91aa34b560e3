/*
 * Carries no data; constructing one only writes a debug log line.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import timber.log.Timber;

public class CrcError extends BaseBody {

    public CrcError() {
        Timber.d("CRC CTOR");
    }
}
