/*
 * Push message entity stored through a greenDAO session, keyed by id and linked to its Device by
 * devId. After __setDaoSession attaches it, delete, refresh and update go through the
 * PushMessageDao, and getDevice loads the owning device lazily. A detached instance throws
 * DaoException from each of these. The loaded device is cached against device__resolvedKey, so a
 * changed devId makes the next getDevice reload, while setDevice keeps devId and the cache in
 * step.
 */
package com.welletix.menling.bean;

import com.welletix.menling.greendao.gen.DeviceDao;
import com.welletix.menling.greendao.gen.PushMessageDao;
import com.welletix.menling.greendao.gen.DaoSession;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * 推送消息
 */
public class PushMessage implements Serializable{
    private static final long serialVersionUID = 2L;
    /**
     * id
     */
    public Long id;
    /**
     * 推送类型
     */
    public String pushType;
    /**
     * 推送的时间
     */
    public String pushTime;
    public String pushTs;
    /**
     * 推送属于的设备
     */
    public Long devId;
    public  boolean isDeleteCheck = false;
    public  Device device;
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getPushType() {
        return this.pushType;
    }
    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
    public String getPushTime() {
        return this.pushTime;
    }
    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }
    public Long getDevId() {
        return this.devId;
    }
    public void setDevId(Long devId) {
        this.devId = devId;
    }
    /**
     * The devId the cached device was loaded for. Null means nothing is resolved.
     */
    private transient Long device__resolvedKey;

    public String getPushTs() {
        return this.pushTs;
    }
    public void setPushTs(String pushTs) {
        this.pushTs = pushTs;
    }
    /** To-one relationship, resolved on first access. */
    public Device getDevice() {

        Long __key = this.devId;
        // Queries when nothing is resolved or devId changed. For example, after devId 5 was loaded
        // and devId is set to 7, device 7 is loaded.
        if (device__resolvedKey == null || !device__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DeviceDao targetDao = daoSession.getDeviceDao();
            // The query runs outside the lock. Only the paired assignment of device and key below
            // is synchronized.
            Device deviceNew = targetDao.load(__key);
            synchronized (this) {
                device = deviceNew;
                device__resolvedKey = __key;
            }
        }
        return device;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDevice(Device device) {
        synchronized (this) {
            this.device = device;
            // The resolved key takes the new devId, so getDevice returns this device without a
            // query. The exception is a null devId, which still counts as unresolved.
            devId = device == null ? null : device.getId();
            device__resolvedKey = devId;
        }
    }
    public PushMessage(Long id, Long devId, String pushType, String pushTime, String pushTs) {
        this.id = id;
        this.devId = devId;
        this.pushType = pushType;
        this.pushTime = pushTime;
        this.pushTs = pushTs;
    }
    public PushMessage() {
    }
    private transient PushMessageDao myDao;
    private transient DaoSession daoSession;
    /**
     * Deletes this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    /**
     * Reloads this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    /**
     * Updates this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, so delete, refresh and update
        // throw again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPushMessageDao() : null;
    }

}
