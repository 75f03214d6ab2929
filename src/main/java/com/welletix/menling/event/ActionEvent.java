/*
 * A mutable event whose type is fixed at construction, with two optional payloads; a receiver
 * reads show or text depending on the type, and unset fields stay false or null.
 */
package com.welletix.menling.event;

/**
 * Toolbar action for MainActivity: 1 unread red point (show), 2 selection-count text (text),
 * 3 leave selection mode.
 */
public class ActionEvent {
    private final int type;
    private boolean show;
    private String text;

    public ActionEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
