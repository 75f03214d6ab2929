/*
 * Exercises DeviceDbManager on the test's own App database: saving, finding and deleting devices,
 * paging push messages, and deleting a device together with what hangs on it. A second test writes
 * an old-style database by hand and opens it through DbUpgradeHelper one schema version up, to
 * check that its rows survive.
 */
package com.welletix.menling.greendao;

import com.welletix.menling.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welletix.menling.bean.Device;
import com.welletix.menling.bean.PushMessage;
import com.welletix.menling.common.App;
import com.welletix.menling.greendao.gen.DaoMaster;
import com.welletix.menling.greendao.gen.DaoSession;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreDeviceDbManagerTest {

    @Before
    public void newManagerForThisApp() throws Exception {
        // Drops the manager left from an earlier test, so getInstance builds a new one on this
        // test's App.
        TestState.reset();
    }

    /**
     * A new, unsaved device with only code, sid and devType set; saveDevice fills in its id.
     */
    private static Device device(String code, long sid, int devType) {
        Device device = new Device();
        device.devCode = code;
        device.sid = sid;
        device.devType = devType;
        return device;
    }

    @Test
    public void savesFindsPagesAndDeletesDevicesAndMessages() {
        DeviceDbManager db = DeviceDbManager.getInstance();
        Device relay = device("TOSEE-000001-AAAAA", -1, 3);
        db.saveDevice(relay);
        // sub points at the relay through its sid.
        Device sub = device("TOSEE-000002-AAAAA", relay.id, 1);
        db.saveDevice(sub);
        db.saveDevice(device("TOUSA-000003-AAAAA", -1, 1));
        // A second object with the relay's code: saving it updates the stored relay and takes the
        // relay's id instead of adding a row.
        Device renamed = device("TOSEE-000001-AAAAA", -1, 3);
        renamed.devNickName = "Front door";
        db.saveDevice(renamed);

        assertEquals(relay.id, renamed.id);
        assertEquals("Front door", db.getDeviceById(relay.id).devNickName);
        // The two devices with sid -1 count as unbound; sub, tied to the relay, does not.
        assertEquals(2, db.getUnboundDevices().size());
        // each load gives new objects, equal by device code, also in a hash set
        Set<Device> loaded = new HashSet<>(db.getUnboundDevices());
        loaded.addAll(db.getUnboundDevices());
        assertEquals(2, loaded.size());
        assertEquals(sub.devCode, db.getDevicesBySid(relay.id).get(0).devCode);
        // Non-relay means the two devices whose devType is 1, not the relay's 3.
        assertEquals(2, db.getNonRelayDevices().size());

        for (int i = 0; i < 30; i++) {
            db.savePushMessage(new PushMessage(null, sub.id, "ring", "rec" + i,
                    String.format(Locale.US, "202401011200%02d", i)));
        }
        // A repeat of rec0 with the same time adds nothing: the two pages below still hold 30 in
        // all.
        db.savePushMessage(new PushMessage(null, sub.id, "ring", "rec0", "20240101120000"));
        // Pages of 25, newest pushTs first: page 0 starts at the one ending in 29, and page 1
        // holds the last 5.
        List<PushMessage> first = db.loadPushMessagePage(0);
        assertEquals(25, first.size());
        assertEquals("20240101120029", first.get(0).pushTs);
        List<PushMessage> second = db.loadPushMessagePage(1);
        assertEquals(5, second.size());
        db.deletePushMessage(second.get(4));
        assertEquals(4, db.loadPushMessagePage(1).size());

        // Deleting the relay also removes sub, which points at it, and all of sub's messages; only
        // the TOUSA device stays unbound.
        db.deleteDevice(relay);
        assertNull(db.getDeviceById(relay.id));
        assertNull(db.getDeviceByCode(sub.devCode));
        assertEquals(0, db.loadPushMessagePage(0).size());
        assertEquals(1, db.getUnboundDevices().size());
    }

    @Test
    public void schemaUpgradeKeepsRows() {
        // A database an older app version left behind: no DEV_TYPE, MCU_VER, SID..., no PUSH_TS.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(App.context.getDatabasePath("OLD"), null);
        old.execSQL("CREATE TABLE DEVICE (_id INTEGER PRIMARY KEY AUTOINCREMENT, DEV_CODE TEXT, DEV_NICK_NAME TEXT,"
                + " MAC_ADDRESS TEXT, TIME_ZONE TEXT, SOFTWARE_VERSION TEXT, SD_TOTAL INTEGER NOT NULL,"
                + " SD_USED INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE PUSH_MESSAGE (_id INTEGER PRIMARY KEY AUTOINCREMENT, DEV_ID INTEGER,"
                + " PUSH_TYPE TEXT, PUSH_TIME TEXT)");
        ContentValues values = new ContentValues();
        values.put("DEV_CODE", "TOSEE-000001-AAAAA");
        values.put("DEV_NICK_NAME", "Gate");
        values.put("MAC_ADDRESS", "02:00:00:00:00:01");
        values.put("SOFTWARE_VERSION", "V1");
        values.put("SD_TOTAL", 100);
        values.put("SD_USED", 10);
        long devId = old.insert("DEVICE", null, values);
        values.clear();
        values.put("DEV_ID", devId);
        values.put("PUSH_TYPE", "ring");
        values.put("PUSH_TIME", "20230102030405");
        old.insert("PUSH_MESSAGE", null, values);
        // Stamped with the current schema version, so opening it at SCHEMA_VERSION + 1 runs the
        // upgrade.
        old.setVersion(DaoMaster.SCHEMA_VERSION);
        old.close();

        DbUpgradeHelper helper = new DbUpgradeHelper(App.context, "OLD", DaoMaster.SCHEMA_VERSION + 1);
        DaoSession session = new DaoMaster(helper.getWritableDatabase()).newSession();
        Device device = session.getDeviceDao().loadAll().get(0);
        assertEquals("TOSEE-000001-AAAAA", device.devCode);
        assertEquals("Gate", device.devNickName);
        assertEquals(100, device.sdTotal);
        // The sid column, missing from the old table, reads -1 after the upgrade.
        assertEquals(-1L, (long) device.sid);
        PushMessage message = session.getPushMessageDao().loadAll().get(0);
        // The message still points at the same device id, and its old PUSH_TIME value now reads as
        // pushTs.
        assertEquals(device.id, message.devId);
        assertEquals("20230102030405", message.pushTs);
        helper.close();
    }
}
