/*
 * Extends the billboard library's Message with a URL that getUrl returns as given.
 */
package com.ValvoRo.dataAccess;

import com.dordatec.slidingbillboardlib.Message;

public class ZeroMessageItem extends Message {
    private String mUrl;

    public ZeroMessageItem(String message, String url) {
        super(message);
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
