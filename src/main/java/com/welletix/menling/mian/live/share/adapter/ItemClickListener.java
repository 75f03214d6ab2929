/*
 * Forwards a click on a bound row's view to its ShareAdapter, passing the row position that was
 * captured when the listener was created.
 */
package com.welletix.menling.mian.live.share.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

    private final ShareAdapter adapter;
    private final int position;

    ItemClickListener(ShareAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.onItemClick(position);
    }
}
