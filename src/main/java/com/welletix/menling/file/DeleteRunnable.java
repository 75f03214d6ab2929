package com.welletix.menling.file;

import com.welletix.menling.event.ActionEvent;

import org.greenrobot.eventbus.EventBus;

final class DeleteRunnable implements Runnable {
  private final DeleteConfirmListener owner;

  DeleteRunnable(DeleteConfirmListener owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void run() {
    DeleteConfirmListener listener = owner;
    listener.fragment.adapter.setCheckedAll(false);
    listener.fragment.adapter.setShowCheckBox(false);
    listener.fragment.adapter.setSelectAll(false);
    listener.fragment.deleteSelectedFiles();
    listener.fragment.handler.sendEmptyMessage(2);
    ActionEvent e = new ActionEvent(3);
    EventBus.getDefault().post(e);
  }
}
