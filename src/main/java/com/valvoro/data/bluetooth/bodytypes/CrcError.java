/*
 * Body with no data reported as CRC_ERROR; its constructor body only logs a message.
 */
package com.valvoro.data.bluetooth.bodytypes;

import app.logging.AppLog;

public class CrcError extends BaseBody {
    public CrcError(){
        AppLog.log("CRC CTOR");
    }
  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.CRC_ERROR;
  }
}
