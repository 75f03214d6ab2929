package com.welletix.menling.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welletix.menling.greendao.gen.DeviceDao;
import com.welletix.menling.greendao.gen.DaoSession;
import com.welletix.menling.greendao.gen.PushMessageDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Stored entity that is also an expandable list row; sid -1 marks a top-level device and any other
 * sid a child row.
 */
public class Device  extends AbstractExpandableItem<Device> implements MultiItemEntity ,Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id
     */
    public Long    id;
    /**
     * 上一级设备的代码
     */
    public Long sid;
    /**
     * 当前设备的代码
     */
    public String devCode;
    /**
     * 设备别名
     */
    public String devNickName;
    /**
     * 设备固件版本号
     */
    public String softwareVersion;
    /**
     * 设备mac地址
     */
    public String macAddress;
    /**
     * 设备时区
     */
    public String timeZone;
    /**
     * sd存储总大小
     */
    public int    sdTotal;
    /**
     * sd存储已使用大小
     */
    public int    sdUsed;
    /**
     * pir敏感度
     */
    public int    pir;
    /**
     * 设备指示灯亮度
     */
    public int    light;
    /**
     * 铃声音量
     */
    public int    ringVolume;
    /**
     * 对讲音量
     */
    public int    intercomVolume;
    /**
     * 设备模式
     */
    public int    scene;
    /**
     * 录像类型
     */
    public int    recorderOn;
    /**
     * 设备类型
     */
    public int    devType;
    /**
     * 低功耗工作模式
     */
    public int    lowPower;
    /**
     * utn配置开关
     */
    public int    utnOpen;
    /**
     * 推送事件通道的开关
     */
    public int    pushEventCH;
    /**
     * 设备工作模式
     */
    public int    deviceMode;
    /**
     * 设备指示灯开关。为false 是关，其他为开
     */
    public boolean  ledOn;

    /**
     * dtim功能。false是关闭，其他为开
     */
    public boolean          dtimOn;

    /*
     MCU版本号
    */
    public String mcuVer;
    /**
     * 该设备的推送消息
     */
    private List<PushMessage> pushMessages ;
    /**
     * 子设备
     */
    private List<Device> subDevices;
    /**
     * 当前子设备索引
     */
    public int subIndex = -1;

    /**
     * Two Devices are equal when their devCode strings match, whatever their other fields; this
     * device's devCode must be non-null when compared with another Device.
     */
    @Override public boolean equals(Object obj) {
        boolean result =true;
        if(this == obj){
            result = true;}
        else if(!(obj instanceof Device)){
            result = false;}
        else {
            Device that = (Device) obj;
            result = this.devCode.equals(that.devCode);
        }
        return result;
    }

    /**
     * Devices that are equal share the hash of their devCode, so sets and map keys find them.
     */
    @Override public int hashCode() {
        return devCode == null ? 0 : devCode.hashCode();
    }

    /**
     * Level 0 for top-level devices (sid -1), 1 otherwise; sid must be non-null because it is
     * unboxed.
     */
    public int getLevel() {
        return sid==-1?0:1;
    }

    /**
     * Empty devCode with sid 0 gives type 3. Otherwise sid -1 with devType 3 gives 0, sid -1 with
     * any other devType gives 1, and every other sid gives 2. Example: devCode "A" with sid 5
     * gives 2. devCode and sid must be non-null here.
     */
    @Override public int getItemType() {
        if(!devCode.equals("") || sid!=0){
          return sid==-1&&devType==3?0:sid==-1?1:2;
        }else {
            return 3;
        }
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevCode() {
        return this.devCode;
    }

    public void setDevCode(String devCode) {
        this.devCode = devCode;
    }

    public String getDevNickName() {
        return this.devNickName;
    }

    public void setDevNickName(String devNickName) {
        this.devNickName = devNickName;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getMcuVer() {
        return this.mcuVer;
    }

    public void setMcuVer(String mcuVer) {
        this.mcuVer = mcuVer;
    }

    public int getSdTotal() {
        return this.sdTotal;
    }

    public void setSdTotal(int sdTotal) {
        this.sdTotal = sdTotal;
    }

    public int getSdUsed() {
        return this.sdUsed;
    }

    public void setSdUsed(int sdUsed) {
        this.sdUsed = sdUsed;
    }

    public int getPir() {
        return this.pir;
    }

    public void setPir(int pir) {
        this.pir = pir;
    }

    public int getIntercomVolume() {
        return this.intercomVolume;
    }

    public void setIntercomVolume(int intercomVolume) {
        this.intercomVolume = intercomVolume;
    }

    public int getRingVolume() {
        return this.ringVolume;
    }

    public void setRingVolume(int ringVolume) {
        this.ringVolume = ringVolume;
    }

    public int getLight() {
        return this.light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getScene() {
        return this.scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getRecorderOn() {
        return this.recorderOn;
    }

    public void setRecorderOn(int recorderOn) {
        this.recorderOn = recorderOn;
    }

    public int getDevType() {
        return this.devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getLowPower() {
        return this.lowPower;
    }

    public void setLowPower(int lowPower) {
        this.lowPower = lowPower;
    }

    public int getUtnOpen() {
        return this.utnOpen;
    }

    public void setUtnOpen(int utnOpen) {
        this.utnOpen = utnOpen;
    }

    public int getPushEventCH() {
        return this.pushEventCH;
    }

    public void setPushEventCH(int pushEventCH) {
        this.pushEventCH = pushEventCH;
    }

    public int getDeviceMode() {
        return this.deviceMode;
    }

    public void setDeviceMode(int deviceMode) {
        this.deviceMode = deviceMode;
    }

    public boolean getLedOn() {
        return this.ledOn;
    }

    public void setLedOn(boolean ledOn) {
        this.ledOn = ledOn;
    }

    public boolean getDtimOn() {
        return this.dtimOn;
    }

    public void setDtimOn(boolean dtimOn) {
        this.dtimOn = dtimOn;
    }

    public Long getSid() {
        return this.sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    /**
     * myDao and daoSession are transient, so a deserialized Device is detached and its DAO-backed
     * methods throw until __setDaoSession is called again.
     */
    private transient DeviceDao myDao;

    /**
     * Loads this device's push messages by id on first call and caches them until resetPushMessages. Two
     * threads may both query, but the check under the lock keeps only the first list. Throws
     * DaoException when detached and nothing is cached yet.
     */
    public List<PushMessage> getPushMessages() {
        if (pushMessages == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PushMessageDao targetDao = daoSession.getPushMessageDao();
            List<PushMessage> pushMessagesNew = targetDao.queryByDevId(id);
            synchronized (this) {
                if (pushMessages == null) {
                    pushMessages = pushMessagesNew;
                }
            }
        }
        return pushMessages;
    }


    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPushMessages() {
        pushMessages = null;
    }

    private transient DaoSession daoSession;

    /**
     * Same lazy, cached load as getPushMessages, for the sub devices queried by this id; resetSubDevices
     * clears the cache.
     */
    public List<Device> getSubDevices() {
      if(subDevices==null){
          final DaoSession daoSession = this.daoSession;
          if (daoSession == null) {
              throw new DaoException("Entity is detached from DAO context");
          }
          DeviceDao targetDao = daoSession.getDeviceDao();
          List<Device> subDevicesNew = targetDao.queryBySid(id);
          synchronized (this) {
              if(subDevices == null) {
                  subDevices = subDevicesNew;
              }
          }
      }
      return subDevices;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSubDevices() {
        subDevices = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDeviceDao() : null;
    }

    /**
     * Deletes this entity through its DAO. The entity must be attached to a session.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Reloads this entity through its DAO. The entity must be attached to a session.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Updates this entity through its DAO. The entity must be attached to a session.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
}
