/*
 * A mutable event whose type is fixed at construction; the sending LivePlayer, the connected flag
 * and the device status are filled in by setters. Fields a type does not use keep their defaults
 * (null, false), so a receiver reads only the ones its type sets and can use player to tell which
 * player sent it.
 */
package com.welletix.menling.event;

import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.mian.live.player.LivePlayer;

/**
 * From one LivePlayer to its PlayerPanel: 1 "continue" pressed, 3 connect result (connected,
 * status).
 */
public class LivePlayerEvent {
    private final int type;
    private LivePlayer player;
    private boolean connected;
    private DevStatus status;

    public LivePlayerEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public LivePlayer getPlayer() {
        return player;
    }

    public void setPlayer(LivePlayer player) {
        this.player = player;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public DevStatus getStatus() {
        return status;
    }

    public void setStatus(DevStatus status) {
        this.status = status;
    }
}
