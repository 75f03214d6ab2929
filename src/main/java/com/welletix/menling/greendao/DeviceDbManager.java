/*
 * Gives the app one shared greenDAO session over the DEVICE database and wraps the device and
 * push-message queries it needs. getInstance builds the session through DbUpgradeHelper, so any
 * schema migration runs when the first caller asks for the manager. Most device reads first detach
 * cached Device entities so each query builds fresh objects from current rows, and both save
 * methods look up an existing row by a natural key to reuse its id before insertOrReplace.
 */
package com.welletix.menling.greendao;

import com.welletix.menling.bean.Device;
import com.welletix.menling.bean.PushMessage;
import com.welletix.menling.common.App;
import com.welletix.menling.greendao.gen.DaoMaster;
import com.welletix.menling.greendao.gen.DaoSession;
import com.welletix.menling.greendao.gen.DeviceDao;
import com.welletix.menling.greendao.gen.PushMessageDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DeviceDbManager {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile DeviceDbManager appDbManager;
    private DaoSession daoSession;

    private DeviceDbManager() {
        if (daoSession == null) {
            // getWritableDatabase opens the file and runs DbUpgradeHelper.onUpgrade when the
            // stored version is older.
            DbUpgradeHelper dbHelper = new DbUpgradeHelper(App.context, "DEVICE");
            DaoMaster daoMaster = new DaoMaster(dbHelper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
    }

    public static DeviceDbManager getInstance() {
        if (appDbManager == null) {
            synchronized (DeviceDbManager.class) {
                if (appDbManager == null) {
                    // Turns on greenDAO's SQL and bound-value logging once, just before the first
                    // instance is built.
                    QueryBuilder.LOG_SQL = true;
                    QueryBuilder.LOG_VALUES = true;
                    appDbManager = new DeviceDbManager();
                }
            }
        }
        return appDbManager;
    }

    public final List<Device> getUnboundDevices() {
        // Clears the identity scope so rows changed by raw SQL, such as the deletes in
        // deleteDevice, are not returned as stale cached objects.
        daoSession.getDeviceDao().detachAll();
        QueryBuilder<Device> deviceQueryBuilder = daoSession.getDeviceDao().queryBuilder();
        deviceQueryBuilder.where(DeviceDao.Properties.sid.eq(-1)).orderDesc(DeviceDao.Properties.id);
        // forCurrentThread binds the built query to the calling thread; results come newest id
        // first.
        return deviceQueryBuilder.build().forCurrentThread().list();
    }

    public final List<Device> getNonRelayDevices() {
        daoSession.getDeviceDao().detachAll();
        QueryBuilder<Device> deviceQueryBuilder = daoSession.getDeviceDao().queryBuilder();
        // DEV_TYPE <> 3
        deviceQueryBuilder.where(DeviceDao.Properties.devType.notEq(3)).orderDesc(DeviceDao.Properties.id);
        return deviceQueryBuilder.build().forCurrentThread().list();
    }

    public final List<Device> getDevicesBySid(long sid) {
        daoSession.getDeviceDao().detachAll();
        QueryBuilder<Device> deviceQueryBuilder = daoSession.getDeviceDao().queryBuilder();
        deviceQueryBuilder.where(DeviceDao.Properties.sid.eq(sid)).orderDesc(DeviceDao.Properties.id);
        return deviceQueryBuilder.build().forCurrentThread().list();
    }

    public final Device getDeviceById(long deviceId) {
        daoSession.getDeviceDao().detachAll();
        QueryBuilder<Device> deviceQueryBuilder = daoSession.getDeviceDao().queryBuilder();
        deviceQueryBuilder.where(DeviceDao.Properties.id.eq(deviceId)).orderDesc(DeviceDao.Properties.id);
        List<Device> devices = deviceQueryBuilder.build().forCurrentThread().list();
        // Returns null when no row has that id.
        return (devices == null || devices.size() == 0) ? null : devices.get(0);
    }

    public final void saveDevice(Device device) {
        // Matching on devCode lets a re-added device keep its _id, so insertOrReplace overwrites
        // that row and messages keyed by DEV_ID stay linked.
        Device existedDevice = getDeviceByCode(device.devCode);
        if (existedDevice != null) {
            device.setId(existedDevice.id);
        }
        daoSession.getDeviceDao().insertOrReplace(device);
        getUnboundDevices().add(device);
    }

    public final Device getDeviceByCode(String code) {
        QueryBuilder<Device> deviceQueryBuilder = daoSession.getDeviceDao().queryBuilder();
        deviceQueryBuilder.where(DeviceDao.Properties.devCode.eq(code)).orderDesc(DeviceDao.Properties.devCode);
        // No detachAll here, so a cached entity may come back; unique gives null when nothing
        // matches and throws when several rows share the code.
        return deviceQueryBuilder.build().unique();
    }

    public final void deleteDevice(Device device) {
        //如果存在相同的设备id，删除对应的消息
        String sqlPushMessage = "DELETE FROM " + "PUSH_MESSAGE" + " WHERE " + "DEV_ID" + " = " + device.id;
        daoSession.getPushMessageDao().getDatabase().execSQL(sqlPushMessage);
        //如果存在相同的设备id，删除对应的通道
        String sqlChannel = "DELETE FROM " + "DEVICE" + " WHERE " + "SID" + " = " + device.id;
        // Rows whose SID equals this device's id go before the device itself; for id 7 the
        // statement is DELETE FROM DEVICE WHERE SID = 7.
        daoSession.getDeviceDao().getDatabase().execSQL(sqlChannel);
        //最后再删除设备自己
        daoSession.getDeviceDao().delete(device);
        getUnboundDevices().remove(device);
    }

    public final List<PushMessage> loadPushMessagePage(int page) {
        daoSession.getPushMessageDao().detachAll();
        QueryBuilder<PushMessage> pushMessageQueryBuilder = daoSession.getPushMessageDao().queryBuilder();
        // Joining devId to Device keeps only messages whose device row still exists; page numbers
        // start at 0.
        pushMessageQueryBuilder.join(PushMessageDao.Properties.devId, Device.class);
        // 25 rows per page: page 2 skips 50 rows. Newest pushTs first.
        return pushMessageQueryBuilder.offset(page * 25).limit(25).orderDesc(PushMessageDao.Properties.pushTs).build().forCurrentThread().list();
    }

    public final void savePushMessage(PushMessage pushMessage) {
        QueryBuilder<PushMessage> pushMessageQueryBuilder = daoSession.getPushMessageDao().queryBuilder();
        // A message counts as already stored only when pushTs, pushType and pushTime all match;
        // its id is then reused so insertOrReplace updates that row rather than adding a
        // duplicate.
        pushMessageQueryBuilder.where(PushMessageDao.Properties.pushTs.eq(pushMessage.pushTs))
                .where(PushMessageDao.Properties.pushType.eq(pushMessage.pushType),
                        PushMessageDao.Properties.pushTime.eq(pushMessage.pushTime));
        PushMessage existPM = pushMessageQueryBuilder.orderDesc(PushMessageDao.Properties.id).build().unique();
        if (existPM != null)
            pushMessage.setId(existPM.id);
        daoSession.getPushMessageDao().insertOrReplace(pushMessage);
    }

    public final void deletePushMessage(PushMessage pushMessage) {
        daoSession.getPushMessageDao().delete(pushMessage);
    }
}
