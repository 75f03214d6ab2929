// Stand-in for com.tocoding.daemon's DaemonConfigurations: names the two keep-alive processes, each with its
// service and receiver class, plus a listener (the app passes none). Only the process names are read.
package com.tocoding.daemon;

public class DaemonConfigurations {
    public final DaemonConfiguration PERSISTENT_CONFIG;
    public final DaemonConfiguration DAEMON_ASSISTANT_CONFIG;

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig, DaemonListener listener) {
        PERSISTENT_CONFIG = persistentConfig;
        DAEMON_ASSISTANT_CONFIG = daemonAssistantConfig;
    }

    public static class DaemonConfiguration {
        public final String PROCESS_NAME;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            PROCESS_NAME = processName;
        }
    }

    public interface DaemonListener {
    }
}
