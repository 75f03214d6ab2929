/*
 * Each timer tick becomes one message on ConfigActivity_1's blinkHandler, so the blink work runs
 * on that handler's looper.
 */
package com.welletix.menling.mian.config;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only posts message 0 to blinkHandler and never touches views.
 */
final class BlinkTimerTask extends TimerTask {

  final ConfigActivity_1 activity;

  BlinkTimerTask(ConfigActivity_1 activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.blinkHandler.sendEmptyMessage(0);
  }
}
