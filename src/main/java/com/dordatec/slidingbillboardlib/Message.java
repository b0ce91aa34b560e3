/*
 * Plain holder for one billboard text, kept in the field mMessage.
 */
package com.dordatec.slidingbillboardlib;

public class Message {

    protected String mMessage;

    public Message(String message) {
        this.mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
