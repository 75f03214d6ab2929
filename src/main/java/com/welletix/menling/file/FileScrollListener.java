/*
 * Watches the grid's scroll state and pauses Glide image requests while the list coasts after a
 * fling. Requests resume when the user drags or the list stops. On stopping it also has the
 * adapter capture a screenshot, which the item click handler passes to the preview activity.
 */
package com.welletix.menling.file;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welletix.menling.common.App;

/**
 * 实现RecyclerView滑动监听
 */
final class FileScrollListener extends RecyclerView.OnScrollListener {
  final FileFragment fragment ;

  FileScrollListener(FileFragment fragment) {
    this.fragment =fragment;
  }
  
  @Override
  public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    switch (newState) {
      case RecyclerView.SCROLL_STATE_DRAGGING: //用户正在拖拽
        Glide.with(App.context).resumeRequests();
        break;
      case RecyclerView.SCROLL_STATE_IDLE://停止滚动
        Glide.with(App.context).resumeRequests();
        if (fragment.adapter != null) {
          fragment.adapter.captureScreenshot();
        }
        break;
      case RecyclerView.SCROLL_STATE_SETTLING://由于用户的操作，屏幕产生惯性滑动
        // Pausing while the list settles keeps thumbnails that only scroll past from loading.
        Glide.with(App.context).pauseRequests();
        break;
    }
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
  }
}
