/*
 * Shows a list of cloud recordings in a RecyclerView and tracks one highlighted row.
 * onCreateViewHolder inflates each card, and its VideoViewHolder registers the adapter itself as
 * the click handler. onClick turns the clicked view into an adapter position, stores it in
 * selectedPosition, reports it to the listener and rebinds all rows. onBindViewHolder then paints
 * the selected row gray and formats each CloudFile's clock time, duration and recording type. The
 * constructor keeps the list it is given rather than copying it, so callers must notify the
 * adapter after changing that list.
 */
package com.welletix.menling.mian.cloud.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.bean.CloudFile;
import com.welletix.menling.common.App;

import java.util.ArrayList;
import java.util.Locale;

public class CloudVideoAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private OnItemClickListener itemClickListener;
    private ArrayList<CloudFile> videos;
    private RecyclerView recyclerView;
    /**
     * Starts at 0, so row 0 shows as selected until a click changes it.
     */
    public int selectedPosition;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CloudVideoAdapter(ArrayList<CloudFile> videos, RecyclerView recyclerView) {
        this.videos = videos;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        // Both branches set a color because holders are recycled; without the else a reused row
        // would keep the gray of an earlier selection.
        if (selectedPosition == position) {
            videoHolder.itemView.setBackgroundColor(App.context.getResources().getColor(R.color.gray));
        } else {
            videoHolder.itemView.setBackgroundColor(App.context.getResources().getColor(R.color.transparent));
        }
        CloudFile video = videos.get(position);
        // recTime must hold at least six characters in HHMMSS order; for example "143052" becomes
        // " 14:30:52". A shorter value throws StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder();
        sb.append(" ").append(video.recTime.substring(0, 2))
                .append(":").append(video.recTime.substring(2, 4))
                .append(":").append(video.recTime.substring(4, 6));
        videoHolder.timeText.setText(sb.toString());
        // An empty recLength hides both duration views; otherwise it must be a whole number of
        // seconds, since parseInt throws on any other text.
        if (video.recLength.equals("")) {
            videoHolder.lengthText.setVisibility(View.GONE);
            videoHolder.durationText.setVisibility(View.GONE);
        } else {
            videoHolder.lengthText.setVisibility(View.VISIBLE);
            videoHolder.durationText.setVisibility(View.VISIBLE);
            int seconds = Integer.parseInt(video.recLength);
            // Example: "125" gives minute 2 and sec 5, shown as "02:05". Minutes have no cap, so
            // 6000 seconds shows as "100:00".
            int minute = seconds / 60;
            int sec = seconds - 60 * minute;
            videoHolder.lengthText.setText(String.format("%s:%s", String.format(Locale.getDefault(), minute < 10 ? "0%d" : "%d", minute),
                    String.format(Locale.getDefault(), sec < 10 ? "0%d" : "%d", sec)));
        }
        // recType picks one string and drawable pair: -1 uses the player recording resources, and
        // 0 to 3 each map to one push or alarm pair. Note that 1 pairs the push_type_4 text with
        // the push_type_3 icon.
        if (video.recType == -1) {
            videoHolder.typeText.setText(R.string.liveplayer_record);
            videoHolder.typeIcon.setImageResource(R.drawable.rec_log);
        } else if (video.recType == 0) {
            videoHolder.typeText.setText(R.string.push_type_0);
            videoHolder.typeIcon.setImageResource(R.drawable.push_type_0);
        } else if (video.recType == 1) {
            videoHolder.typeText.setText(R.string.push_type_4);
            videoHolder.typeIcon.setImageResource(R.drawable.push_type_3);
        } else if (video.recType == 2) {
            videoHolder.typeText.setText(R.string.push_type_2);
            videoHolder.typeIcon.setImageResource(R.drawable.push_type_2);
        } else if (video.recType == 3) {
            videoHolder.typeText.setText(R.string.device_Alarm);
            videoHolder.typeIcon.setImageResource(R.drawable.device_alarm);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_video_card_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // Nothing is recorded without a listener, so the highlight moves only after
        // setOnItemClickListener has been called.
        if (itemClickListener != null) {
            selectedPosition = recyclerView.getChildAdapterPosition(v);
            itemClickListener.onItemClick(selectedPosition);
            // Rebinding every row clears the gray on the old row and paints the new one.
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Looks up the card's child views once per holder, so binding a row needs no further
     * findViewById calls.
     */
    final class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView lengthText;
        private TextView durationText;
        private TextView typeText;
        private ImageView typeIcon;

        private VideoViewHolder(View view) {
            super(view);

            timeText = view.findViewById(R.id.rec_time);
            lengthText = view.findViewById(R.id.rec_len);
            durationText = view.findViewById(R.id.len);
            typeText = view.findViewById(R.id.rec_type);
            typeIcon = view.findViewById(R.id.rec_img);
            // Every card shares the adapter as its click listener, and onClick tells rows apart by
            // asking the RecyclerView for the clicked view's position.
            view.setOnClickListener(CloudVideoAdapter.this);
        }
    }
}
