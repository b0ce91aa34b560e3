/*
 * Exposes the Context of a view to the code driving it.
 */
package com.valvoro.ui.base;

import android.content.Context;

public interface BaseView {
    Context getViewContext();
}
