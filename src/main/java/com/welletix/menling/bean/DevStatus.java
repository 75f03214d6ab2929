/*
 * Serializable snapshot of a device's reported status: versions, MAC address, time zone, SD usage,
 * sensor, light and volume settings, power, signal and function flags. sw_ver, mac, upg_ver and tz
 * default to empty strings. mcu_ver and ssid start null, so toString prints null for them until
 * set.
 */
package com.welletix.menling.bean;

import java.io.Serializable;

public class DevStatus implements Serializable {
    /**
     * 设备固件版本号
     */
    public String sw_ver="";
    /**
     * 设备mac地址
     */
    public String mac="";
    /**
     * 设备升级版本
     */
    public String upg_ver="";
    /**
     * 设备时区
     */
    public String tz="";
    /**
     * sd存储总大小
     */
    public int    sd_total;
    /**
     * sd存储已使用大小
     */
    public int    sd_used;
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
    public int    ring_vol;
    /**
     * 对讲音量
     */
    public int    intercom_vol;
    /**
     * 设备模式
     */
    public int    scene;
    /**
     * 录像类型
     */
    public int    rec_time;
    /**
     * 低功耗工作模式
     */
    public int    low_power;
    /**
     * sd状态
     */
    public int    sd_stat;
    /**
     * utn配置开关
     */
    public int    utn_open;
    /**
     * 信号强度
     */
    public int    rssi;
    /**
     * 指令开关控制功能标志
     */
    public int    function_flag;
    /**
     * 设备指示灯开关。为false 是关，其他为开
     */
    public boolean  led_on;

    /**
     * dtim功能。false是关闭，其他为开
     */
    public boolean          b_dtim_on;

    /*
     MCU版本号
    */
    public String mcu_ver;

    /**
     * Has no default, like mcu_ver.
     */
    public String ssid;

    public int deviceMode;

    /**
     * Lists all 22 fields in declaration order, single-quoting the string ones.
     */
    @Override public String toString() {
        return "DevStatus{" +
                "sw_ver='" + sw_ver + '\'' +
                ", mac='" + mac + '\'' +
                ", upg_ver='" + upg_ver + '\'' +
                ", tz='" + tz + '\'' +
                ", sd_total=" + sd_total +
                ", sd_used=" + sd_used +
                ", pir=" + pir +
                ", light=" + light +
                ", ring_vol=" + ring_vol +
                ", intercom_vol=" + intercom_vol +
                ", scene=" + scene +
                ", rec_time=" + rec_time +
                ", low_power=" + low_power +
                ", sd_stat=" + sd_stat +
                ", utn_open=" + utn_open +
                ", rssi=" + rssi +
                ", function_flag=" + function_flag +
                ", led_on=" + led_on +
                ", b_dtim_on=" + b_dtim_on +
                ", mcu_ver='" + mcu_ver + '\'' +
                ", ssid='" + ssid + '\'' +
                ", deviceMode=" + deviceMode +
                '}';
    }
}
