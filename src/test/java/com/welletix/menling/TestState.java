/*
 * Clears, by reflection, the static state one Robolectric test leaves behind, so the next test's
 * App starts from scratch: the database manager, the click debounce flag, the EventBus main poster
 * and the activity registry.
 */
package com.welletix.menling;

import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.util.ActivityStack;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Process-wide state that outlives one test's App in Robolectric's single VM. Every screen test
 * calls {@link #reset()} first.
 */
public final class TestState {

    public static void reset() throws Exception {
        // DeviceDbManager still holds the database of an earlier test's App.
        field(DeviceDbManager.class, "appDbManager").set(null, null);
        // Robolectric empties the main looper between tests: a dropped post leaves ButterKnife's
        // click debounce off and the default EventBus's main-thread poster stuck.
        field(butterknife.internal.DebouncingOnClickListener.class, "enabled").setBoolean(null, true);
        Object poster = field(EventBus.class, "mainThreadPoster").get(EventBus.getDefault());
        // The flag is written while holding the poster's own monitor, so the write can't
        // interleave with code that locks the poster.
        synchronized (poster) {
            field(poster.getClass(), "handlerActive").setBoolean(poster, false);
        }
        // Screens an earlier test left registered would be taken as running.
        for (int slot = 1; slot <= 7; slot++) {
            // Every slot from 1 through 7 is cleared, whatever the earlier test registered.
            ActivityStack.getInstance().removeActivity(slot);
        }
    }

    /**
     * Finds only a field declared on the type itself, not an inherited one, and opens it to
     * reflection; a renamed field throws NoSuchFieldException, which reset passes up to fail the
     * test.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
