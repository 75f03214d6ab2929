/*
 * Passes a tap on the previous arrow to CalendarView.navigatePrev, which pages back one month when
 * the day grid is shown.
 */
package com.welletix.menling.ui.customDialog.calendar;

import android.view.View;

final class PrevArrowListener implements View.OnClickListener {

  private final CalendarView calendarView;

  PrevArrowListener(CalendarView calendarView) {
    this.calendarView = calendarView;
  }

  @Override public final void onClick(View v) {
    calendarView.navigatePrev();
  }
}
