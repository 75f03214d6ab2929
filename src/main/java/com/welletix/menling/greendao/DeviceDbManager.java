package com.welletix.menling.greendao;

import com.welletix.menling.bean.Device;
import com.welletix.menling.bean.PushMessage;
import com.welletix.menling.common.App;
import com.welletix.menling.greendao.gen.DaoMaster;
import com.welletix.menling.greendao.gen.DaoSession;
import com.welletix.menling.greendao.gen.DeviceDao;
import com.welletix.menling.greendao.gen.PushMessageDao;

import java.util.List;

import org.greenrobot.a.d.f;
import org.greenrobot.a.d.h;

/**
 * Single entry point to the DEVICE database, covering devices and their push messages.
 */
public class DeviceDbManager {
    private static volatile DeviceDbManager appDbManager;
    private DaoSession daoSession;

    private DeviceDbManager() {
        if (daoSession == null) {
            DbUpgradeHelper dbHelper = new DbUpgradeHelper(App.context, "DEVICE");
            DaoMaster daoMaster = new DaoMaster(dbHelper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
    }

    /**
     * Double-checked locking: the volatile field makes sure other threads see a fully built
     * instance. The two static flags are set once, before that instance is created.
     */
    public static DeviceDbManager getInstance() {
        if (appDbManager == null) {
            synchronized (DeviceDbManager.class) {
                if (appDbManager == null) {
                    f.a = true;
                    f.b = true;
                    appDbManager = new DeviceDbManager();
                }
            }
        }
        return appDbManager;
    }

    public final List<Device> getUnboundDevices() {
        daoSession.getDeviceDao().f();
        f deviceQueryBuilder = f.a(daoSession.getDeviceDao());
        // SID -1 is the value the schema upgrade writes for every migrated device.
        deviceQueryBuilder.a(DeviceDao.Properties.sid.a(-1)).a(new org.greenrobot.a.f[]{
                DeviceDao.Properties.id
        });
        return deviceQueryBuilder.b().b().c();
    }

    public final List<Device> getDevicesNotOfKind() {
        daoSession.getDeviceDao().f();
        f deviceQueryBuilder = f.a(daoSession.getDeviceDao());
        // DEV_TYPE <> 3
        deviceQueryBuilder.a(new h.b(DeviceDao.Properties.devType, "<>?", 3)).a(new org.greenrobot.a.f[]{
                DeviceDao.Properties.id
        });
        return deviceQueryBuilder.b().b().c();
    }

    public final List<Device> getDevicesBySid(long sid) {
        daoSession.getDeviceDao().f();
        f deviceQueryBuilder = f.a(daoSession.getDeviceDao());
        // Rows whose SID holds another device's id belong to that device; deleteDevice removes
        // them together with it.
        deviceQueryBuilder.a(DeviceDao.Properties.sid.a(sid)).a(new org.greenrobot.a.f[]{
                DeviceDao.Properties.id
        });
        return deviceQueryBuilder.b().b().c();
    }

    public final Device getDeviceById(long deviceId) {
        daoSession.getDeviceDao().f();
        f deviceQueryBuilder = f.a(daoSession.getDeviceDao());
        deviceQueryBuilder.a(DeviceDao.Properties.id.a(deviceId)).a(new org.greenrobot.a.f[]{
                DeviceDao.Properties.id
        });
        List<Device> devices = deviceQueryBuilder.b().b().c();
        // Returns null when no row has this id.
        return (devices == null || devices.size() == 0) ? null : devices.get(0);
    }

    public final void saveDevice(Device device) {
        // devCode acts as the natural key: the stored row's id is copied onto device, so the write
        // targets that row instead of adding a second one with the same code.
        Device existedDevice = getDeviceByCode(device.devCode);
        if (existedDevice != null) {
            device.setId(existedDevice.id);
        }
        daoSession.getDeviceDao().e(device);
        getUnboundDevices().add(device);
    }

    public final Device getDeviceByCode(String code) {
        f deviceQueryBuilder = f.a(daoSession.getDeviceDao());
        deviceQueryBuilder.a(DeviceDao.Properties.devCode.a(code)).a(new org.greenrobot.a.f[]{
                DeviceDao.Properties.devCode
        });
        return (Device) deviceQueryBuilder.b().d();
    }

    /**
     * Order: the device's push messages, then rows whose SID points at it, then the device itself.
     */
    public final void deleteDevice(Device device) {
        //如果存在相同的设备id，删除对应的消息
        String SqlPushMessage = "DELETE FROM " + "PUSH_MESSAGE" + " WHERE " + "DEV_ID" + " = " + device.id;
        daoSession.getPushMessageDao().g().a(SqlPushMessage);
        //如果存在相同的设备id，删除对应的通道
        String sqlChannel = "DELETE FROM " + "DEVICE" + " WHERE " + "SID" + " = " + device.id;
        daoSession.getDeviceDao().g().a(sqlChannel);
        //最后再删除设备自己
        daoSession.getDeviceDao().f(device);
        getUnboundDevices().remove(device);
    }

    public final List<PushMessage> loadPushMessagePage(int page) {
        daoSession.getPushMessageDao().f();
        f pushMessageQueryBuilder = f.a(daoSession.getPushMessageDao());
        pushMessageQueryBuilder.a(PushMessageDao.Properties.devId, Device.class);
        // The page index is scaled by 25 rows per page, so page 2 gives 50. Results are ordered by
        // pushTs.
        return pushMessageQueryBuilder.a(page * 25).a().a(new org.greenrobot.a.f[]{
                PushMessageDao.Properties.pushTs
        }).b().b().c();
    }

    /**
     * A message matching an existing one on pushTs, pushType and pushTime takes over its id, so
     * repeated pushes map to one row.
     */
    public final void savePushMessage(PushMessage pushMessage) {
        f pushMessageQueryBuilder = f.a(daoSession.getPushMessageDao());
        pushMessageQueryBuilder.a(PushMessageDao.Properties.pushTs.a(pushMessage.pushTs))
                .a(PushMessageDao.Properties.pushType.a(pushMessage.pushType),
                        PushMessageDao.Properties.pushTime.a(pushMessage.pushTime));
        PushMessage existPM = (PushMessage) pushMessageQueryBuilder.a(new org.greenrobot.a.f[]{PushMessageDao.Properties.id}).b().d();
        if (existPM != null)
            pushMessage.setId(existPM.id);
        daoSession.getPushMessageDao().e(pushMessage);
    }

    public final void deletePushMessage(PushMessage pushMessage) {
        daoSession.getPushMessageDao().f(pushMessage);
    }
}
