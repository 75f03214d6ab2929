// Stand-in for ShareSDK's e-mail platform (cn.sharesdk.system.email.Email): shares through the phone's mail app.
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {
    public static final String NAME = "Email";

    public Email(Context context) {
        super(context, NAME, null);
    }
}
