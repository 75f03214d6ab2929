/*
 * RecyclerView adapter that shows the strings in folderNames with one row marked as chosen.
 * onCreateViewHolder records the parent RecyclerView, and onClick later uses it to turn a clicked
 * row view back into a position, so clicks can only come from rows this adapter created.
 * onBindViewHolder reads selectedPosition to decide each row's check icon. onClick updates
 * selectedPosition and rebinds everything.
 */
package com.welletix.menling.mian.cloud.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.menling.R;

import java.util.ArrayList;

/**
 * Single-select folder list. The row at selectedPosition shows the check icon and every other row
 * hides it.
 */
public class CloudFolderAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private FolderClickListener clickListener;
    private RecyclerView recyclerView;
    /**
     * Starts at 0, so the first folder is checked until a row is clicked.
     */
    private int selectedPosition = 0;
    /**
     * Starts empty, so getItemCount is 0 and no rows exist until entries are added.
     */
    private ArrayList<String> folderNames = new ArrayList<>();

    /**
     * Has no methods; onClick only tests whether one has been set.
     */
    public interface FolderClickListener {
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderHolder = (FolderViewHolder) holder;
        if (selectedPosition == position) {
            folderHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an unchecked row does not keep room for the icon.
            folderHolder.checkIcon.setVisibility(View.GONE);
        }

        String name = folderNames.get(position);
        folderHolder.nameText.setText(name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent handed to onCreateViewHolder is the RecyclerView itself; onClick needs this
        // reference for getChildAdapterPosition.
        recyclerView = (RecyclerView) parent;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_video_folder_item, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // The selection only moves once a listener has been set. The listener itself is never
        // called here.
        if (clickListener != null) {
            // getChildAdapterPosition returns NO_POSITION (-1) for a view whose position is not
            // settled yet; then no row equals selectedPosition and every check icon is hidden
            // after the rebind.
            selectedPosition = recyclerView.getChildAdapterPosition(v);
            // Rebinds every row so the previously checked row hides its icon as well.
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(FolderClickListener listener) {
        this.clickListener = listener;
    }

    final class FolderViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView checkIcon;

        private FolderViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.folder_name);
            checkIcon = view.findViewById(R.id.list_choose);
            // The adapter is the one listener for every row; onClick finds the position from the
            // clicked view.
            view.setOnClickListener(CloudFolderAdapter.this);
        }
    }
}
