/*
 * Body with no data reported as RESEND; its constructor body only logs a message.
 */
package com.valvoro.data.bluetooth.bodytypes;

import app.logging.AppLog;

public class Resend extends BaseBody {

    public Resend(){
        AppLog.log("RESEND CTOR");
    }

  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.RESEND;
  }
}
