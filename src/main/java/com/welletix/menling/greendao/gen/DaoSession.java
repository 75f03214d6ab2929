/*
 * Builds one DAO per entity type for a session. Each DaoConfig from the master's map is cloned and
 * given an identity scope of the requested type. Each DAO is then built with its own config and
 * this session. Each DAO is also registered under its entity class, so the session's generic
 * entity methods reach the right DAO.
 */
package com.welletix.menling.greendao.gen;

import com.welletix.menling.bean.Device;
import com.welletix.menling.bean.PushMessage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class DaoSession extends AbstractDaoSession {

    private final DaoConfig deviceDaoConfig;
    private final DaoConfig pushMessageDaoConfig;

    private final DeviceDao deviceDao;
    private final PushMessageDao pushMessageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the identity scope set up on the next line local to this session,
        // instead of setting it on the master's shared config.
        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        pushMessageDaoConfig = daoConfigMap.get(PushMessageDao.class).clone();
        pushMessageDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs are scoped, because each DAO takes its
        // config at construction.
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        pushMessageDao = new PushMessageDao(pushMessageDaoConfig, this);

        registerDao(Device.class, deviceDao);
        registerDao(PushMessage.class, pushMessageDao);
    }
    
    public final DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public final PushMessageDao getPushMessageDao() {
        return pushMessageDao;
    }

}
