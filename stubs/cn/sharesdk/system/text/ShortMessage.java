// Stand-in for ShareSDK's SMS platform (cn.sharesdk.system.text.ShortMessage): shares through the phone's messaging app.
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    public ShortMessage(Context context) {
        super(context, NAME, null);
    }
}
