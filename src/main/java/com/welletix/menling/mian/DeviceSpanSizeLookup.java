/*
 * Lets the grid place sub device rows (view type 2) two to a row, while every other row takes the
 * full width; the type is read from the fragment's adapter at each position.
 */
package com.welletix.menling.mian;

import android.support.v7.widget.GridLayoutManager;

final class DeviceSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final DeviceFragment.DeviceHandler handler;
    final DeviceFragment fragment;
    final GridLayoutManager manager;

    DeviceSpanSizeLookup(DeviceFragment.DeviceHandler handler, DeviceFragment fragment, GridLayoutManager manager) {
        this.handler = handler;
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public final int getSpanSize(int position) {
        int type = fragment.adapter.getItemViewType(position);
        // sub devices take half the row, everything else the full row
        return type == 2 ? 1 : manager.getSpanCount();
    }
}
