/*
 * Binds a list of ShareActivity.AuthUser entries to RecyclerView rows, each showing a user name
 * and a delete button. A tap on delete goes through a per-row ItemClickListener into onItemClick.
 * onItemClick then passes the position to the OnItemClickListener the caller set, if any. The
 * delete button is hidden for the user named "admin" and for the row whose id matches the current
 * user id.
 */
package com.welletix.menling.mian.live.share.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.mian.live.share.ShareActivity;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ShareActivity.AuthUser> shareUsers;
    private String currentUserId;
    private OnItemClickListener itemClickListener;

    public ShareAdapter(Context context, List<ShareActivity.AuthUser> shareUsers, String currentUserId) {
        this.context = context;
        this.shareUsers = shareUsers;
        this.currentUserId = currentUserId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.recyclerview_share_item, parent, false);
        return new ShareViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder viewHolder = (ShareViewHolder) holder;
        String user = shareUsers.get(position).name;
        String id = shareUsers.get(position).id;
        // Both branches set the visibility because recycled holders keep whatever their previous
        // row had. Without the else branch, a row could wrongly keep the button hidden.
        if (user.equals("admin") || id.equals(currentUserId)) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }
        viewHolder.userName.setText(user);
        // A new listener is made on each bind, so the captured position always matches the row
        // just bound.
        viewHolder.deleteButton.setOnClickListener(new ItemClickListener(this, position));
    }

    /**
     * Reached from ItemClickListener. If no listener has been set, the click is dropped silently.
     */
    final void onItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list reference given to the constructor, so the count follows whatever that
        // list holds.
        return shareUsers.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    final class ShareViewHolder extends RecyclerView.ViewHolder {

        private TextView userName;
        private Button deleteButton;

        private ShareViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.share_user);
            deleteButton = itemView.findViewById(R.id.share_delete);
        }
    }
}
