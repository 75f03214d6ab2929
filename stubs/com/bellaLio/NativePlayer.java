// Stand-in for the doorbell's native player and P2P library (JNI), which can't be had here.
// Each handle from createPlayer holds one simulated doorbell (or relay, when created with type 3)
// that keeps the settings, recordings, authorised users and relay data it is sent, and answers
// the way DoorBell parses them. Asynchronous results reach the owning DoorBell on background
// threads, as the native player's callbacks do.
package com.bellaLio;

import android.view.Surface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class NativePlayer {

    private static final int OPERATE_FAIL = -113;
    /** One second of recording plays in this many milliseconds. */
    private static final int TICK_MS = 100;
    private static final byte[] MP4_HEAD = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'}, MP4_END = {0, 0, 0, 8, 'm', 'd', 'a', 't'};
    private static final Map<Integer, Dev> DEVS = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
    private static int nextHandle = 1;

    /** The simulated device behind one handle. */
    private static final class Dev {
        final DoorBell owner;
        final int type;
        String did, uuid = "", adminId = "";
        int deviceTime, rssi = -55, percent = 80, width = 640, height = 360;
        JSONObject st;
        final Map<String, String[]> users = new LinkedHashMap<>(); // name -> {code, id}
        final TreeMap<String, String[]> recs = new TreeMap<>();    // yyyyMMdd -> HHmmss files
        final List<String> subs = new ArrayList<>(), wifi = new ArrayList<>();
        volatile Thread play;
        volatile boolean paused;
        volatile int pos;
        OutputStream rec;

        Dev(DoorBell owner, int type) {
            this.owner = owner;
            this.type = type;
        }

        /** A different device code starts a fresh device; the same code keeps its state. */
        void attach(String code) {
            if (code.equals(did)) return;
            did = code;
            int hash = code.hashCode();
            st = obj("sw_ver", "V1.0.HB10.D020", "mcu_ver", "MCU-1.0", "mac", String.format(Locale.US,
                    "02:00:%02X:%02X:%02X:%02X", hash >>> 24, (hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff),
                    "tz", "UTC", "low_power_mode", false, "upg_ver", "V1.0.HB10.D021", "function_flag", 1, "device_mode", 0);
            users.clear();
            recs.clear();
            subs.clear();
            wifi.clear();
            if (type == 3) {
                set("rssi", rssi, "ssid", "Home-WiFi");
                wifi.addAll(Arrays.asList("Home-WiFi", "Home-WiFi-5G", "Guest"));
                String[] p = code.split("-");
                for (int i = 1; i <= 2; i++) {
                    subs.add(p.length == 3 ? String.format(Locale.US, "%s-%s%02d-%s", p[0], p[1], i, p[2])
                            : code + "-" + i);
                }
                return;
            }
            set("rec_on", 15, "sd_total", 30000000, "sd_used", 1200000, "pir_on", 2, "light_sensitivity", 6,
                    "ring_volume", 10, "intercom_volume", 5, "scene", 0, "low_battery", 0, "led_on", true,
                    "sd_stat", 0, "utn_open", 0);
            // Recordings today, two and five days ago, three clips each.
            Calendar c = Calendar.getInstance();
            for (int back : new int[]{0, 2, 3}) {
                c.add(Calendar.DAY_OF_MONTH, -back);
                recs.put(String.format(Locale.US, "%tY%<tm%<td", c), new String[]{"083015", "121500", "184502"});
            }
        }

        void set(Object... kv) {
            put(st, kv);
        }

        void stopPlay() {
            Thread t = play;
            play = null;
            if (t != null) t.interrupt();
        }
    }

    private static Dev dev(int h) {
        return DEVS.get(h);
    }

    /** Puts key, value pairs into o. */
    private static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject obj(Object... kv) {
        return put(new JSONObject(), kv);
    }

    private static final double LIVE_KBPS = 256.0;

    private static int fill(byte[] out, String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        Arrays.fill(out, (byte) 0);
        System.arraycopy(b, 0, out, 0, Math.min(b.length, out.length));
        return 0;
    }

    private static void later(Runnable r) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(100);
                r.run();
            } catch (InterruptedException ignored) {
            }
        }, "NativePlayer");
        t.setDaemon(true);
        t.start();
    }

    /** Starts an MP4 file at path; closing it writes an empty media box. */
    private static OutputStream openMp4(String path) throws IOException {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(f);
        out.write(MP4_HEAD);
        out.flush();
        return out;
    }

    public static synchronized int createPlayer(DoorBell owner, int from) {
        int h = nextHandle++;
        DEVS.put(h, new Dev(owner, from));
        return h;
    }

    public static int connectPlayer(int h, String did) {
        Dev d = dev(h);
        if (d == null || did == null) return -1;
        d.attach(did);
        return 0;
    }

    public static int login(int h, String user, String clientVersion, String uuid) {
        dev(h).uuid = uuid == null ? "" : uuid;
        return 0;
    }

    public static int doAuth(int h, String userName, String authCode, String uuid) {
        String[] u = dev(h).users.get(userName);
        if (u != null && u[0].equals(authCode)) u[1] = uuid;
        return 0;
    }

    public static int wakeSubDevice(int h, String subDid) {
        return 0;
    }

    public static int connectBreak(int h) {
        return 0;
    }

    public static int disConnectPlayer(int h) {
        Dev d = dev(h);
        if (d != null) d.stopPlay();
        return 0;
    }

    public static void destroy(int h) {
        disConnectPlayer(h);
        stopLocalRec(h);
        DEVS.remove(h);
    }

    public static void setExitFlag(int h, int flag) {}

    public static int adminLogin(int h, String pwd) {
        if (pwd == null || pwd.isEmpty()) return -1;
        dev(h).adminId = dev(h).uuid;
        return 0;
    }

    public static int getAuthCode(int h, String userName, byte[] out) {
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        dev(h).users.put(userName, new String[]{code, ""});
        return fill(out, code);
    }

    /** Writes [{"name":"admin","id":..},{"name":..,"id":..}...]; id is "" until the user verifies. */
    public static int getAuthUser(int h, byte[] out) {
        Dev d = dev(h);
        JSONArray list = new JSONArray().put(obj("name", "admin", "id", d.adminId));
        for (Map.Entry<String, String[]> u : d.users.entrySet()) list.put(obj("name", u.getKey(), "id", u.getValue()[1]));
        return fill(out, list.toString());
    }

    public static int removeAuthUser(int h, String userName) {
        return dev(h).users.remove(userName) != null ? 0 : OPERATE_FAIL;
    }

    public static int getRecYearList(int h, byte[] out) {
        TreeSet<String> years = new TreeSet<>();
        for (String day : dev(h).recs.keySet()) years.add(day.substring(0, 4));
        return fill(out, new JSONArray(years).toString());
    }

    /** function_flag 1 asks for years first, so a year gets {"year","datelist"}; null gets the flat folder list. */
    public static int getRecDayList(int h, String year, byte[] out) {
        JSONArray list = new JSONArray();
        if (year == null) {
            for (String day : dev(h).recs.keySet()) list.put(obj("folder", day));
            return fill(out, list.toString());
        }
        TreeMap<Integer, JSONArray> months = new TreeMap<>();
        for (String day : dev(h).recs.keySet()) {
            if (!day.startsWith(year)) continue;
            int m = Integer.parseInt(day.substring(4, 6));
            if (!months.containsKey(m)) months.put(m, new JSONArray());
            months.get(m).put(Integer.parseInt(day.substring(6, 8)));
        }
        for (Map.Entry<Integer, JSONArray> m : months.entrySet()) list.put(obj("month", m.getKey(), "date", m.getValue()));
        return fill(out, obj("year", Integer.parseInt(year), "datelist", list).toString());
    }

    public static int getRecFileList(int h, String day, byte[] out) {
        String[] files = dev(h).recs.get(day);
        JSONArray list = new JSONArray();
        for (int i = 0; files != null && i < files.length; i++) list.put(obj("file", files[i], "type", i % 3, "last", "15"));
        return fill(out, list.toString());
    }

    /** Plays a 15 s clip: I-frame, total length, a progress report per second, then the end. */
    public static int startRecPlay(int h, String recordPath, String time) {
        final Dev d = dev(h);
        d.stopPlay();
        d.paused = false;
        d.pos = 0;
        final int total = 15;
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(TICK_MS);
                if (d.play != Thread.currentThread()) return;
                d.owner.gotIFrameCallback(1);
                d.owner.recordCallback(0, total);
                while (d.pos < total) {
                    Thread.sleep(TICK_MS);
                    if (d.play != Thread.currentThread()) return;
                    if (!d.paused) d.owner.recordCallback(1, ++d.pos);
                }
                d.play = null;
                d.owner.recPlayOverCallback(0);
            } catch (InterruptedException ignored) {
            }
        }, "NativePlayer-rec");
        t.setDaemon(true);
        d.play = t;
        t.start();
        return 0;
    }

    public static void pauseRecPlay(int h, int pause) {
        dev(h).paused = true;
    }

    public static void reStartRecPlay(int h) {
        dev(h).paused = false;
    }

    public static int seekRecPlay(int h, int pos) {
        dev(h).pos = pos;
        dev(h).paused = false; // a seek resumes playback
        return 0;
    }

    public static void startDownloadRec(int h, String recordPath, String time, String savePath, int flag) {
        try (OutputStream out = openMp4(savePath)) {
            out.write(MP4_END);
        } catch (IOException ignored) {
        }
    }

    public static void stopDownloadRec(int h) {}

    public static int startPlay(int h, int stream) {
        final Dev d = dev(h);
        if (stream == 0) later(() -> {
            d.owner.gotIFrameCallback(d.width);
            d.owner.showKbpsCallback(LIVE_KBPS); // the simulated stream's rate
        });
        return 0;
    }

    public static int stopPlay(int h, int stream) {
        if (stream == 3) dev(h).stopPlay();
        return 0;
    }

    public static int getStatus(int h, byte[] out) {
        return fill(out, dev(h).st.toString());
    }

    public static int getStatuByKey(int h, String req, byte[] out) {
        Dev d = dev(h);
        try {
            int attr = new JSONObject(req).getInt("attribute");
            JSONObject r;
            switch (attr) {
                case DoorBell.P2P_ATTR_LB: r = obj("low_battery", ((d.st.getInt("low_battery") + 1) << 16) | d.percent); break;
                case DoorBell.P2P_ATTR_CLIENT: r = obj("client", 1); break;
                case DoorBell.P2P_ATTR_UTN_OPEN: r = obj("utn_open", d.st.getInt("utn_open")); break;
                case DoorBell.P2P_WIFI_SIGNAL_STRENTH: r = obj("rssi", d.rssi * 100); break; // hundredths of dBm, as DoorBell reads it
                default: return OPERATE_FAIL;
            }
            return fill(out, r.toString());
        } catch (JSONException e) {
            return OPERATE_FAIL;
        }
    }

    /** Stores each key the device reports; led_on and low_power_mode are reported as booleans. */
    public static int setConfig(int h, String json) {
        Dev d = dev(h);
        try {
            JSONObject in = new JSONObject(json);
            for (Iterator<String> it = in.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!d.st.has(k)) continue;
                d.st.put(k, d.st.get(k) instanceof Boolean ? (Object) (in.getInt(k) != 0) : in.get(k));
            }
            return 0;
        } catch (JSONException e) {
            return OPERATE_FAIL;
        }
    }

    public static int sendCommand(int h, String json) {
        Dev d = dev(h);
        try {
            if (new JSONObject(json).optInt("sd_format") != 1) return OPERATE_FAIL;
        } catch (JSONException e) {
            return OPERATE_FAIL;
        }
        d.set("sd_used", 0);
        d.recs.clear();
        return 0;
    }

    public static int upgrade(int h) {
        Dev d = dev(h);
        String upg = d.st.optString("upg_ver");
        if (!upg.isEmpty()) d.set("sw_ver", upg, "upg_ver", "");
        return 0;
    }

    public static int setDeviceTime(int h, int epochSeconds) {
        dev(h).deviceTime = epochSeconds;
        return 0;
    }

    public static void setSurface(int h, Surface s) {}

    public static void deleteSurface(int h) {}

    /** One plain mid-grey RGB_565 frame. */
    public static byte[] snap(int h) {
        Dev d = dev(h);
        byte[] frame = new byte[d.width * d.height * 2];
        Arrays.fill(frame, (byte) 0x84);
        return frame;
    }

    public static void putSpeakData(int h, byte[] pcm) {}

    public static void startLocalRec(int h, String path) {
        Dev d = dev(h);
        stopLocalRec(h);
        try {
            d.rec = openMp4(path);
        } catch (IOException e) {
            d.rec = null;
        }
    }

    public static void stopLocalRec(int h) {
        Dev d = dev(h);
        if (d == null || d.rec == null) return;
        try {
            d.rec.write(MP4_END);
            d.rec.close();
        } catch (IOException ignored) {
        }
        d.rec = null;
    }

    public static void setViewport(int h, int l, int t, int r, int b, int width, int height) {}

    public static int getVideoWidth(int h) {
        Dev d = dev(h);
        return d == null ? 640 : d.width;
    }

    public static int getVideoHeight(int h) {
        Dev d = dev(h);
        return d == null ? 360 : d.height;
    }

    public static int getRelaySubDevices(int h, byte[] out) {
        JSONArray list = new JSONArray();
        for (String sub : dev(h).subs) list.put(obj("did", sub, "type", 1, "status", 1));
        return fill(out, obj("dev_list", list).toString());
    }

    public static int getRelayWifiList(int h, byte[] out) {
        JSONArray list = new JSONArray();
        for (String ssid : dev(h).wifi) list.put(obj("ssid", ssid));
        return fill(out, obj("wifi_list", list).toString());
    }

    public static int switchRelayWifi(int h, String ssid, String pwd) {
        dev(h).set("ssid", ssid);
        return 0;
    }
}
