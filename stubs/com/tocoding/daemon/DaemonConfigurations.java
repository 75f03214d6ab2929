// Stand-in for com.tocoding.daemon's DaemonConfigurations: names the two keep-alive processes, each with its
// service and receiver class, plus an optional listener.
package com.tocoding.daemon;

import android.content.Context;

public class DaemonConfigurations {
    public final DaemonConfiguration PERSISTENT_CONFIG;
    public final DaemonConfiguration DAEMON_ASSISTANT_CONFIG;
    public final DaemonListener LISTENER;

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig, DaemonListener listener) {
        PERSISTENT_CONFIG = persistentConfig;
        DAEMON_ASSISTANT_CONFIG = daemonAssistantConfig;
        LISTENER = listener;
    }

    public static class DaemonConfiguration {
        public final String PROCESS_NAME;
        public final String SERVICE_NAME;
        public final String RECEIVER_NAME;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            PROCESS_NAME = processName;
            SERVICE_NAME = serviceName;
            RECEIVER_NAME = receiverName;
        }
    }

    /** Told when the daemon set-up has run in this process. */
    public interface DaemonListener {
        void onPersistentStart(Context context);
    }
}
