/*
 * Shows an array of strings as rows and puts a choose icon on the row at selectedPosition, which
 * starts as the first row. Every row reports its clicks to the adapter itself. The adapter finds
 * the row's position through the RecyclerView, stores it, tells the registered listener, and
 * rebinds all rows so the icon moves.
 */
package com.welletix.menling.mian.live.setup.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.menling.R;

public class RecTimeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private OnItemClickListener listener;
    private String[] items;
    /**
     * The owner can preset this before the list is shown. The value is not checked, so one outside
     * 0 to length-1 simply marks no row.
     */
    public int selectedPosition = 0;
    private RecyclerView recyclerView;

    final class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView folderName;
        private ImageView chooseIcon;

        private ItemViewHolder(View view) {
            super(view);
            this.folderName = view.findViewById(R.id.folder_name);
            this.chooseIcon = view.findViewById(R.id.list_choose);
            // All rows share one click handler, and a row is identified from its view at click
            // time rather than stored in the holder.
            view.setOnClickListener(RecTimeAdapter.this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        if (this.selectedPosition == position) {
            itemHolder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            itemHolder.chooseIcon.setVisibility(View.GONE);
        }
        itemHolder.folderName.setText(this.items[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_video_folder_item, viewGroup, false));
    }

    public RecTimeAdapter(String[] items, RecyclerView recyclerView) {
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    @Override
    public void onClick(View view) {
        // Without a registered listener, a tap changes nothing, not even the selection.
        if (this.listener != null) {
            this.selectedPosition = this.recyclerView.getChildAdapterPosition(view);
            this.listener.onItemClick(this.selectedPosition);
            // A full rebind clears the icon on the old row and shows it on the new one. The
            // listener has already run by this point.
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
