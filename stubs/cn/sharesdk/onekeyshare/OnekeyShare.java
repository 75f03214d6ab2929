// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): a dialog listing the share platforms that are
// not hidden; picking one lets the customize callback fill the parameters and then shares through that platform.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {
    private final Set<String> hiddenPlatforms = new HashSet<>();
    private ShareContentCustomizeCallback customizeCallback;

    /** Authorise through the web page instead of the platform's app; nothing here authorises. */
    public void disableSSOWhenAuthorize() {
    }

    public void addHiddenPlatform(String platformName) {
        hiddenPlatforms.add(platformName);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        // Only these four platforms are offered, in this fixed order, whereas the real OnekeyShare
        // lists the platforms configured for the app.
        Platform[] all = {new Wechat(context), new QQ(context), new ShortMessage(context), new Email(context)};
        final List<Platform> shown = new ArrayList<>();
        for (Platform platform : all) {
            if (!hiddenPlatforms.contains(platform.getName())) {
                shown.add(platform);
            }
        }
        String[] names = new String[shown.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shown.get(i).getName();
        }
        new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> {
                    Platform platform = shown.get(which);
                    Platform.ShareParams params = new Platform.ShareParams();
                    if (customizeCallback != null) {
                        customizeCallback.onShare(platform, params);
                    }
                    platform.share(params);
                })
                .show();
    }
}
