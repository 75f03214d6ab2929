// Stand-in for Mob's MobSDK (com.mob): the SDK entry point that must be initialised before ShareSDK is used.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private MobSDK() {
    }

    /** Nothing to set up: the ShareSDK stand-in needs no Mob account. */
    public static void init(Context context) {
    }
}
