/*
 * Bridges calendar picker events to the cloud video activity. Choosing a year asks the player's
 * doorbell for that year's list of recorded days. Choosing a date first closes the calendar popup
 * and then selects that day.
 */
package com.welletix.menling.mian.cloud;

import com.welletix.menling.bean.RecoderCalendar;
import com.welletix.menling.ui.customDialog.calendar.CalendarView;

final class CalendarSelectListener implements CalendarView.OnCalendarListener {
    final CloudVideoActivity activity;

    CalendarSelectListener(CloudVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onYearSelected(int year) {
        activity.mCloudPlayer.getDoorBell().getRecDayList(String.valueOf(year));
    }

    @Override
    public final void onDateSelected(RecoderCalendar day) {
        activity.dismissCalendarPopup();
        activity.selectDay(day);
    }
}
