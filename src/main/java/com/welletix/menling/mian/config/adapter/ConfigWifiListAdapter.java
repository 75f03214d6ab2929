/*
 * Lists strings in a RecyclerView and marks one selected row with a check icon. The adapter is the
 * click listener of every row it creates; a click moves the icon from the previously selected row
 * to the clicked one, stores the new position, reports it to the registered OnItemClickListener
 * and rebinds all rows. disableSelection hides the icon on every row until the next click turns
 * selection back on.
 */
package com.welletix.menling.mian.config.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.menling.R;

import java.util.ArrayList;

public class ConfigWifiListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private ArrayList<String> items;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first row shows the icon before any click while selection is enabled.
     */
    private int selectedPosition = 0;
    private boolean selectionEnabled = true;
    private RecyclerView recyclerView;

    final class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView chooseIcon;
        private TextView folderName;

        private FolderViewHolder(View itemView) {
            super(itemView);
            this.folderName = itemView.findViewById(R.id.folder_name);
            this.chooseIcon = itemView.findViewById(R.id.list_choose);
            itemView.setOnClickListener(ConfigWifiListAdapter.this);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The RecyclerView is kept so onClick can find row views, holders and adapter positions.
     */
    public ConfigWifiListAdapter(ArrayList<String> items, RecyclerView recyclerView) {
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_video_folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        // The icon shows only on the stored row and only while selection is enabled; every other
        // row hides it, which also clears icons left on recycled holders.
        if (this.selectedPosition == position && this.selectionEnabled) {
            folderViewHolder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            folderViewHolder.chooseIcon.setVisibility(View.GONE);
        }
        String name = this.items.get(position);
        folderViewHolder.folderName.setText(name);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onClick(View v) {
        // Set even when no listener is registered, so any click undoes disableSelection.
        this.selectionEnabled = true;
        // Without a listener the icon, stored position and callback are all left unchanged.
        if (this.listener != null) {
            // getChildAt takes an index among attached children; a null result skips hiding the
            // old icon.
            View oldItem = this.recyclerView.getChildAt(this.selectedPosition);
            if (oldItem != null) {
                ((FolderViewHolder) this.recyclerView.getChildViewHolder(oldItem)).chooseIcon.setVisibility(View.GONE);
            }
            ((FolderViewHolder) this.recyclerView.getChildViewHolder(v)).chooseIcon.setVisibility(View.VISIBLE);
            int position = this.recyclerView.getChildAdapterPosition(v);
            // A negative position means the view has no adapter position yet; the old selection is
            // then kept and reported again.
            if (position >= 0) {
                this.selectedPosition = position;
            }
            this.listener.onItemClick(this.selectedPosition);
            // The full rebind redraws every row's icon from selectedPosition, so the icons match
            // the stored state.
            notifyDataSetChanged();
        }
    }

    public final void disableSelection() {
        this.selectionEnabled = false;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
