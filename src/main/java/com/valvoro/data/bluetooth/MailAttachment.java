/*
 * Pairs a file name with its raw bytes; the no-argument constructor leaves both null.
 */
package com.valvoro.data.bluetooth;

public class MailAttachment {
    public byte[] data;
    public String name;

    public MailAttachment() {
    }

    public MailAttachment(final String name, final byte[] data) {
        this.name = name;
        this.data = data;
    }
}
