/*
 * Shared formats that keep one or two decimals and a leading zero: 3.456 gives "3.5" or "3.46",
 * and 0.04 gives "0.0" or "0.04", using the default locale's decimal separator.
 */
package com.valvoro.utility;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class NumberFormats {
    public static final NumberFormats INSTANCE = new NumberFormats();
    private static NumberFormat oneDecimalFormat = new DecimalFormat("#0.0");
    private static NumberFormat twoDecimalFormat = new DecimalFormat("#0.00");
    private static NumberFormat threeDecimalFormat = new DecimalFormat("#0.000");

    private NumberFormats() {}

    public final NumberFormat getOneDecimalFormat() {
        return oneDecimalFormat;
    }

    public final NumberFormat getTwoDecimalFormat() {
        return twoDecimalFormat;
    }
}
