/*
 * On a tap of the Wi-Fi test text, starts the same ACTION_VIEW intent for a fixed web page through
 * the fragment, matching the panel's listener.
 */
package com.welletix.menling.setup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class WifiTextClickListener implements View.OnClickListener{
private final SetUpFragment fragment;
    WifiTextClickListener(SetUpFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.bandwidthplace.com/"));
        fragment.startActivity(intent);
    }
}
