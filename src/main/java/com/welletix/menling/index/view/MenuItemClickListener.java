/*
 * Click handler for one popup menu row: it keeps the row position fixed when the row is bound and
 * passes it to the adapter's onItemClick.
 */
package com.welletix.menling.index.view;

import android.view.View;

final class MenuItemClickListener implements View.OnClickListener {
    private final int position;
    private final TRMenuAdapter adapter;

    MenuItemClickListener(TRMenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.onItemClick(position);
    }
}
