/*
 * Single completion hook that chains one update pass to the next.
 */
package com.valvoro.ui.firmware;

public interface SequenceCallback {
    void onComplete();
}
