/*
 * An immutable pair of ints: type and value are both fixed in the constructor, and what value
 * means depends on type.
 */
package com.welletix.menling.event;

/**
 * Sent by the live player panel to its activity: an action type and its value.
 */
public class PanelEvent {
    private final int type;
    private final int value;

    public PanelEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
