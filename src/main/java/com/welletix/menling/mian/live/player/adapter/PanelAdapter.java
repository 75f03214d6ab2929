/*
 * Supplies a list view with one text row per element of the given string array, using the
 * list_item_panel_right layout for each row. Each row's position doubles as its id.
 */
package com.welletix.menling.mian.live.player.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.common.App;

public final class PanelAdapter extends BaseAdapter {
    private String[] items;
    public int curPosition;
    public PanelAdapter(String[] items) {
        this.items = items;
    }
    public final int getCount() {
        return this.items.length;
    }
    public final Object getItem(int position) {
        return this.items[position];
    }
    public final long getItemId(int position) {
        return position;
    }
    /**
     * A new row is inflated only when the list offers no view to reuse. The holder stored in the
     * view's tag lets recycled rows skip findViewById and only replace their text.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = View.inflate(App.context, R.layout.list_item_panel_right, null);
            viewholder = new ViewHolder();
            viewholder.textView = convertView.findViewById(R.id.panel_right_item);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.textView.setText(this.items[position]);
        return convertView;
    }
    final class ViewHolder {
        private TextView textView;
    }
}
