/*
 * Holds a bottom navigation item's title, icon resource and color, and carries them through an
 * Android Parcel. writeToParcel writes title, icon, then color, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.aurelhubert.ahbottomnavigation.j;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a bottom navigation item.
 */
public class BottomNavItem implements Parcelable {

    private int color;
    private String title;
    private int iconResource;

    /**
     * Gives max items with default fields (null title, zero icon and color); a max of zero or less
     * gives an empty list.
     */
    public static List<BottomNavItem> createEmptyItems(int max) {
        List<BottomNavItem> items = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            items.add(new BottomNavItem());
        }
        return items;
    }

    public int getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }

    /**
     * True for both null and zero-length titles, such as those of items from createEmptyItems.
     */
    public boolean isTitleEmpty() {
        return TextUtils.isEmpty(title);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.iconResource);
        dest.writeInt(this.color);
    }

    public BottomNavItem() {
    }

    /**
     * Reads must follow writeToParcel's order, or values land in the wrong fields.
     */
    private BottomNavItem(Parcel in) {
        this.title = in.readString();
        this.iconResource = in.readInt();
        this.color = in.readInt();
    }

    public static final Creator<BottomNavItem> CREATOR = new Creator<BottomNavItem>() {
        @Override
        public BottomNavItem createFromParcel(Parcel source) {
            return new BottomNavItem(source);
        }

        @Override
        public BottomNavItem[] newArray(int size) {
            return new BottomNavItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
