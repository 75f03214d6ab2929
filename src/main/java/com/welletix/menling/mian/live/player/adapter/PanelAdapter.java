package com.welletix.menling.mian.live.player.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.common.App;

/**
 * Shows one string per row. The array is kept as given, so it must not be null: getCount reads its
 * length directly.
 */
public final class PanelAdapter extends BaseAdapter {
    private String[] items;
    public int curPosition;
    public PanelAdapter(String[] paramArray) {
        this.items = paramArray;
    }
    public final int getCount() {
        return this.items.length;
    }
    public final Object getItem(int paramInt) {
        return this.items[paramInt];
    }
    public final long getItemId(int paramInt) {
        return paramInt;
    }
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ViewHolder viewholder;
        // A recycled row already carries its ViewHolder in the view tag, so the layout is inflated
        // and findViewById runs only for new rows.
        if (paramView == null) {
            paramView = View.inflate(App.context, R.layout.list_item_panel_right, null);
            viewholder = new ViewHolder();
            viewholder.textView = (TextView) paramView.findViewById(R.id.panel_right_item);
            paramView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) paramView.getTag();
        }
        viewholder.textView.setText(this.items[paramInt]);
        return paramView;
    }
    final class ViewHolder {
        private TextView textView;
    }
}
