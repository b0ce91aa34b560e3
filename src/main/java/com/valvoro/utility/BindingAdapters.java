/*
 * Static helpers that set a view's visibility, text colour, fill percentage or image from bound
 * values. Every colour is resolved through the target view's own context, so it follows that
 * view's resources.
 */
package com.valvoro.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ValvoRo.R;
import com.valvoro.views.BottomCenterImageView;
import com.valvoro.views.LeftCenterImageView;

public final class BindingAdapters {
    /**
     * Opposite sense to setVisibleIf: true hides the view with GONE, which also removes it from
     * layout, rather than INVISIBLE.
     */
    public static final void setHidden(View view, boolean hidden) {
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public static final void setGrayText(TextView textView, boolean disabled) {
        if (disabled) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.zero_gray));
        } else {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.zero_gray));
        }
    }

    public static final void setAvailableTextColor(TextView textView, boolean enabled) {
        // Grays the text when disabled or when the text already shown equals the notAvailable
        // string; for example, enabled with that text still gives zero_gray, so the text must be
        // set before this adapter runs.
        if (enabled && !textView.getText().equals(textView.getContext().getString(R.string.notAvailable))) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_white_text));
        } else {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.zero_gray));
        }
    }

    /**
     * Header wins over selection: header true gives zero_gray_header whatever selected is;
     * otherwise selected gives white and unselected gives zero_deselected.
     */
    public static final void setHeaderTextColor(TextView textView, boolean selected, boolean header) {
        if (header) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.zero_gray_header));
        } else if (selected) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.white));
        } else {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.zero_deselected));
        }
    }

    /**
     * Like setHeaderTextColor, but availability comes from notAvailableCheck instead of the view's
     * text; notAvailableCheck must be non-null when header is false and enabled is true, because
     * equals is called on it.
     */
    public static final void setTextColorForAvailability(
            TextView textView,
            boolean enabled,
            boolean header,
            String notAvailableCheck
    ) {
        if (header) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.zero_gray_header));
        } else if (enabled && !notAvailableCheck.equals(textView.getContext().getString(R.string.notAvailable))) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.white));
        } else {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.zero_deselected));
        }
    }

    public static final void setBottomCenterImageProgress(BottomCenterImageView view, float progress) {
        view.setFilledPercent(progress);
    }

    public static final void setLeftCenterImageProgress(LeftCenterImageView view, float progress) {
        view.setFilledPercent(progress);
    }

    public static final void setImageResourceId(ImageView imageView, int drawableResourceId) {
        imageView.setImageResource(drawableResourceId);
    }

    /**
     * Inverted flag: true gives the deselected colour, false the normal white text colour.
     */
    public static final void setSelectedTextColor(TextView textView, boolean unselected) {
        if (unselected) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.zero_deselected));
        } else {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_white_text));
        }
    }

    /**
     * True shows the view and false hides it with GONE, the reverse of setHidden.
     */
    public static final void setVisibleIf(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
