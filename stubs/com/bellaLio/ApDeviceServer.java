// Stand-in for the doorbell's configuration server on its own Wi-Fi access point (TCP, port
// TimeZoneUtil.AP_CONFIG_PORT), which can't be had here; runs start it on 127.0.0.1:
// "##Get_wifi_list" -> {"wifi_list":[{"ssid":...}],"Feature":n};
// a setup JSON -> {"did":...,"type":...,"sub_chan":...}.
package com.bellaLio;

import com.welletix.menling.util.TimeZoneUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApDeviceServer implements AutoCloseable {
    private final ServerSocket server = new ServerSocket();
    private final String[] ssids;
    private final int feature;
    private final String did;
    private final int type;
    private final int subChan;
    /** The last setup JSON the phone sent. */
    public volatile JSONObject received;

    public ApDeviceServer(String[] ssids, int feature, String did, int type, int subChan) throws Exception {
        this.ssids = ssids;
        this.feature = feature;
        this.did = did;
        this.type = type;
        this.subChan = subChan;
        server.setReuseAddress(true);
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try { // another test VM may still hold the port
                server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), TimeZoneUtil.AP_CONFIG_PORT));
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
        Thread accept = new Thread(this::acceptLoop, "ap-device");
        accept.setDaemon(true);
        accept.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "ap-device-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[4096];
            StringBuilder request = new StringBuilder();
            int n;
            while ((n = in.read(buf)) > 0) {
                request.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                String reply = answer(request.toString().trim());
                if (reply != null) {
                    socket.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                    socket.getOutputStream().flush();
                    request.setLength(0);
                }
            }
        } catch (IOException | JSONException e) {
            // phone closed the connection
        }
    }

    /** null while the request is incomplete. */
    private String answer(String request) throws JSONException {
        if (request.equals("##Get_wifi_list")) {
            JSONArray list = new JSONArray();
            for (String ssid : ssids) list.put(new JSONObject().put("ssid", ssid));
            return new JSONObject().put("wifi_list", list).put("Feature", feature).toString();
        }
        JSONObject config;
        try {
            config = new JSONObject(request);
        } catch (JSONException e) {
            return null;
        }
        received = config;
        // Takes the setup only with an admin password and a router (ssid+pwd) or AP (ap_pwd) password.
        boolean ok = config.has("admin_pwd") && (config.has("ssid") && config.has("pwd") || config.has("ap_pwd"));
        return new JSONObject().put("did", ok ? did : "").put("type", type).put("sub_chan", subChan).toString();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
