/*
 * A mutable event with a type fixed in the constructor; position and rect are filled in by setters
 * afterwards and stay 0 and null until set, so receivers should check the type first.
 */
package com.welletix.menling.event;

import android.graphics.Rect;

/**
 * Between the file list and the file viewer: the shown position and the thumbnail's screen rect.
 */
public class FileEvent {
    private final int type;
    private int position;
    private Rect rect;

    public FileEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }
}
