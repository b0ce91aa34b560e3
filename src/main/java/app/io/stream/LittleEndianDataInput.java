/*
 * Reads primitive values from a byte stream low-order byte first. Multi-byte values are filled
 * into a small scratch buffer through DataInputStream.readFully and then assembled here, while
 * single-byte reads, array reads, skipBytes, readLine and readUTF pass straight to
 * DataInputStream.
 */
package app.io.stream;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DataInput that reads multi-byte values in little-endian byte order.
 */
public final class LittleEndianDataInput implements DataInput {

    protected final InputStream stream;
    protected final DataInputStream dataStream;
    /**
     * Scratch space shared by every multi-byte read and sized for a long, so one instance must not
     * be read from two threads at once.
     */
    protected final byte[] buffer;

    public LittleEndianDataInput(InputStream stream){
        this.stream = stream;
        this.dataStream = new DataInputStream(stream);
        buffer = new byte[8];
    }

    public final boolean readBoolean() throws IOException {
        return dataStream.readBoolean();
    }

    public final byte readByte() throws IOException {
        return dataStream.readByte();
    }

    public final char readChar() throws IOException {
        dataStream.readFully(buffer, 0, 2);
        return (char)((buffer[1] & 0xff) << 8 | (buffer[0] & 0xff));
    }

    public final double readDouble() throws IOException {
        // Reuses readLong, so the eight bytes are taken low-order first and then reinterpreted as
        // IEEE 754 bits.
        return Double.longBitsToDouble(readLong());
    }

    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public final void readFully(byte[] b) throws IOException {
        dataStream.readFully(b, 0, b.length);
    }

    public final void readFully(byte[] b, int off, int len) throws IOException {
        dataStream.readFully(b, off, len);
    }

    public final int readInt() throws IOException {
        dataStream.readFully(buffer, 0, 4);
        // buffer[3] is left unmasked because its sign-extended bits are shifted out past bit 31.
        // Bytes 01 00 00 00 give 1, and FF FF FF FF give -1.
        return (buffer[3]) << 24 | (buffer[2] & 0xff) << 16 | (buffer[1] & 0xff) << 8 | (buffer[0] & 0xff);
    }

    public final String readLine() throws IOException {
        return dataStream.readLine();
    }

    public final long readLong() throws IOException {
        dataStream.readFully(buffer, 0, 8);
        // buffer[7] is widened to long before shifting. An int shift by 56 uses only the low five
        // bits of the distance and would move by 24.
        return (long)(buffer[7]) << 56 | (long)(buffer[6] & 0xff) << 48 | (long)(buffer[5] & 0xff) << 40 | (long)(buffer[4] & 0xff) << 32 | (long)(buffer[3] & 0xff) << 24 | (long)(buffer[2] & 0xff) << 16 | (long)(buffer[1] & 0xff) << 8 | (long)(buffer[0] & 0xff);
    }

    public final short readShort() throws IOException {
        dataStream.readFully(buffer, 0, 2);
        // Bytes FF 7F give 0x7FFF, which is 32767; the cast keeps bit 15 as the sign.
        return (short)((buffer[1] & 0xff) << 8 | (buffer[0] & 0xff));
    }

    /**
     * This stays in DataInputStream's format, so its two-byte length prefix is read high byte
     * first, unlike readUnsignedShort.
     */
    public final String readUTF() throws IOException {
        return dataStream.readUTF();
    }

    public final int readUnsignedByte() throws IOException {
        return dataStream.readUnsignedByte();
    }

    public final int readUnsignedShort() throws IOException {
        dataStream.readFully(buffer, 0, 2);
        // Bytes FE FF give 65534; with no cast, the result stays in the range 0 to 65535.
        return (buffer[1] & 0xff) << 8 | (buffer[0] & 0xff);
    }

    public final int skipBytes(int n) throws IOException {
        return dataStream.skipBytes(n);
    }
}
