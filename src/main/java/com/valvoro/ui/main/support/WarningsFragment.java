/*
 * Shows the warnings screen by inflating the warnings_screen layout and returning it as the
 * fragment's view; it holds no state.
 */
package com.ValvoRo.UI.main.support;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ValvoRo.R;

// Shows the warnings screen.
public class WarningsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container, because the fragment framework adds the returned view.
        LinearLayout warningsScreenLayout = (LinearLayout) inflater.inflate(R.layout.warnings_screen, container, false);
        return warningsScreenLayout;
    }
}
