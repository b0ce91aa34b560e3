/*
 * BMS diagnostics body. Construction passes the size and raw bytes to DiagnosticsBaseBody, and
 * createBmsDiagnosticsPacket fills a request packet through BTApiWrapper's GetBmsDiagPacket.
 */
package com.valvoro.data.bluetooth.bodytypes;

import com.valvoro.data.bluetooth.BTApiWrapper;

public class BmsDiagnostics extends DiagnosticsBaseBody {

    private BmsDiagnostics(int size, byte[] data) {
		super(size, data);
	}

	public static BTApiWrapper.ZeroBtPacketBytes createBmsDiagnosticsPacket() {
		BTApiWrapper api = BTApiWrapper.getInstance();

        BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
        api.GetBmsDiagPacket(packet);

        return packet;
    }

    @Override
    public PacketBodyType getPacketBodyType() {
        return PacketBodyType.BMS_DIAGNOSTICS;
    }
}
