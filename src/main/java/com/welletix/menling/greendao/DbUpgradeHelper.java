/*
 * Migrates the greenDAO device database on a version increase by rebuilding two tables while
 * keeping their rows. For each of PUSH_MESSAGE and DEVICE it probes the old table for one column,
 * creates a copy table with the current schema, copies rows across with fixed values for columns
 * the old table may lack, then drops the old table and renames the copy into its place. Row _id
 * values are copied unchanged, so DEV_ID values in push messages still point at the same devices.
 * PUSH_MESSAGE is fully rebuilt before DEVICE is touched, and both probes share one cursor
 * variable.
 */
package com.welletix.menling.greendao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.welletix.menling.greendao.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

public final class DbUpgradeHelper extends DaoMaster.DevOpenHelper {

    public DbUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    DbUpgradeHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * 当数据库升级的时候来调用这个方法
     */
    @Override
    public final void onUpgrade(Database db, int oldVersion, int newVersion) {

        // Equal or lower versions change nothing; the parent's onUpgrade is never called, so this
        // method alone decides what happens to existing data.
        if (newVersion > oldVersion) {

            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

            boolean hasPushTs = false;
            Cursor cursor = null;
            try {
                // LIMIT 0 returns no rows but still exposes the table's column names, enough to
                // test for PUSH_TS; if the query throws, the flag stays false.
                cursor = db.rawQuery("SELECT * FROM PUSH_MESSAGE LIMIT 0", null);
                if (cursor != null) {
                    int idx = cursor.getColumnIndex("PUSH_TS");
                    hasPushTs = idx != -1;
                }
            } catch (Exception e) {
                Log.i("greenDAO", "getColumnIndex : " + e.toString());
            } finally {
                // Closed in finally so the probe cursor is released whether or not the query
                // threw.
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }

            Log.i("greenDAO", "hasPushTs : " + (hasPushTs ? "true" : "false"));

            //Push Message
            db.execSQL("CREATE TABLE \"PUSH_MESSAGE2\" (" +
                    "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    "\"DEV_ID\" INTEGER," +
                    "\"PUSH_TYPE\" TEXT," +
                    "\"PUSH_TIME\" TEXT," +
                    "\"PUSH_TS\" TEXT);");

            // When the old table has PUSH_TS it is copied as is; otherwise, and also when that
            // copy throws, PUSH_TIME is copied into PUSH_TS so each migrated row gets a value
            // there.
            if (hasPushTs) {
                try {
                    db.execSQL("INSERT INTO PUSH_MESSAGE2 (_id, DEV_ID, PUSH_TYPE, PUSH_TIME, PUSH_TS ) " +
                            "  SELECT _id, DEV_ID, PUSH_TYPE, PUSH_TIME,PUSH_TS FROM PUSH_MESSAGE;");
                } catch (Exception e) {
                    Log.i("greenDAO", "push message execSQL : " + e.toString());
                    db.execSQL("INSERT INTO PUSH_MESSAGE2 (_id, DEV_ID, PUSH_TYPE, PUSH_TIME,  PUSH_TS ) " +
                            "  SELECT _id, DEV_ID, PUSH_TYPE, PUSH_TIME,PUSH_TIME FROM PUSH_MESSAGE;");
                }
            } else {
                db.execSQL("INSERT INTO PUSH_MESSAGE2 (_id, DEV_ID, PUSH_TYPE, PUSH_TIME,  PUSH_TS ) " +
                        "  SELECT _id, DEV_ID, PUSH_TYPE, PUSH_TIME,PUSH_TIME FROM PUSH_MESSAGE;");
            }

            // Reached only after a copy succeeded, since a throwing fallback insert leaves the
            // method before the old table is dropped.
            db.execSQL("DROP TABLE PUSH_MESSAGE");
            db.execSQL("ALTER TABLE PUSH_MESSAGE2 RENAME TO PUSH_MESSAGE");
            //Device
            boolean hasDevType = false;
            try {
                // Same LIMIT 0 probe, now testing DEVICE for DEV_TYPE; the cursor variable from
                // the first probe is reused and closed again in finally.
                cursor = db.rawQuery("SELECT * FROM DEVICE LIMIT 0", null);
                if (cursor != null) {
                    int idx = cursor.getColumnIndex("DEV_TYPE");
                    hasDevType = idx != -1;
                }
            } catch (Exception e) {
                Log.i("greenDAO", "getColumnIndex : " + e.toString());
            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }

            Log.i("greenDAO", "hasDevType : " + (hasDevType ? "true" : "false"));

            // Most columns are NOT NULL, so the copy below must supply a literal for each one it
            // does not take from the old table.
            db.execSQL("CREATE TABLE \"DEVICE2\" (" +
                    "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    "\"DEV_CODE\" TEXT," +
                    "\"DEV_NICK_NAME\" TEXT," +
                    "\"MAC_ADDRESS\" TEXT," +
                    "\"TIME_ZONE\" TEXT," +
                    "\"SOFTWARE_VERSION\" TEXT," +
                    "\"SD_TOTAL\" INTEGER NOT NULL ," +
                    "\"SD_USED\" INTEGER NOT NULL ," +
                    "\"PIR\" INTEGER NOT NULL ," +
                    "\"INTERCOM_VOLUME\" INTEGER NOT NULL ," +
                    "\"RING_VOLUME\" INTEGER NOT NULL ," +
                    "\"LIGHT\" INTEGER NOT NULL ," +
                    "\"SCENE\" INTEGER NOT NULL ," +
                    "\"RECORDER_ON\" INTEGER NOT NULL ," +
                    "\"LED_ON\" INTEGER NOT NULL ," +
                    "\"DEV_TYPE\" INTEGER NOT NULL ," +
                    "\"LOW_POWER\" INTEGER NOT NULL ," +
                    "\"UTN_OPEN\" INTEGER NOT NULL ," +
                    "\"DTIM_ON\" INTEGER NOT NULL ," +
                    "\"MCU_VER\" TEXT ," +
                    "\"PUSH_EVENT_CH\" INTEGER NOT NULL ," +
                    "\"DEVICE_MODE\" INTEGER NOT NULL ," +
                    "\"SID\" INTEGER NOT NULL" +
                    ");");

            // Only _id, DEV_CODE, DEV_NICK_NAME, MAC_ADDRESS, SOFTWARE_VERSION, SD_TOTAL and
            // SD_USED come from old rows, plus DEV_TYPE when present; the rest get literals such
            // as PIR 2, both volumes 5 and SID -1.
            if (hasDevType) {
                try {
                    db.execSQL("INSERT INTO DEVICE2 (_id, DEV_CODE, DEV_NICK_NAME, MAC_ADDRESS, TIME_ZONE , SOFTWARE_VERSION ,  " +
                            "SD_TOTAL, SD_USED, PIR , INTERCOM_VOLUME , RING_VOLUME , LIGHT , SCENE , RECORDER_ON, LED_ON , " +
                            "DEV_TYPE , LOW_POWER , UTN_OPEN , DTIM_ON , MCU_VER , PUSH_EVENT_CH , DEVICE_MODE , SID) " +
                            "  SELECT _id, DEV_CODE, DEV_NICK_NAME, MAC_ADDRESS, \"\" , SOFTWARE_VERSION , SD_TOTAL, SD_USED," +
                            " 2 , 5 , 5 , 8 , 1 , 1 , 1 , DEV_TYPE , 2 , -1 , 1 , \"\" , 0 , 0 , -1 FROM DEVICE;");
                } catch (Exception e) {
                    Log.i("greenDAO", "device execSQL : " + e.toString());
                    // Used after a failed copy and, below, when DEV_TYPE is missing: identical
                    // except DEV_TYPE is set to 0.
                    db.execSQL("INSERT INTO DEVICE2 (_id, DEV_CODE, DEV_NICK_NAME, MAC_ADDRESS, TIME_ZONE , SOFTWARE_VERSION ,  " +
                            "SD_TOTAL, SD_USED, PIR , INTERCOM_VOLUME , RING_VOLUME , LIGHT , SCENE , RECORDER_ON, LED_ON , " +
                            "DEV_TYPE , LOW_POWER , UTN_OPEN , DTIM_ON , MCU_VER , PUSH_EVENT_CH , DEVICE_MODE , SID) " +
                            "  SELECT _id, DEV_CODE, DEV_NICK_NAME, MAC_ADDRESS, \"\" , SOFTWARE_VERSION , SD_TOTAL, SD_USED," +
                            " 2 , 5 , 5 , 8 , 1 , 1 , 1 , 0 , 2 , -1 , 1 ,\"\" , 0 , 0 , -1 FROM DEVICE;");
                }
            } else {
                db.execSQL("INSERT INTO DEVICE2 (_id, DEV_CODE, DEV_NICK_NAME, MAC_ADDRESS, TIME_ZONE , SOFTWARE_VERSION ,  " +
                        "SD_TOTAL, SD_USED, PIR , INTERCOM_VOLUME , RING_VOLUME , LIGHT , SCENE , RECORDER_ON, LED_ON , " +
                        "DEV_TYPE , LOW_POWER , UTN_OPEN , DTIM_ON , MCU_VER , PUSH_EVENT_CH , DEVICE_MODE , SID) " +
                        "  SELECT _id, DEV_CODE, DEV_NICK_NAME, MAC_ADDRESS, \"\" , SOFTWARE_VERSION , SD_TOTAL, SD_USED," +
                        " 2 , 5 , 5 , 8 , 1 , 1 , 1 , 0 , 2 , -1 , 1 ,\"\" , 0 , 0 , -1 FROM DEVICE;");
            }
            // With SID -1 on every migrated row, DeviceDbManager.getUnboundDevices, which matches
            // sid = -1, returns all of them right after an upgrade.
            db.execSQL("DROP TABLE DEVICE");
            db.execSQL("ALTER TABLE DEVICE2 RENAME TO DEVICE");
        }
    }
}
