/*
 * Runs the deletion on the fragment's executor thread. It clears the adapter's checked-all,
 * checkbox and select-all flags and deletes the checked files. It then sends message 2 so the main
 * thread resets paging and reloads, and posts ActionEvent 3.
 */
package com.welletix.menling.file;

import com.welletix.menling.event.ActionEvent;

import org.greenrobot.eventbus.EventBus;

final class DeleteRunnable implements Runnable {
  private final DeleteConfirmListener owner;

  DeleteRunnable(DeleteConfirmListener owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.fragment.adapter.setCheckedAll(false);
    owner.fragment.adapter.setShowCheckBox(false);
    owner.fragment.adapter.setSelectAll(false);
    owner.fragment.deleteSelectedFiles();
    owner.fragment.handler.sendEmptyMessage(2);
    ActionEvent e = new ActionEvent(3);
    EventBus.getDefault().post(e);
  }
}
