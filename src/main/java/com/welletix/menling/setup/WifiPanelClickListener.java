/*
 * On a tap of the Wi-Fi test panel, starts an ACTION_VIEW intent for a fixed web page through the
 * fragment; with no app to handle it, startActivity throws ActivityNotFoundException.
 */
package com.welletix.menling.setup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class WifiPanelClickListener implements View.OnClickListener {
private final SetUpFragment fragment;
    WifiPanelClickListener(SetUpFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.bandwidthplace.com/"));
        fragment.startActivity(intent);
    }
}
