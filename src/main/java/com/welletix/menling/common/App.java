/*
 * Sets up the process-wide application state and background keep-alive machinery for the app.
 * onCreate fills static fields that other classes read, such as App.context, which AliveJobService
 * and Service1 use. It then installs a crash handler, makes sure a persistent UUID exists, and
 * registers a connectivity receiver. It also installs the default EventBus and schedules a
 * periodic job that runs AliveJobService. onTrimMemory tears down the native libraries and kills
 * the process under moderate memory pressure. getDaemonConfigurations names the two extra
 * processes whose Service and Receiver classes are supplied to the daemon base class.
 */
package com.welletix.menling.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.dps.ppcs_api.DPS_API;
import com.mob.MobSDK;
import com.ndt.ppcs_api.NDT_API;
import com.bellaLio.DoorBell;
import com.welletix.menling.util.ConfigUtil;
import com.welletix.menling.daemon.AliveJobService;
import com.welletix.menling.daemon.jni_daemon.Receiver1;
import com.welletix.menling.daemon.jni_daemon.Receiver2;
import com.welletix.menling.daemon.jni_daemon.Service1;
import com.welletix.menling.daemon.jni_daemon.Service2;
import com.welletix.menling.receiver.StateChangeReceiver;
import com.tocoding.daemon.DaemonApplication;
import com.tocoding.daemon.DaemonConfigurations;

import java.lang.reflect.Method;
import java.util.Random;

import net.grandcentrix.tray.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 基础Application
 */
public class App extends DaemonApplication {
    /**
     * These statics are only valid after onCreate has run; services in this process read context
     * from here instead of holding their own.
     */
    public static Context context = null;
    public static Handler handler = null;
    public static Thread mainThread = null;
    public static int mainThreadId = 0;

    public static DoorBell doorBell = null;
    private StateChangeReceiver stateChangeReceiver;

    @Override
    public void onCreate() {

        super.onCreate();
        context = getApplicationContext();
        handler = new Handler();
        mainThread = Thread.currentThread();
        mainThreadId = android.os.Process.myTid();
        // Installed as the default uncaught-exception handler, so a crash on any thread without
        // its own handler reaches it.
        CrashHandler crashHandler = CrashHandler.getInstance();
        getApplicationContext();
        //注册crashHandler
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // The UUID is generated only when none is stored or it is empty, so the same value
        // persists across launches once written.
        String uuid = ConfigUtil.getString("UUID");
        if(uuid==null || uuid.equals("")) {
            String uniqueID = java.util.UUID.randomUUID().toString();
            Log.i("InfoUtils", "uniqueID : "+uniqueID);
            if(uniqueID==null || uniqueID.equals("")){
                Random r = new Random();
                StringBuilder uuidtemp = new StringBuilder();
                uuidtemp.append(r.nextInt(10000000)).append(":").append(r.nextInt(10000000)).append(":")
                        .append(r.nextInt(10000000)).append(":").append(r.nextInt(10000000));
                uniqueID = uuidtemp.toString();
            }
            ConfigUtil.putString("UUID",uniqueID);
        }
        // 实例化BroadcastReceiver
        stateChangeReceiver = new StateChangeReceiver();
        // Registered at runtime rather than in the manifest, so the receiver only hears
        // connectivity changes while this process is alive.
        IntentFilter filter = new IntentFilter();
        // 设置接收广播的类型
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 设置优先级
        filter.setPriority(1000);
        // 动态注册广播接收器
        registerReceiver(stateChangeReceiver, filter);

        //初始化剪故版错误
        try {
            // Only Samsung devices on API 19 to 21 take this path. It calls the hidden getInstance
            // of ClipboardUIManager with the application context by reflection. Any failure,
            // including a missing class or method, is caught and printed so that startup
            // continues.
            if("samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT
                    && Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP) {
                Class<?> shpclass =Class.forName("android.sec.clipboard.ClipboardUIManager");
                Method method=shpclass.getDeclaredMethod("getInstance",Context.class);
                method.setAccessible(true);
                method.invoke(null,getApplicationContext());
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
        //注册EventBus (a default bus may already exist when several Apps run in one VM, as in tests)
        try {
            // installDefaultEventBus throws EventBusException when a default bus already exists,
            // so a second call is logged and ignored.
            EventBus.builder().installDefaultEventBus();
        } catch (EventBusException e) {
            Log.i("App", "default EventBus already installed");
        }
        // Mob初始化
        MobSDK.init(this);
        // 定时器绑定：保活任务每15分钟运行一次（同一个任务ID，重复调度时替换）
        ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(new JobInfo.Builder(1,
                new ComponentName(this, AliveJobService.class)).setPeriodic(15 * 60 * 1000).build());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_MODERATE triggers the shutdown; other trim levels fall through to the
        // default behaviour only.
        if (level==TRIM_MEMORY_MODERATE) {
            DPS_API.DPS_DeInitialize();
            NDT_API.NDT_PPCS_DeInitialize();

            // When the ISFCMOK preference is false, a one-shot alarm is set to start DPS_Service
            // 500 ms from now. It is armed before the kill so the service can come back after this
            // process dies.
            boolean isFCM_Ok  = new AppPreferences(context).getBoolean("ISFCMOK", false);

            if(!isFCM_Ok) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                try{
                    Intent intent = new Intent(context,  com.dps.ppcs_api.DPS_Service.class);
                    PendingIntent  pendingIntent = PendingIntent.getService(context,0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
                }   catch(Exception e) {Log.e("CrashHandler", "first class error:" + e);}
            }

            // Kills this process, so none of the app's state survives this callback.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
            System.gc();
        }
    }

    @Override
    public void attachBaseContextByDaemon(Context base) {
        super.attachBaseContextByDaemon(base);
    }
    @Override
    protected DaemonConfigurations getDaemonConfigurations() {
        // Each configuration pairs a process name with the canonical names of the Service and
        // Receiver classes for that process. The third argument is passed as null.
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                "com.welletix.menling:process1",
                Service1.class.getCanonicalName(),
                Receiver1.class.getCanonicalName());

        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                "com.welletix.menling:process2",
                Service2.class.getCanonicalName(),
                Receiver2.class.getCanonicalName());

        return new DaemonConfigurations(configuration1, configuration2, null);//监听2个进程
    }
}
