/*
 * Dialog button handler that only cancels the dialog it belongs to; one shared instance serves
 * every dialog.
 */
package com.valvoro.ui.firmware;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    CancelClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
