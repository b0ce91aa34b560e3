/*
 * Base for decoded packet bodies, each naming its PacketBodyType. findEndOfString measures
 * zero-terminated byte fields, and EmptyBody prints a subclass header with a byte count.
 */
package com.valvoro.data.bluetooth.bodytypes;

public abstract class BaseBody {

	protected int findEndOfString(byte[] data){
		// For example, {65,66,0,67} gives 2.
		for(int i = 0; i < data.length; i++){
			if(data[i] == (byte)0x00){
				return i;
			}
		}
		//If a null was never found, just read the entire string.
		return data.length;
	}
    public abstract PacketBodyType getPacketBodyType();

    public static abstract class EmptyBody extends BaseBody {
        long size;

        protected EmptyBody(final int size) {
            this.size = size;
        }

        protected abstract String MessageHeader();

        @Override
        public String toString() {
            return String.format("%s, Size: %d bytes", MessageHeader(), size);
        }
    }
}
