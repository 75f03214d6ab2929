/*
 * Shows the adapter's footer while the list scrolls down and hides it when it scrolls up or not at
 * all. On a downward scroll it asks the fragment for the next page once the list reaches its
 * bottom.
 */
package com.welletix.menling.message;

import android.support.v7.widget.RecyclerView;

final class MessageScrollListener extends RecyclerView.OnScrollListener {
    final MessageFragment fragment;

    MessageScrollListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        if (dy <= 0) {
            this.fragment.adapter.showFooter = false;
        } else {
            this.fragment.adapter.showFooter = true;
            RecyclerView list = this.fragment.mMessageList;
            // Load the next page once the list is scrolled to its bottom.
            if (list == null || list.computeVerticalScrollExtent()
                    + list.computeVerticalScrollOffset() >= list.computeVerticalScrollRange()) {
                // The bottom is reached when extent plus offset covers the range, for example 800
                // + 1200 >= 2000. loadNextPage ignores the call while a load is running.
                this.fragment.loadNextPage();
            }
        }
    }
}
