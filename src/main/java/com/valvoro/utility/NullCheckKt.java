package com.valvoro.utility;

import kotlin.jvm.functions.Function2;

public final class NullCheckKt {

    /**
     * Calls [block] with both arguments when neither is null; returns null otherwise.
     */

    public static final <T1, T2, R> R ifBothNotNull(T1 first, T2 second,
                                                    Function2<? super T1, ? super T2, ? extends R> block) {
        // Block runs only when both are non-null; a null result from it looks the same as a skip.
        if (first != null && second != null) {
            return block.invoke(first, second);
        } else {
            return null;
        }
    }
}
