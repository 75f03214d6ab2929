/*
 * Passes a tap on the calendar title to CalendarView.navigateUp, which moves from days to months
 * or from months to years.
 */
package com.welletix.menling.ui.customDialog.calendar;

import android.view.View;

final class TitleClickListener implements View.OnClickListener {

  private final CalendarView calendarView;

  TitleClickListener(CalendarView calendarView) {
    this.calendarView = calendarView;
  }

  @Override public final void onClick(View v) {
    calendarView.navigateUp();
  }
}
