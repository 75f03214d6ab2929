/*
 * Fills a calendar grid in one of three modes: a list of years, twelve month cells, or a month of
 * days under a row of weekday names. The owning view shares its item list with this adapter, calls
 * setCountAndMode and then rebinds. Cells that match an item get a background, with the selected
 * one marked, and carry that item's list index as a tag. Tapping such a cell sends the index to
 * the click listener. Other cells carry -1 and ignore taps.
 */
package com.welletix.menling.ui.customDialog.calendar;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.bean.RecoderCalendar;
import com.welletix.menling.common.App;

import java.util.ArrayList;

public class CalendarAdapter extends RecyclerView.Adapter implements View.OnClickListener {

  private int itemCount;

  private ArrayList<RecoderCalendar> items;
  /**
   * Cursor into items in month and day modes. It advances only when a cell matches the next item,
   * so items must be in ascending order and cells must be bound from position 0 upward after each
   * reset in setCountAndMode.
   */
  private int listIndex = 0;
  // year/month/day -> 1/2/3
  private int mode;
  /**
   * Last position before day 1; every position up to and including it is a weekday label or a
   * blank.
   */
  private int firstDayOffset;
  private int selectedYear = -1;
  private int selectedMonth = -1;
  private int selectedDay = -1;

  private RecyclerView recyclerView;

  private OnItemClickListener itemClickListener;

  public CalendarAdapter(ArrayList<RecoderCalendar> items, RecyclerView recyclerView) {
    this.items = items;
    this.recyclerView = recyclerView;
  }

  public final void setCountAndMode(int count, int mode) {
    this.itemCount = count;
    this.mode = mode;
    this.listIndex = 0;
  }

  /**
   * Zero means that part of the date is not given. A new year clears month and day unless they are
   * given, and a new month clears the day; otherwise only a given day is applied. With 2020-5-10
   * selected, (2020, 6, 0) gives 2020-6 with no day, and (2021, 0, 0) gives 2021 alone.
   */
  public final void setSelectedDate(int year, int month, int day) {
    if (selectedYear != year && year != 0) {
      selectedYear = year;
      selectedMonth = month != 0 ? month : -1;
      selectedDay = day != 0 ? day : -1;
    } else if (selectedMonth != month && month != 0) {
      selectedMonth = month;
      selectedDay = day != 0 ? day : -1;
    } else {
      if (day != 0) {
        selectedDay = day;
      }
    }
  }

  public final void setFirstDayOffset(int offset) {
    this.firstDayOffset = offset;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.recyclerview_item_calendar, parent, false);
    return new CellViewHolder(v);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    CellViewHolder cellViewHolder = (CellViewHolder) holder;
    // A recycled cell can keep an old background or tag, so both are cleared and the tag is reset
    // to -1 first.
    cellViewHolder.panel.setBackground(null);
    cellViewHolder.textView.setBackground(null);
    cellViewHolder.textView.setTag(-1);

    if (mode == 3) {
      // Positions 0 to 6 get weekday names, and later positions up to firstDayOffset fall through
      // the switch with an empty label. After that, day = position - firstDayOffset, so with an
      // offset of 7, position 7 is blank and position 8 is day 1.
      if (position > firstDayOffset) {
        final RecoderCalendar calendar =
            listIndex < items.size() ? items.get(listIndex) : null;
        int dayTag = position - firstDayOffset;
        cellViewHolder.textView.setText(String.valueOf(dayTag));
        // Only days that have a record in items get a background and a tag; other day numbers show
        // plain text.
        if (calendar != null && calendar.day == dayTag) {

          if (calendar.year == selectedYear
              && calendar.month == selectedMonth
              && calendar.day == selectedDay) {
            cellViewHolder.textView.setBackground(
              App.context.getResources().getDrawable(R.drawable.round_choose_drawable));
          } else {
            cellViewHolder.textView.setBackground(
                App.context.getResources().getDrawable(R.drawable.round_drawable));
          }

          cellViewHolder.textView.setTag(listIndex);
          listIndex++;
        }
      } else {
        //week
        String weekday = "";
        switch (position) {
          case 0:
            weekday = App.context.getString(R.string.mon);
            break;
          case 1:
            weekday = App.context.getString(R.string.tue);
            break;
          case 2:
            weekday = App.context.getString(R.string.wed);
            break;
          case 3:
            weekday = App.context.getString(R.string.thu);
            break;
          case 4:
            weekday = App.context.getString(R.string.fri);
            break;
          case 5:
            weekday = App.context.getString(R.string.sat);
            break;
          case 6:
            weekday = App.context.getString(R.string.sun);
            break;
        }
        cellViewHolder.textView.setText(weekday);
        cellViewHolder.textView.getPaint().setFakeBoldText(true);
      }
    } else if (mode == 1) {
      // Year mode maps each position straight to items, so the count must not exceed the list
      // size.
      RecoderCalendar selectedCalendar = items.get(position);
      cellViewHolder.textView.setText(String.valueOf(selectedCalendar.year));
      if (selectedCalendar.year == selectedYear) {
        cellViewHolder.panel.setBackground(
            App.context.getResources().getDrawable(R.drawable.rect_choose_drawable));
      } else {
        cellViewHolder.panel.setBackground(
            App.context.getResources().getDrawable(R.drawable.rect_drawable));
      }
      cellViewHolder.textView.setTag(position);
    } else if (mode == 2) {
      cellViewHolder.textView.setText(String.valueOf(position + 1));
      final RecoderCalendar selectedCalendar =
          listIndex < items.size() ? items.get(listIndex) : null;
      // A month cell matches when the next item's month equals position + 1, for example month 3
      // at position 2.
      if (selectedCalendar != null && (selectedCalendar.month - 1 == position)) {
        if (selectedCalendar.year == selectedYear && selectedCalendar.month == selectedMonth) {
          cellViewHolder.panel.setBackground(
            App.context.getResources().getDrawable(R.drawable.rect_choose_drawable));
        } else {
          cellViewHolder.panel.setBackground(
            App.context.getResources().getDrawable(R.drawable.rect_drawable));
        }
        cellViewHolder.textView.setTag(listIndex);
        listIndex++;
      }
    }
  }

  @Override public int getItemCount() {
    return this.itemCount;
  }

  @Override public void onClick(View v) {
    if (itemClickListener != null) {
      // The tag is an index into items; -1 marks weekday labels, blanks and cells without a
      // record.
      int pos = (Integer) v.getTag();
      if (pos == -1) return;
      itemClickListener.onItemClick(pos);
    }
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(int pos);
  }

  final class CellViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public ConstraintLayout panel;

    private CellViewHolder(View itemView) {
      super(itemView);
      this.textView = (TextView) itemView.findViewById(R.id.calendar_text);
      this.panel = (ConstraintLayout) itemView.findViewById(R.id.calendar_panel);
      // Clicks are taken on the text view, which is also the view that carries the tag read in
      // onClick.
      this.textView.setOnClickListener(CalendarAdapter.this);
    }
  }
}
