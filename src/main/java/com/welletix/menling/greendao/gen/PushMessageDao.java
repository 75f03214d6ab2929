/*
 * Maps PushMessage objects to rows of the PUSH_MESSAGE table for greenDAO's AbstractDao.
 * createTable defines four nullable columns after the _id key. bindValues writes fields to a
 * statement at position ordinal plus one, and readEntity reads them back at offset plus ordinal.
 * Every column other than _id allows NULL, so each one is bound and read with a null check.
 * queryByDevId builds one query on first use and reuses it on each thread with a new devId.
 */
package com.welletix.menling.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.welletix.menling.bean.PushMessage;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "PUSH_MESSAGE".
 */
public class PushMessageDao extends AbstractDao<PushMessage, Long> {

    public static final String TABLENAME = "PUSH_MESSAGE";

    /**
     * Properties of entity PushMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the column order in createTable and the argument order of the
         * constructor call in readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * devId holds a Long, but the table declares no foreign key or index on DEV_ID, so the
         * schema does not tie it to a DEVICE row.
         */
        public final static Property devId = new Property(1, Long.class, "devId", false, "DEV_ID");
        public final static Property pushType = new Property(2, String.class, "pushType", false, "PUSH_TYPE");
        /**
         * pushTime is stored as TEXT, so the ordering in queryByDevId compares it as text; for
         * example, "10" sorts before "9".
         */
        public final static Property pushTime = new Property(3, String.class, "pushTime", false, "PUSH_TIME");
        public final static Property pushTs = new Property(4, String.class, "pushTs", false, "PUSH_TS");
    }

    private DaoSession daoSession;

    /**
     * Filled on first use by queryByDevId under the lock on this DAO, and then reused.
     */
    private Query<PushMessage> query;

    public PushMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // Called from DaoMaster.DevOpenHelper.onCreate. Unlike the DEVICE table, no index is
        // created here.
        db.execSQL("CREATE TABLE " + "" + "\"PUSH_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEV_ID\" INTEGER," + // 1: devId
                "\"PUSH_TYPE\" TEXT," + // 2: pushType
                "\"PUSH_TIME\" TEXT," + // 3: pushTime
                "\"PUSH_TS\" TEXT);"); // 4: pushTs
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushMessage entity) {
        // Clearing first turns every null field skipped below into NULL, rather than a value left
        // from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long devId = entity.getDevId();
        if (devId != null) {
            stmt.bindLong(2, devId);
        }
 
        String pushType = entity.getPushType();
        if (pushType != null) {
            stmt.bindString(3, pushType);
        }
 
        String pushTime = entity.getPushTime();
        if (pushTime != null) {
            stmt.bindString(4, pushTime);
        }
 
        String pushTs = entity.getPushTs();
        if (pushTs != null) {
            stmt.bindString(5, pushTs);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PushMessage entity) {
        // This overload must bind in the same order and with the same null checks as the
        // SQLiteStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long devId = entity.getDevId();
        if (devId != null) {
            stmt.bindLong(2, devId);
        }
 
        String pushType = entity.getPushType();
        if (pushType != null) {
            stmt.bindString(3, pushType);
        }
 
        String pushTime = entity.getPushTime();
        if (pushTime != null) {
            stmt.bindString(4, pushTime);
        }
 
        String pushTs = entity.getPushTs();
        if (pushTs != null) {
            stmt.bindString(5, pushTs);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(PushMessage entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // The id is read at the offset itself, since it is the first column of this entity's
        // block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public final PushMessage readEntity(Cursor cursor, int offset) {
        // Uses the all-fields constructor, so the arguments must follow the order id, devId,
        // pushType, pushTime, pushTs.
        PushMessage entity = new PushMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // devId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pushType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pushTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // pushTs
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public final void readEntity(Cursor cursor, PushMessage entity, int offset) {
        // Refills an existing entity with the same column mapping as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPushType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPushTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPushTs(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PushMessage entity, long rowId) {
        // The new rowId is the _id value; it is written back so the entity has its key after
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public final Long getKey(PushMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public final boolean hasKey(PushMessage entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getId() != null;
    }
    
    /** Push messages of the given device, ordered by push time. */
    public final List<PushMessage> queryByDevId(Long devId) {
        // The lock keeps two threads from building the cached query at the same time.
        synchronized (this) {
            if (query == null) {
                QueryBuilder<PushMessage> queryBuilder = queryBuilder();
                // eq(null) is a placeholder for parameter 0, which setParameter replaces on each
                // call.
                queryBuilder.where(Properties.devId.eq(null));
                // T is greenDAO's alias for the PUSH_MESSAGE table in the generated select.
                queryBuilder.orderRaw("T.'PUSH_TIME' ASC");
                query = queryBuilder.build();
            }
        }
        // Gives each thread its own instance, so concurrent callers can set different devId values
        // on the shared query.
        Query<PushMessage> query = this.query.forCurrentThread();
        query.setParameter(0, devId);
        return query.list();
    }

}
