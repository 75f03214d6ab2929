/*
 * Mixes stateless helpers for UTC offset text, Wi-Fi SSID, signal bars and calendar layout with a
 * one-socket TCP client to the Wi-Fi gateway. The client keeps one static socket: connect closes
 * any old one and opens a new one, sendCommand and receive use it, and closeConnection, reset and
 * close drop it. Every touch of the socket happens under the class lock, so calls from different
 * threads run one after another on the stream. A typical exchange is connect(payload), then
 * receive, then close.
 */
package com.welletix.menling.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.welletix.menling.common.App;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time zone, Wi-Fi and calendar helpers, and the socket client that talks to a device on its own
 * access point during configuration.
 */
public final class TimeZoneUtil {
    private static final String TAG = "TimeZoneUtil";

    /** TCP port of the configuration server a device runs on its access point. */
    public static final int AP_CONFIG_PORT = 8888;
    /**
     * Bounds only the TCP handshake.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;
    /**
     * The wait for the first byte of a reply; once data arrives, the shorter gap timeout takes
     * over.
     */
    private static final int RECEIVE_TIMEOUT_MS = 10000;
    /** Once data arrives, a pause this long ends the reply. */
    private static final int RECEIVE_GAP_MS = 500;

    /**
     * The one live connection shared by all static methods, null when none is open.
     */
    private static Socket socket;

    /** The phone's current UTC offset, e.g. "GMT+08:00". */
    public static String getTimeZone() {
        // getOffset includes daylight saving at this moment; e.g. -210 min gives sign '-', then
        // 210 / 60 = 3 and 210 % 60 = 30, so GMT-03:30.
        int offsetMin = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMin < 0 ? '-' : '+';
        offsetMin = Math.abs(offsetMin);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMin / 60, offsetMin % 60);
    }

    /** SSID of the current Wi-Fi without quotes, or null. */
    public static String getWifiSsid() {
        WifiManager wifiManager = (WifiManager) App.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // UNKNOWN_SSID is the framework's answer when no SSID can be read.
        if (info == null || info.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
            return null;
        }
        // getSSID wraps UTF-8 names in double quotes, which are stripped here.
        return info.getSSID().replace("\"", "");
    }

    /** 0 (none) to 5 bars. */
    public static int getSignalLevel(int rssi) {
        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -55) {
            return 5;
        }
        // Linear between -100 and -55 dBm with truncation: -80 gives 20 * 5 / 45 = 2.22 → 2, -60
        // gives 40 * 5 / 45 = 4.44 → 4.
        return (int) ((rssi + 100) * 5f / 45f);
    }

    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the date set next counts.
        calendar.clear();
        // Takes month 1-12 and shifts to Calendar's 0-based month, unlike getFirstDayOfWeek, which
        // takes 0-11; e.g. month 2 of a leap year gives 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Weekday of the 1st of the month (month 0-11): 1 Monday ... 7 Sunday, the column order of
     * the calendar header.
     */
    public static int getFirstDayOfWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers SUNDAY 1 to SATURDAY 7; subtracting one gives Monday 1 to Saturday 6,
        // and Sunday is moved to 7.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /** Gateway of the current Wi-Fi (the device itself on its access point), or null. */
    private static String getGateway() {
        WifiManager wifiManager = (WifiManager) App.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // A zero gateway means there is no DHCP lease, e.g. with Wi-Fi off.
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return null;
        }
        int g = dhcpInfo.gateway;
        // DhcpInfo keeps the first octet in the lowest byte, so bytes are read from low to high;
        // e.g. a low byte of 10 makes the text start with "10.".
        return (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >> 24) & 0xff);
    }

    /**
     * Opens a new connection to the device: 3 ready, 2 connected but unusable (the caller closes
     * it), -1 no connection.
     */
    public static synchronized int connect(boolean keepAlive) {
        // Any previous socket is dropped first, so each call leaves at most one open.
        closeConnection();
        String gateway = getGateway();
        if (gateway == null) {
            Log.e(TAG, "connect: no Wi-Fi gateway");
            return -1;
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(gateway, AP_CONFIG_PORT), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            Log.e(TAG, "connect " + gateway + ":" + AP_CONFIG_PORT + " : " + e);
            try {
                // The failed socket never became the shared one, so it is closed here or it would
                // stay open.
                s.close();
            } catch (IOException ignored) {
            }
            return -1;
        }
        // Stored before the stream setup so that after a return of 2 the caller's closeConnection
        // can close it.
        socket = s;
        try {
            s.setKeepAlive(keepAlive);
            s.setSoTimeout(RECEIVE_TIMEOUT_MS);
            // Fetching both streams here turns a socket already shut down into an IOException now
            // rather than on the first send or receive.
            s.getInputStream();
            s.getOutputStream();
        } catch (IOException e) {
            Log.e(TAG, "connect streams : " + e);
            return 2;
        }
        return 3;
    }

    public static synchronized boolean sendCommand(String command) {
        // Needs an earlier connect that stored a socket, i.e. one that returned 3 or 2.
        if (socket == null) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            // Raw UTF-8 bytes, with no delimiter or length prefix added.
            out.write(command.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "sendCommand : " + e);
            // A failed write drops the socket, so receive returns null until connect is called
            // again.
            closeConnection();
            return false;
        }
    }

    /** The device's reply (at most maxBytes), or null when nothing arrives. */
    public static synchronized String receive(int maxBytes) {
        if (socket == null) {
            return null;
        }
        // maxBytes caps both buffer and reply; with 0 the loop never runs and null is returned.
        byte[] buffer = new byte[maxBytes];
        int length = 0;
        try {
            InputStream in = socket.getInputStream();
            // Reset to the long wait, since an earlier receive may have left the short gap timeout
            // set.
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
            while (length < maxBytes) {
                int n;
                try {
                    n = in.read(buffer, length, maxBytes - length);
                } catch (SocketTimeoutException e) {
                    break;
                }
                // -1 means the device closed its side; the bytes read so far are kept.
                if (n < 0) {
                    break;
                }
                length += n;
                socket.setSoTimeout(RECEIVE_GAP_MS);
            }
        } catch (IOException e) {
            // Other read errors also keep the bytes already read and leave the socket open.
            Log.e(TAG, "receive : " + e);
        }
        // Trimmed, so surrounding whitespace and line endings go; e.g. the 3 bytes "ok\n" return
        // "ok".
        return length == 0 ? null : new String(buffer, 0, length, StandardCharsets.UTF_8).trim();
    }

    public static synchronized void closeConnection() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            // Cleared even when close threw, so sendCommand and receive see no connection
            // afterwards.
            socket = null;
        }
    }

    /** Connects and sends the configuration JSON. */
    public static synchronized boolean connect(String payload) {
        // Keep-alive is off, and nothing is sent unless connect reports 3; after a 2 the socket
        // stays in the shared field and false is returned.
        return connect(false) == 3 && sendCommand(payload);
    }

    /** Drops the connection; wait gives the device a second before the next attempt. */
    public static void reset(boolean wait) {
        // closeConnection takes the class lock but the sleep runs outside it, so other threads can
        // use the client meanwhile.
        closeConnection();
        if (wait) {
            SystemClock.sleep(1000);
        }
    }

    public static void close() {
        closeConnection();
    }
}
