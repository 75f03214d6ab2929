/*
 * Binds PopupMenuItem rows for PopupMenu. Each row shows an icon and text, and gets a
 * pressed-state background chosen by its place in the list. Row clicks go through
 * MenuItemClickListener to onItemClick, which dismisses the owning menu and then calls the
 * listener. The list is the one PopupMenu fills; it is passed in at construction and again through
 * setItems.
 */
package com.welletix.menling.index.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.menling.R;

import java.util.List;

public class TRMenuAdapter extends RecyclerView.Adapter {
    private List<PopupMenuItem> mItems;
    private Context          mContext;
    private PopupMenu.OnMenuItemClickListener mListener;
    private PopupMenu mPopup;

    public TRMenuAdapter(Context context, PopupMenu popupMenu, List<PopupMenuItem> items) {
        mContext = context;
        this.mPopup = popupMenu;
        mItems = items;
    }

    public final void setItems(List<PopupMenuItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView can ask for a count before any items are
        // set.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.trm_item_popup_menu_list, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder h = (ItemViewHolder) holder;
        PopupMenuItem item = mItems.get(position);

        h.icon.setVisibility(View.VISIBLE);
        int iconId = item.getIconRes();
        // Negative icon ids are replaced by 0, which names no resource.
        h.icon.setImageResource(iconId >= 0 ? iconId : 0);

        h.text.setText(item.getText());

        // The first row gets the top shape, the last the bottom shape and the rest the middle
        // shape. With three items, positions 0, 1 and 2 get top, middle and bottom. With one item,
        // position 0 is checked first and gets the top shape.
        if (position == 0) {
            h.container.setBackgroundDrawable(createItemBackground(mContext, R.drawable.trm_popup_top_pressed));
        } else if (position == mItems.size() - 1) {
            h.container.setBackgroundDrawable(createItemBackground(mContext, R.drawable.trm_popup_bottom_pressed));
        } else {
            h.container.setBackgroundDrawable(createItemBackground(mContext, R.drawable.trm_popup_middle_pressed));
        }

        // The holder's position is read here and stored in the listener, so the row reports that
        // value until it is bound again.
        int p = h.getAdapterPosition();
        h.container.setOnClickListener(new MenuItemClickListener(this, p));
    }

    public void setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Without a listener a click does nothing, not even dismiss. The menu is dismissed before the
     * callback runs, so the callback always sees it closed.
     */
    final void onItemClick(int position) {
        if (mListener != null) {
            // Dismiss this menu.
            mPopup.dismiss();
            // Callback
            mListener.onMenuItemClick(position);
        }
    }

    /**
     * Shows the given drawable only while the row is pressed, and nothing otherwise. An id of -1
     * gives a null pressed drawable. The pressed state is added first because StateListDrawable
     * uses the first matching state set, and the empty set matches every state.
     */
    private static StateListDrawable createItemBackground(Context context, int drawableId) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        Drawable pressedDrawable = null;
        if (drawableId != -1) {
            pressedDrawable = context.getResources().getDrawable(drawableId);
        }
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, null);
        return stateListDrawable;
    }

    /**
     * Holds the row's views; the inflated root itself acts as the clickable container.
     */
    final class ItemViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        ImageView icon;
        TextView  text;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.container = (ViewGroup)itemView;
            this.icon = (ImageView) itemView.findViewById(R.id.trm_menu_item_icon);
            this.text = (TextView) itemView.findViewById(R.id.trm_menu_item_text);
        }
    }
}
