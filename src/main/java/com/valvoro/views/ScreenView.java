package com.valvoro.views;

/**
 * A pager page that wants to know when it becomes the visible page.
 */
public interface ScreenView {
    void onShown();
}
