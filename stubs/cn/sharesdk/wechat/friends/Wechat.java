// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat): shares to the WeChat app.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME, "com.tencent.mm");
    }
}
