/*
 * Builds and shows a dropdown menu below an anchor view, listing PopupMenuItem rows in a vertical
 * RecyclerView. The constructor inflates the layout and creates the adapter with the item list.
 * addItems and setOnMenuItemClickListener return this so calls can chain before show. The first
 * show creates the PopupWindow and attaches the adapter, so call addItems before that: later
 * additions change the shared list without telling the adapter. Showing dims the activity window,
 * and any dismissal fades it back.
 */
package com.welletix.menling.index.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.welletix.menling.R;

import java.util.ArrayList;
import java.util.List;

public final class PopupMenu {
    private int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Alpha the activity window fades to while the menu is open; 1f is fully opaque, so 0.75f
     * leaves the activity 75% opaque.
     */
    private float dimAlpha = 0.75f;
    private Activity activity;
    private View     contentView;
    private PopupWindow     popupWindow;

    private List<PopupMenuItem>                      items;
    private TRMenuAdapter recyclerAdapter;
    private RecyclerView  recyclerView;

    public PopupMenu(Activity activity) {
        this.activity = activity;
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.trm_popup_menu, null);

        // Init recyclerView.
        recyclerView = (RecyclerView) contentView.findViewById(R.id.trm_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Init TRMenuAdapter.
        items = new ArrayList<>();
        recyclerAdapter = new TRMenuAdapter(this.activity, this, items);
    }

    public final PopupMenu addItems(List<PopupMenuItem> list) {
        items.addAll(list);
        return this;
    }

    public final PopupMenu setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
        this.recyclerAdapter.setOnMenuItemClickListener(listener);
        return this;
    }

    public final PopupMenu show(View anchorView) {
        // The window is created once; later calls reuse it together with the adapter already
        // attached to the list.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this.activity);
            popupWindow.setContentView(this.contentView);
            popupWindow.setHeight(popupHeight);
            popupWindow.setWidth(popupWidth);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set alongside outside-touchable so that taps outside the
            // menu can dismiss the window.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            // Each dismissal, whether from an outside tap, dismiss() or a row click, fades the
            // activity back from dimAlpha to 1f over 300 ms.
            popupWindow.setOnDismissListener(() -> animateWindowAlpha(dimAlpha, 1f, 300));
            // update items.
            recyclerAdapter.setItems(items);
            // Add items to container.
            recyclerView.setAdapter(recyclerAdapter);
        }
        // Without this guard, a second show on an open menu would start another dim animation from
        // 1f.
        if (!popupWindow.isShowing()) {
            // Offsets are in pixels: 100 to the right of the anchor's left edge, with no vertical
            // gap below the anchor.
            popupWindow.showAsDropDown(anchorView, 100, 0);
            animateWindowAlpha(1f, dimAlpha, 240);
        }
        return this;
    }

    /**
     * Each animation frame writes its value into the same window LayoutParams and reapplies them.
     * From show, 1f to 0.75f over 240 ms dims the window; from dismiss, the reverse over 300 ms
     * restores it.
     */
    private void animateWindowAlpha(float alphaFrom, float alphaTo, int duration) {
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        ValueAnimator animator = ValueAnimator.ofFloat(alphaFrom, alphaTo);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            lp.alpha = (float) animation.getAnimatedValue();
            activity.getWindow().setAttributes(lp);
        });
        animator.start();
    }

    /**
     * Does nothing before the first show or while the menu is hidden; a real dismissal runs the
     * fade-back listener.
     */
    public final void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Receives the index of the tapped row after the menu has already been dismissed.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
