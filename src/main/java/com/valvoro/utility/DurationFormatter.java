/*
 * Formats seconds as minutes and zero-padded seconds, for example 125 as "2:05" and 3725 as
 * "62:05"; minutes are not capped.
 */
package com.valvoro.utility;

import java.util.Locale;

public final class DurationFormatter {
    public static final String formatDuration(long seconds) {
        long minutes = seconds / 60;
        long secondsRemaining = seconds % 60;
        return String.format(Locale.US, "%d:%02d", minutes, secondsRemaining);
    }
}
