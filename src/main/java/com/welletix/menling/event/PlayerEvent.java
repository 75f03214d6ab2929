/*
 * An open-field event: only type is final, and every other field is public and written directly by
 * the sender. Fields a type leaves unset keep their defaults (null, 0, 0.0), so receivers switch
 * on type before reading.
 */
package com.welletix.menling.event;

import com.bellaLio.DoorBell;
import com.welletix.menling.bean.DevStatus;

/**
 * Result of a DoorBell call, posted on the default EventBus. Which fields are set depends on type
 * (see DoorBell): 1 connect, 2 admin login, 3-5 sharing, 6 status, 8-10 recording lists,
 * 11/1111 playback end, 12 first frame, 13 link abnormal, 14 by-key reply, 15 forbidden,
 * 16/17 record callback, 18 kbps, 19 no data, 20 relay sub-devices, 21 relay Wi-Fi list.
 */
public class PlayerEvent {
    public final int type;
    public DoorBell doorBell;
    public int code;
    public String text;
    public String value;
    public DevStatus status;
    public int errorType;
    public int key;
    public double kbps;

    public PlayerEvent(int type) {
        this.type = type;
    }
}
