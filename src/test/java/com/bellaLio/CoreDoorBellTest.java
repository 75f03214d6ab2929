/*
 * Robolectric tests that drive a DoorBell and watch it through PlayerEvents on the default
 * EventBus. Each test registers this instance first; release then unregisters it and disconnects
 * and destroys whatever bell sits in the doorBell field. next polls the event queue for one type
 * with a ten-second deadline, idling the main looper between polls so posted work runs. The cases
 * cover a connect followed by a status read and a setting change, a retry after a failed connect,
 * and destroy while the connect worker is blocked on the bell's lock.
 */
package com.bellaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.event.PlayerEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CoreDoorBellTest {
    /**
     * A blocking queue, because EventBus may call the subscriber on the thread that posts while
     * next reads on the test thread.
     */
    private final BlockingQueue<PlayerEvent> events = new LinkedBlockingQueue<>();
    private DoorBell doorBell;

    @Subscribe
    public void onPlayerEvent(PlayerEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void release() {
        EventBus.getDefault().unregister(this);
        if (doorBell != null) {
            doorBell.disConnect();
            doorBell.destroy();
        }
    }

    /** DoorBell posts from its worker thread; toasts it shows go to the main looper. */
    private PlayerEvent next(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            PlayerEvent event = events.poll(50, TimeUnit.MILLISECONDS);
            // Events of other types are thrown away while waiting, so a test sees only the first
            // matching one after its previous call.
            if (event != null && event.type == type) {
                return event;
            }
        }
        fail("no PlayerEvent " + type);
        return null;
    }

    @Test
    public void connectsReadsStatusAndAppliesASetting() throws Exception {
        doorBell = bell("TOSEE-123456-ABCDE");
        doorBell.connect();
        PlayerEvent connected = next(1);
        assertEquals(DoorBell.CONNECT_SUCC, connected.code);
        assertSame(doorBell, connected.doorBell);
        assertNotNull(connected.status);

        doorBell.getStatus(false);
        DevStatus before = next(6).status;
        // Picks a volume other than the current one, 3 or else 4, so the second read shows whether
        // the write took effect.
        int volume = before.ring_vol == 3 ? 4 : 3;
        assertTrue(doorBell.setConfig(DoorBell.P2P_ATTR_RING_VOL, volume));
        doorBell.getStatus(false);
        assertEquals(volume, next(6).status.ring_vol);
    }

    private static DoorBell bell(String code) {
        Device device = new Device();
        device.devCode = code;
        device.sid = -1L;
        device.devType = 1;
        DoorBell bell = new DoorBell(device.devType);
        // The bell is built from the type alone and the device is attached through the field
        // afterwards.
        bell.mDevice = device;
        return bell;
    }

    @Test
    public void failedConnectCanBeTriedAgain() throws Exception {
        doorBell = bell("TOSEE-123456-ABCDE");
        NativePlayer.destroy(doorBell.mPlayerHandler); // the link answers no connect
        doorBell.connect();
        assertEquals(DoorBell.CONNECT_FAILED, next(1).code);
        // The failed attempt must clear the connecting state, which the second connect relies on
        // to start over.
        assertFalse(doorBell.isConnecting());
        doorBell.connect();
        assertEquals(DoorBell.CONNECT_FAILED, next(1).code);
    }

    @Test
    public void destroyDuringConnectFreesTheLock() throws Exception {
        // Kept in a local rather than the doorBell field, so release does not disconnect or
        // destroy it again.
        DoorBell bell = bell("TOSEE-123456-ABCDE");
        ReentrantLock lock = (ReentrantLock) bell.mLock;
        // Held by the test thread so the worker started by connect blocks on it.
        lock.lock();
        bell.connect();
        while (!lock.hasQueuedThreads()) Thread.sleep(10); // worker waits in innerConnectBreak
        bell.destroy();
        lock.unlock();
        // Succeeds only once no other thread holds the lock; the 5 s wait gives the worker time to
        // finish after destroy.
        assertTrue(lock.tryLock(5, TimeUnit.SECONDS));
    }
}
