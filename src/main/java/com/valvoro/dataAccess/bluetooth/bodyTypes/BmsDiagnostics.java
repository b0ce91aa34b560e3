/*
 * BMS diagnostics body: flag decoding and payload storage come from DiagnosticsBaseBody, and the
 * static factory fills a fresh packet through the wrapper's GetBmsDiagPacket call.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;
import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper.ZeroBtPacketBytes;

public class BmsDiagnostics extends DiagnosticsBaseBody {

    private BmsDiagnostics(int diag_flags, byte[] payload) {
        super(diag_flags, payload);
    }

    public static ZeroBtPacketBytes createBmsDiagnosticsPacket() {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetBmsDiagPacket(packet);
        return packet;
    }
}
