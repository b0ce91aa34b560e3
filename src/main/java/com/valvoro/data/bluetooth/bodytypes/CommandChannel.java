/*
 * Represents a command channel message body and builds outgoing command channel request packets.
 * Each static create method takes the BTApiWrapper singleton, makes an empty ZeroBtPacketBytes,
 * passes it to one wrapper call with its arguments and returns that same object. A received
 * message is kept as a channel number, a status byte, a direction byte and raw text bytes, and the
 * getters decode fields from fixed offsets in text.
 */
package com.valvoro.data.bluetooth.bodytypes;

import android.util.Log;

import com.valvoro.data.bluetooth.BTApiWrapper;
import com.valvoro.data.bluetooth.BTApiWrapper.ZeroBtPacketBytes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command Channel message payload
 */
public class CommandChannel extends BaseBody {

  public static final byte CMD_CH_WR = 0;
  public static final byte CMD_CH_RD = 1;

  public static final int CMD_CH_TEST_MODE_OFF = 0;
  public static final int CMD_CH_TEST_MODE_ON = 1;

  public static final byte CMD_CH_BOOT_BANK_UNDEFINED = 0;
  public static final byte CMD_CH_BOOT_BANK_A = 1;
  public static final byte CMD_CH_BOOT_BANK_B = 2;

  public static final byte CMD_CH_UPDATE_STATUS_RESPONSE_NOT_USED = 0;
  public static final byte CMD_CH_UPDATE_STATUS_RESPONSE_BUSY = 1;
  public static final byte CMD_CH_UPDATE_STATUS_RESPONSE_COMPLETE = 2;
  public static final byte CMD_CH_UPDATE_STATUS_RESPONSE_FAILED = 3;

  public short cmd_ch;
  public byte cmd_ch_status;
  public byte read_write;
  public byte[] text; // a byte by byte array of the payload.

  public CommandChannel(short cmd_ch, byte cmd_ch_status, byte read_write, byte[] text) {
    this.cmd_ch = cmd_ch;
    this.cmd_ch_status = cmd_ch_status;
    this.read_write = read_write;
    this.text = text;

    Log.d("CommandChannel", "Cmd_ch: " + cmd_ch);
    Log.d("CommandChannel", "Cmd_ch_status: " + cmd_ch_status);
    Log.d("CommandChannel", "Read Write: " + read_write);
    for (int i = 0; i < text.length; i++) {
      Log.d("CommandChannel", String.format("Cell %d: %d mV\n", (i + 1), text[i]));
    }
  }

  public static ZeroBtPacketBytes createPerformUpdatePacket() {
    BTApiWrapper btcomm = BTApiWrapper.getInstance();

    ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
    btcomm.GetCmdChPerformUpdatePacket(packet);
    return packet;
  }


  /**
   * The offset byte is passed unchanged to the wrapper's memory read address call.
   */
  public static ZeroBtPacketBytes createMemoryAddressOffsetPacket(byte offset) {
    BTApiWrapper btcomm = BTApiWrapper.getInstance();

    ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
    btcomm.GetCmdChMemReadAddrPacket(packet, offset);
    return packet;
  }

  public static ZeroBtPacketBytes createEcuTestModePacket(byte controlFlag, int index) {
    BTApiWrapper btcomm = BTApiWrapper.getInstance();

    ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
    btcomm.GetCmdChTestModePacket(packet, controlFlag, index);
    return packet;
  }

  public static ZeroBtPacketBytes createEcuActiveBootBankPacket() {
    BTApiWrapper btcomm = BTApiWrapper.getInstance();

    ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
    btcomm.GetCmdChActiveBootBankPacket(packet);
    return packet;
  }

  public static ZeroBtPacketBytes createEcuIndexPacket(int index) {
    BTApiWrapper btcomm = BTApiWrapper.getInstance();

    ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
    // The direction is fixed at CMD_CH_WR (0), so this only ever builds a write request.
    btcomm.GetCmdChEcuIndexPacket(packet, CMD_CH_WR, index);
    return packet;
  }

  public static BTApiWrapper.ZeroBtPacketBytes createUpdateImageInfoPacket(byte imageId,
      byte signatureVerified, byte entryPoint, int imageSize) {
    BTApiWrapper btcomm = BTApiWrapper.getInstance();
    BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
    btcomm.GetCmdChUpdateImageInfoPacket(packet, imageId, signatureVerified, entryPoint, imageSize);
    return packet;
  }

  public static BTApiWrapper.ZeroBtPacketBytes createGetUpdateStatusPacket() {
    BTApiWrapper btcomm = BTApiWrapper.getInstance();
    BTApiWrapper.ZeroBtPacketBytes packet = new BTApiWrapper.ZeroBtPacketBytes();
    btcomm.GetCmdChUpdateStatusPacket(packet);
    return packet;
  }

  public enum DriveParamCommand {
    ECO_TOP_SPEED(0),
    ECO_MAX_TORQUE(1),
    ECO_MAX_REGEN_COAST(2),
    ECO_MAX_REGEN_BRAKE(3);

    int mCode;

    DriveParamCommand(int code) {
      mCode = code;
    }

    public int getCode() {
      return mCode;
    }
  }

  /**
   * The enum constant is replaced by its numeric code, so ECO_MAX_REGEN_COAST is sent as 2
   * together with value.
   */
  public static ZeroBtPacketBytes createDriveParamWritePacket(DriveParamCommand param, int value) {
    BTApiWrapper btcomm = BTApiWrapper.getInstance();

    ZeroBtPacketBytes packet = new ZeroBtPacketBytes();
    btcomm.GetCmdChDriveParamPacket(packet, param.getCode(), value);
    return packet;
  }

  /**
   * Reads the fourth text byte; a byte is sign-extended, so 0xFF returns -1, and a text shorter
   * than four bytes throws ArrayIndexOutOfBoundsException.
   */
  public int getActiveBootBank() {
    return text[3];
  }

  /**
   * Reads text[0..3] as a little-endian int and keeps its upper half by an arithmetic shift, so
   * the result is text[2..3] as a signed 16-bit value: bytes 01 00 2C 01 give 0x012C0001 and then
   * 300. Fewer than four bytes throws BufferUnderflowException.
   */
  public int getDriveParamValue() {
    ByteBuffer buf = ByteBuffer.wrap(text);
    buf.order(ByteOrder.LITTLE_ENDIAN);

    int value = buf.getInt();
    return value >> 16;
  }

  public String getPacketType() {
    ByteBuffer buf = ByteBuffer.wrap(text);
    buf.order(ByteOrder.LITTLE_ENDIAN);

    // Turns the first two text bytes into characters, so bytes 'U','S' yield "US"; a negative byte
    // is not a valid code point and makes String.format throw.
    return String.format("%c%c", text[0], text[1]);
  }

  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.COMMAND_CHANNEL;
  }

  @Override
  public String toString() {
    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append(String.format("cmd_ch: %d\n", cmd_ch));
    strBuilder.append(String.format("cmd_ch_status: %d\n", cmd_ch_status));
    strBuilder.append(String.format("read_write: %d\n", read_write));
    // One line per text byte, numbered from 1 as in the constructor's log.
    for (int i = 0; i < text.length; i++) {
      strBuilder.append(String.format("Cell %d: %d\n", (i + 1), text[i]));
    }
    return strBuilder.toString();
  }
}
