package com.ValvoRo.UI.firmware;

/**
 * Determines when to show the next or previous button
 */

public interface StepNextPrevious {

    /**
     * True shows this step's Next button; false hides it.
     */
    boolean showNext();
    boolean showPrevious();

}
