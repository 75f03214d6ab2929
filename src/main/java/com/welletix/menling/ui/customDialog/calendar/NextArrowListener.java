/*
 * Passes a tap on the next arrow to CalendarView.navigateNext, which pages forward one month when
 * the day grid is shown.
 */
package com.welletix.menling.ui.customDialog.calendar;

import android.view.View;

final class NextArrowListener implements View.OnClickListener {

  private final CalendarView calendarView;

  NextArrowListener(CalendarView calendarView) {
    this.calendarView = calendarView;
  }

  @Override public final void onClick(View v) {
    calendarView.navigateNext();
  }
}
