/*
 * Maps Device objects to rows of the DEVICE table for greenDAO's AbstractDao. createTable defines
 * the columns and a unique index on DEV_CODE. The two bindValues overloads write an entity's
 * fields into a statement, and the readEntity methods rebuild fields from a cursor. One column
 * order is shared by four places: the Properties ordinals, the CREATE TABLE text, the statement
 * bind positions (ordinal plus one) and the cursor positions (row offset plus ordinal). A column
 * that is added or moved must change all four together. queryBySid builds one query on first use
 * and rebinds its parameter on each call.
 */
package com.welletix.menling.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.welletix.menling.bean.Device;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DEVICE".
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal, which must match the column's place
         * in createTable and in readEntity. Only id is marked as the primary key, and it maps to
         * the _id column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property devCode = new Property(1, String.class, "devCode", false, "DEV_CODE");
        public final static Property devNickName = new Property(2, String.class, "devNickName", false, "DEV_NICK_NAME");
        public final static Property macAddress = new Property(3, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property timeZone = new Property(4, String.class, "timeZone", false, "TIME_ZONE");
        public final static Property softwareVersion = new Property(5, String.class, "softwareVersion", false, "SOFTWARE_VERSION");
        public final static Property mcuVer = new Property(6, String.class, "mcuVer", false, "MCU_VER");
        public final static Property sdTotal = new Property(7, int.class, "sdTotal", false, "SD_TOTAL");
        public final static Property sdUsed = new Property(8, int.class, "sdUsed", false, "SD_USED");
        public final static Property pir = new Property(9, int.class, "pir", false, "PIR");
        public final static Property intercomVolume = new Property(10, int.class, "intercomVolume", false, "INTERCOM_VOLUME");
        public final static Property ringVolume = new Property(11, int.class, "ringVolume", false, "RING_VOLUME");
        public final static Property light = new Property(12, int.class, "light", false, "LIGHT");
        public final static Property scene = new Property(13, int.class, "scene", false, "SCENE");
        public final static Property recorderOn = new Property(14, int.class, "recorderOn", false, "RECORDER_ON");
        public final static Property devType = new Property(15, int.class, "devType", false, "DEV_TYPE");
        public final static Property lowPower = new Property(16, int.class, "lowPower", false, "LOW_POWER");
        public final static Property utnOpen = new Property(17, int.class, "utnOpen", false, "UTN_OPEN");
        public final static Property pushEventCH = new Property(18, int.class, "pushEventCH", false, "PUSH_EVENT_CH");
        public final static Property deviceMode = new Property(19, int.class, "deviceMode", false, "DEVICE_MODE");
        /**
         * ledOn and dtimOn are stored in INTEGER columns as 1 or 0, and any non-zero value reads
         * back as true.
         */
        public final static Property ledOn = new Property(20, boolean.class, "ledOn", false, "LED_ON");
        public final static Property dtimOn = new Property(21, boolean.class, "dtimOn", false, "DTIM_ON");
        /**
         * sid is declared as Long, but its column is NOT NULL, and bindValues and readEntity
         * handle it as a plain long.
         */
        public final static Property sid = new Property(22, Long.class, "sid", false, "SID");
    }

    /**
     * The session this DAO belongs to; attachEntity hands it to each entity it attaches.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by queryBySid and then reused for every call. Its
     * creation is guarded by the lock on this DAO.
     */
    private Query<Device> query;

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // The column list here must stay in the same order as the Properties ordinals.
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. The unique index
        // created after the table makes an insert fail if a second row has the same non-null
        // DEV_CODE, though SQLite still allows several NULL codes.
        db.execSQL("CREATE TABLE " + "" + "\"DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEV_CODE\" TEXT," + // 1: devCode
                "\"DEV_NICK_NAME\" TEXT," + // 2: devNickName
                "\"MAC_ADDRESS\" TEXT," + // 3: macAddress
                "\"TIME_ZONE\" TEXT," + // 4: timeZone
                "\"SOFTWARE_VERSION\" TEXT," + // 5: softwareVersion
                "\"MCU_VER\" TEXT," + // 6: mcuVer
                "\"SD_TOTAL\" INTEGER NOT NULL ," + // 7: sdTotal
                "\"SD_USED\" INTEGER NOT NULL ," + // 8: sdUsed
                "\"PIR\" INTEGER NOT NULL ," + // 9: pir
                "\"INTERCOM_VOLUME\" INTEGER NOT NULL ," + // 10: intercomVolume
                "\"RING_VOLUME\" INTEGER NOT NULL ," + // 11: ringVolume
                "\"LIGHT\" INTEGER NOT NULL ," + // 12: light
                "\"SCENE\" INTEGER NOT NULL ," + // 13: scene
                "\"RECORDER_ON\" INTEGER NOT NULL ," + // 14: recorderOn
                "\"DEV_TYPE\" INTEGER NOT NULL ," + // 15: devType
                "\"LOW_POWER\" INTEGER NOT NULL ," + // 16: lowPower
                "\"UTN_OPEN\" INTEGER NOT NULL ," + // 17: utnOpen
                "\"PUSH_EVENT_CH\" INTEGER NOT NULL ," + // 18: pushEventCH
                "\"DEVICE_MODE\" INTEGER NOT NULL ," + // 19: deviceMode
                "\"LED_ON\" INTEGER NOT NULL ," + // 20: ledOn
                "\"DTIM_ON\" INTEGER NOT NULL ," + // 21: dtimOn
                "\"SID\" INTEGER NOT NULL );"); // 22: sid
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + "" + "IDX_DEVICE_DEV_CODE ON \"DEVICE\"" +
                " (\"DEV_CODE\" ASC);");
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // The statement is reused across entities. Clearing it first makes every column skipped by
        // a null check below bind as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 as NULL, so on insert SQLite assigns the next _id, which
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String devCode = entity.getDevCode();
        if (devCode != null) {
            stmt.bindString(2, devCode);
        }
 
        String devNickName = entity.getDevNickName();
        if (devNickName != null) {
            stmt.bindString(3, devNickName);
        }
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(4, macAddress);
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(5, timeZone);
        }
 
        String softwareVersion = entity.getSoftwareVersion();
        if (softwareVersion != null) {
            stmt.bindString(6, softwareVersion);
        }
 
        String mcuVer = entity.getMcuVer();
        if (mcuVer != null) {
            stmt.bindString(7, mcuVer);
        }
        // Bind positions are the ordinal plus one: sdTotal has ordinal 7 and binds at 8, and so on
        // up to sid at ordinal 22, which binds at 23.
        stmt.bindLong(8, entity.getSdTotal());
        stmt.bindLong(9, entity.getSdUsed());
        stmt.bindLong(10, entity.getPir());
        stmt.bindLong(11, entity.getIntercomVolume());
        stmt.bindLong(12, entity.getRingVolume());
        stmt.bindLong(13, entity.getLight());
        stmt.bindLong(14, entity.getScene());
        stmt.bindLong(15, entity.getRecorderOn());
        stmt.bindLong(16, entity.getDevType());
        stmt.bindLong(17, entity.getLowPower());
        stmt.bindLong(18, entity.getUtnOpen());
        stmt.bindLong(19, entity.getPushEventCH());
        stmt.bindLong(20, entity.getDeviceMode());
        // Booleans become 1L or 0L to fit the INTEGER NOT NULL columns.
        stmt.bindLong(21, entity.getLedOn() ? 1L: 0L);
        stmt.bindLong(22, entity.getDtimOn() ? 1L: 0L);
        stmt.bindLong(23, entity.getSid());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Makes the same bindings as the SQLiteStatement overload, but through greenDAO's Database
        // statement type. The two overloads must stay identical in bind order and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String devCode = entity.getDevCode();
        if (devCode != null) {
            stmt.bindString(2, devCode);
        }
 
        String devNickName = entity.getDevNickName();
        if (devNickName != null) {
            stmt.bindString(3, devNickName);
        }
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(4, macAddress);
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(5, timeZone);
        }
 
        String softwareVersion = entity.getSoftwareVersion();
        if (softwareVersion != null) {
            stmt.bindString(6, softwareVersion);
        }
 
        String mcuVer = entity.getMcuVer();
        if (mcuVer != null) {
            stmt.bindString(7, mcuVer);
        }
        stmt.bindLong(8, entity.getSdTotal());
        stmt.bindLong(9, entity.getSdUsed());
        stmt.bindLong(10, entity.getPir());
        stmt.bindLong(11, entity.getIntercomVolume());
        stmt.bindLong(12, entity.getRingVolume());
        stmt.bindLong(13, entity.getLight());
        stmt.bindLong(14, entity.getScene());
        stmt.bindLong(15, entity.getRecorderOn());
        stmt.bindLong(16, entity.getDevType());
        stmt.bindLong(17, entity.getLowPower());
        stmt.bindLong(18, entity.getUtnOpen());
        stmt.bindLong(19, entity.getPushEventCH());
        stmt.bindLong(20, entity.getDeviceMode());
        stmt.bindLong(21, entity.getLedOn() ? 1L: 0L);
        stmt.bindLong(22, entity.getDtimOn() ? 1L: 0L);
        stmt.bindLong(23, entity.getSid());
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(Device entity) {
        // Runs the base attach step first, then gives the entity this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // The id is the first column of the entity's block, so it is read at the offset itself.
        // For example, with offset 5 in a wider joined row, id comes from column 5 and devCode
        // from column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public final Device readEntity(Cursor cursor, int offset) {
        // Builds an empty Device and fills it through the overload below, so both read paths share
        // one column mapping.
        Device entity = new Device();
        readEntity(cursor, entity, offset);
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public final void readEntity(Cursor cursor, Device entity, int offset) {
        // The id and text columns check isNull, so a NULL cell becomes null rather than the
        // cursor's default value. The NOT NULL integer columns are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDevNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMacAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeZone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSoftwareVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMcuVer(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSdTotal(cursor.getInt(offset + 7));
        entity.setSdUsed(cursor.getInt(offset + 8));
        entity.setPir(cursor.getInt(offset + 9));
        entity.setIntercomVolume(cursor.getInt(offset + 10));
        entity.setRingVolume(cursor.getInt(offset + 11));
        entity.setLight(cursor.getInt(offset + 12));
        entity.setScene(cursor.getInt(offset + 13));
        entity.setRecorderOn(cursor.getInt(offset + 14));
        entity.setDevType(cursor.getInt(offset + 15));
        entity.setLowPower(cursor.getInt(offset + 16));
        entity.setUtnOpen(cursor.getInt(offset + 17));
        entity.setPushEventCH(cursor.getInt(offset + 18));
        entity.setDeviceMode(cursor.getInt(offset + 19));
        // getShort(...) != 0 turns the stored 1 or 0 back into true or false.
        entity.setLedOn(cursor.getShort(offset + 20) != 0);
        entity.setDtimOn(cursor.getShort(offset + 21) != 0);
        entity.setSid(cursor.getLong(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's rowId is the new _id. Writing it into the
        // entity gives the entity its key for later calls by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public final Long getKey(Device entity) {
        // Returns null both for a null entity and for an entity that has not yet been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that Device objects can be changed through their setters, as
        // readEntity(cursor, entity, offset) does.
        return true;
    }

    /** @inheritdoc */
    @Override
    public final boolean hasKey(Device entity) {
        // Unlike getKey, this expects a non-null entity; a null id means the entity has no row
        // yet.
        return entity.getId() != null;
    }

    /** Devices with the given sid, ordered by id. */
    public final List<Device> queryBySid(Long sid)
    {
        // The lock on this DAO lets only one thread build and store the shared query. After that,
        // the block only checks the field.
        synchronized (this) {
            if (query == null) {
                QueryBuilder<Device> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder at parameter index 0, which setParameter below
                // fills on each call.
                queryBuilder.where(Properties.sid.eq(null));
                // T is the alias greenDAO's query builder gives the DEVICE table, so this orders
                // by _id ascending.
                queryBuilder.orderRaw("T.'_id' ASC");
                query = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the cached query. Setting the
        // parameter on it does not change the sid another thread has set.
        Query<Device> query = this.query.forCurrentThread();
        query.setParameter(0, sid);
        // Returns an empty list when no device has this sid.
        return query.list();
    }

}
