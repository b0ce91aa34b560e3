/*
 * Callback that receives the message object the user tapped.
 */
package com.dordatec.slidingbillboardlib;

public interface OnTextItemClickListener {
    void onItemClicked(Object clickedItemMessage);
}
