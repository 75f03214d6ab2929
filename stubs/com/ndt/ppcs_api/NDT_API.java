// Stand-in for the device vendor's NDT P2P SDK entry (com.ndt.ppcs_api.NDT_API). Nothing in the app starts the NDT
// stack, so there is never anything to shut down.
package com.ndt.ppcs_api;

public final class NDT_API {
    public static final int NDT_ERROR_NOT_INITIALIZED = -1;

    private NDT_API() {
    }

    /** Shuts the NDT stack down; it is never started here, so this reports NDT_ERROR_NOT_INITIALIZED. */
    public static int NDT_PPCS_DeInitialize() {
        return NDT_ERROR_NOT_INITIALIZED;
    }
}
