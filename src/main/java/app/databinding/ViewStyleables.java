package app.databinding;

import com.ValvoRo.R;

/**
 * The attribute sets that the app's custom views read from their layout attributes.
 */
public final class ViewStyleables {
  public static final int[] ImageViewFilledPercent = R.styleable.ImageViewFilledPercent;
  public static final int[] EditTextErrorState = R.styleable.EditTextErrorState;

  private ViewStyleables() {
  }
}
