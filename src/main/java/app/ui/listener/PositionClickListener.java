/*
 * A click listener that remembers the position it was built for and passes that position, with the
 * clicked view, to a ClickHandler. This lets one handler serve many views, such as list rows.
 */
package app.ui.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    /**
     * Both fields are fixed at construction, so a listener stays bound to one handler and one
     * position; a view that moves to a new position needs a new listener.
     */
    final ClickHandler mHandler;
    final int mPosition;

    public PositionClickListener(ClickHandler handler, int position) {
        mHandler = handler;
        mPosition = position;
    }

    @Override
    public void onClick(View view) {
        // The view is passed along so the handler can tell which element was tapped.
        mHandler.onPositionClick(mPosition, view);
    }

    public interface ClickHandler {
        void onPositionClick(int position, View view);
    }
}
