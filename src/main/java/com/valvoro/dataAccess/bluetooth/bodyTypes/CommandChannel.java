/*
 * Represents a command-channel message: a channel number, a status byte, a read/write byte and raw
 * text bytes, with helpers that read fields from the start of the text. Static factory methods
 * each build a request packet by handing a new ZeroBtPacketBytes to one BTApiWrapper singleton
 * call, covering drive parameters, ECU index and test mode, boot bank, update image info, memory
 * address, update start and update status. Constants give the read/write codes, boot bank ids,
 * test mode values and update status responses.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

import android.util.Log;

import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;
import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper.ZeroBtPacketBytes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CommandChannel extends BaseBody {

    public static final byte CMD_CH_RD = 1;
    public static final byte CMD_CH_WR = 0;

    public static final byte CMD_CH_BOOT_BANK_UNDEFINED = 0;
    public static final byte CMD_CH_BOOT_BANK_A = 1;
    public static final byte CMD_CH_BOOT_BANK_B = 2;

    public static final int CMD_CH_TEST_MODE_ON = 1;
    public static final int CMD_CH_TEST_MODE_OFF = 0;

    public short cmd_ch;
    public byte cmd_ch_status;
    public byte read_write;
    public byte[] text;
    public static final byte CMD_CH_UPDATE_STATUS_RESPONSE_NOT_USED = 0;
    public static final byte CMD_CH_UPDATE_STATUS_RESPONSE_BUSY = 1;
    public static final byte CMD_CH_UPDATE_STATUS_RESPONSE_COMPLETE = 2;
    public static final byte CMD_CH_UPDATE_STATUS_RESPONSE_FAILED = 3;

    /**
     * Keeps the text array reference and logs each byte as a signed value; text must not be null,
     * since its length is read here.
     */
    public CommandChannel(short cmd_ch, byte cmd_ch_status, byte read_write, byte[] text) {
        this.cmd_ch = cmd_ch;
        this.cmd_ch_status = cmd_ch_status;
        this.read_write = read_write;
        this.text = text;

        Log.d("CommandChannel", "Cmd_ch: " + cmd_ch);
        Log.d("CommandChannel", "Cmd_ch_status: " + cmd_ch_status);
        Log.d("CommandChannel", "Read Write: " + read_write);
        for (int i = 0; i < text.length; i++) {
            Log.d("CommandChannel", String.format("Cell %d: %d mV\n", i + 1, text[i]));
        }

    }

    /**
     * Returns the first two text bytes as two characters; text must hold at least two bytes, or an
     * index exception is thrown.
     */
    public String getPacketType() {
        ByteBuffer buf = ByteBuffer.wrap(text);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        return String.format("%c%c", text[0], text[1]);
    }
    /**
     * Reads the first four text bytes as a little-endian int and shifts right by 16 keeping the
     * sign, so the result comes from bytes 2 and 3; for bytes 00 00 2C 01 the int is 0x012C0000
     * and the value is 300. Fewer than four bytes throws a BufferUnderflowException.
     */
    public int getDriveParamValue() {
        ByteBuffer buf = ByteBuffer.wrap(text);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        return buf.getInt() >> 16;  // Move the upper 16 bits to lower 16 bits
    }

    /**
     * Returns the fourth text byte sign-extended to int, which can be compared with the
     * CMD_CH_BOOT_BANK constants; text needs at least four bytes.
     */
    public int getActiveBootBank() {
        return text[3];
    }

    /**
     * Maps each drive parameter to the numeric code passed to the wrapper, 0 through 3 in
     * declaration order.
     */
    public enum DriveParamCommand {
        ECO_TOP_SPEED(0),
        ECO_MAX_TORQUE(1),
        ECO_MAX_REGEN_COAST(2),
        ECO_MAX_REGEN_BRAKE(3);

        public int getCode() {
            return mCode;
        }

        int mCode;
        DriveParamCommand(int code) {
            mCode = code;
        }
    }

    /**
     * Passes the enum's stored code, not its ordinal, along with the value unchanged.
     */
    public static ZeroBtPacketBytes createDriveParamWritePacket(DriveParamCommand paramType, int value) {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetCmdChDriveParamPacket(packet, paramType.getCode(), value);
        return packet;
    }
    /**
     * The wrapper call always receives a fixed byte 0 ahead of the index.
     */
    public static ZeroBtPacketBytes createEcuIndexPacket(int ecuIndex) {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetCmdChEcuIndexPacket(packet, (byte)0, ecuIndex);
        return packet;
    }

    public static ZeroBtPacketBytes createEcuTestModePacket(byte readWrite, int testModeOnOff) {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetCmdChTestModePacket(packet, readWrite, testModeOnOff);
        return packet;
    }

    public static ZeroBtPacketBytes createEcuActiveBootBankPacket() {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetCmdChActiveBootBankPacket(packet);
        return packet;
    }

    public static ZeroBtPacketBytes createUpdateImageInfoPacket(byte readWrite, byte ecuTargetBank, byte mbbWriteBank, int imageSize) {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetCmdChUpdateImageInfoPacket(packet, readWrite, ecuTargetBank, mbbWriteBank, imageSize);
        return packet;
    }

    public static ZeroBtPacketBytes createMemoryAddressOffsetPacket(byte readWrite) {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetCmdChMemReadAddrPacket(packet, readWrite);
        return packet;
    }

    public static ZeroBtPacketBytes createPerformUpdatePacket() {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetCmdChPerformUpdatePacket(packet);
        return packet;
    }

    public static ZeroBtPacketBytes createGetUpdateStatusPacket() {
        BTApiWrapper apiWrapper = BTApiWrapper.getInstance();

        ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
        apiWrapper.GetCmdChUpdateStatusPacket(packet);
        return packet;
    }

    @Override
    public String toString() {
        StringBuilder strReturn = new StringBuilder();

        strReturn.append(String.format("cmd_ch: %d\n", cmd_ch));
        strReturn.append(String.format("cmd_ch_status: %d\n", cmd_ch_status));
        strReturn.append(String.format("read_write: %d\n", read_write));
        // Lists every text byte as a signed decimal, numbered from 1.
        for (int i = 0; i < text.length; i++) {
            strReturn.append(String.format("Cell %d: %d\n", i + 1, text[i]));
        }
        return strReturn.toString();
    }
}
