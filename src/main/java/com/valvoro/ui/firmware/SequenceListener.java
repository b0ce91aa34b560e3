/*
 * Callback with a single onComplete method, signalling that a sequence finished.
 */
package com.ValvoRo.UI.firmware;

public interface SequenceListener {
    void onComplete();
}
