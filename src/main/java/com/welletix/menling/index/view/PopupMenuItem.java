/*
 * A value holder with no setters: the fields are set only by the two-argument constructor, and
 * both getters are final, as is the class.
 */
package com.welletix.menling.index.view;

/**
 * Holds the icon resource id and label for one row. The no-arg constructor leaves the id at 0 and
 * the text null.
 */
public final class PopupMenuItem {
    private int iconRes;
    private String text;

    public PopupMenuItem() {

    }

    public PopupMenuItem(int iconRes, String text) {
        this.iconRes = iconRes;
        this.text = text;
    }

    public final int getIconRes() {
        return iconRes;
    }


    public final String getText() {
        return text;
    }

}
