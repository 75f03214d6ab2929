// Stand-in for Mob's MobSDK (com.mob): the SDK entry point that must be initialised before ShareSDK is used.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static Context sContext;

    private MobSDK() {
    }

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
