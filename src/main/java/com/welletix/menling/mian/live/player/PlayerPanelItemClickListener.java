/*
 * Forwards a scene-list tap to setSceneByPosition, passing the clicked position together with the
 * item array given at construction. The view and id are ignored.
 */
package com.welletix.menling.mian.live.player;

import android.view.View;
import android.widget.AdapterView;

final class PlayerPanelItemClickListener implements AdapterView.OnItemClickListener {
    private final PlayerPanel panel;
    private final String[] items;

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        panel.setSceneByPosition(items,position);
    }

    PlayerPanelItemClickListener(final PlayerPanel panel, final String[] items) {
        this.panel = panel;
        this.items = items;
    }
}
