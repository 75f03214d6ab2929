/*
 * Opens a public bandwidth test web page through a VIEW intent when the attached view is clicked.
 */
package com.welletix.menling.mian.live;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenBandwidthSiteListener implements View.OnClickListener {
    private final LivePlayerActivity activity;

    @Override
    public final void onClick(View v) {
        // Any exception, such as no app able to handle the intent, is swallowed, so the click then
        // does nothing instead of crashing the activity.
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.bandwidthplace.com/")));
        } catch (Exception e) {
        }
    }

    OpenBandwidthSiteListener(LivePlayerActivity activity) {
        this.activity = activity;
    }
}
