/*
 * Pairs a name with byte content in two public fields, set directly or through the constructor.
 */
package com.ValvoRo.dataAccess;

public class MailAttachment {
    public String name;
    public byte[] data;

    public MailAttachment() { }

    public MailAttachment(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
