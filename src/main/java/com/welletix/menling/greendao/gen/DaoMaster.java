/*
 * Sets up greenDAO for a database holding the DEVICE and PUSH_MESSAGE tables. The constructor
 * registers both DAO classes, which fills the base class's config map. newSession passes that map
 * to a DaoSession, which builds the DAOs. DevOpenHelper opens the database file and creates both
 * tables when the file is first created.
 */
package com.welletix.menling.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster {
    /** Raise it with each schema change; DbUpgradeHelper then migrates older databases. */
    public static final int SCHEMA_VERSION = 1;

    /**
     * It is abstract, so callers supply a subclass, but table creation is fixed because onCreate
     * is final.
     */
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        /** Opens at another schema version than SCHEMA_VERSION (a later one migrates). */
        public DevOpenHelper(Context context, String name, int version) {
            super(context, name, version);
        }

        @Override
        public final void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Adding an entity type means adding its createTable call here and its
            // registerDaoClass call in the constructor below.
            DeviceDao.createTable(db);
            PushMessageDao.createTable(db);
        }
        
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase, the Database type that the
        // private constructor takes.
        this(new StandardDatabase(db));
    }
    
    private DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig that DaoSession later looks up by DAO class.
        registerDaoClass(DeviceDao.class);
        registerDaoClass(PushMessageDao.class);
    }

    public final DaoSession newSession() {
        // Session scope is the default, so within one session loading the same key returns the
        // same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
