/*
 * Base for Bluetooth body types: a zero-terminator helper for byte strings, and EmptyBody, which
 * prints a subclass header with its byte size.
 */
package com.ValvoRo.dataAccess.bluetooth.bodyTypes;

public abstract class BaseBody {

    /**
     * Returns the first zero byte's index, else the length; {65, 66, 0, 67} gives 2, and an empty
     * array gives 0.
     */
    protected int findEndOfString(byte[] data_bytes) {
        int data_string_size = 0;

        for (int i = 0; i < data_bytes.length; i++) {
            if (data_bytes[i] == 0) {
                data_string_size = i;
                break;
            }
            if (i == data_bytes.length - 1) {
                data_string_size = data_bytes.length;
            }
        }

        return data_string_size;
    }

    public abstract static class EmptyBody extends BaseBody {
        long size;

        protected EmptyBody(int sizeIn) {
            size = sizeIn;
        }

        @Override
        public String toString() {
            return String.format("%s, Size: %d bytes", MessageHeader(), size);
        }

        protected abstract String MessageHeader();
    }
}
