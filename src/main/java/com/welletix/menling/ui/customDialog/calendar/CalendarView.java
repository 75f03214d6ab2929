/*
 * Lets the user drill down from years to months to days and page between months. The view shares
 * displayList with a CalendarAdapter and tracks the shown level in itemType. Taps on cells, the
 * title and the arrows refill displayList, reset the adapter's count and mode, and rebind. Data
 * comes from yearList, whose years hold month records and whose months hold day records. When a
 * year's months are empty, the view shows a spinner and asks OnCalendarListener to load that year.
 * showDate displays a given year or month and clears the spinner.
 */
package com.welletix.menling.ui.customDialog.calendar;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.util.TimeZoneUtil;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.bean.RecoderCalendar;
import com.welletix.menling.common.App;
import com.welletix.menling.ui.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.Locale;

public class CalendarView extends CardView {

  /**
   * The same list object the adapter reads, so changing it here changes the adapter's data; each
   * change here is followed by refreshItems.
   */
  private ArrayList<RecoderCalendar> displayList = new ArrayList<>();
  /**
   * Must be set before the title or the arrows are used below the year level, because navigateUp,
   * updateArrowsFor and moveDirection iterate it.
   */
  private ArrayList<RecoderCalendar> yearList;
  private OnCalendarListener listener;

  private int itemType;

  // 1 year
  // 2 month
  // 3 day

  private int curArrow;

  // 0 prev
  // 1 next

  RecyclerView recyclerView;
  TextView titleText;
  ImageView prevArrow;
  ImageView nextArrow;
  ProgressBar progressBar;

  private GridLayoutManager layoutManager;
  private CalendarAdapter adapter;

  private String tag = "CalendarView";

  public CalendarView(Context context) {
    this(context, null);
  }

  public CalendarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    View v = View.inflate(App.context, R.layout.alert_calendar, this);
    this.recyclerView = (RecyclerView) v.findViewById(R.id.rv_device_list);
    this.titleText = (TextView) v.findViewById(R.id.calendar_text);
    this.prevArrow = (ImageView) v.findViewById(R.id.arrow_left);
    this.nextArrow = (ImageView) v.findViewById(R.id.arrow_right);
    this.progressBar = (ProgressBar) v.findViewById(R.id.calendar_pro);
    this.prevArrow.setOnClickListener(new PrevArrowListener(this));
    this.nextArrow.setOnClickListener(new NextArrowListener(this));
    this.titleText.setOnClickListener(new TitleClickListener(this));

    adapter = new CalendarAdapter(displayList, recyclerView);
    // pos is the tapped cell's tag, an index into displayList. The selection is recorded first so
    // the chosen record is highlighted at the next level.
    adapter.setOnItemClickListener(pos -> {
      RecoderCalendar recoderCalendar = displayList.get(pos);
      setChooseDate(recoderCalendar);
      if (itemType == 1) {
        layoutManager.setSpanCount(4);
        itemType = 2;
        adapter.setCountAndMode(12, itemType);
        // When the months are not loaded, the grid is already in month mode and the spinner hides
        // it while the listener is asked for this year. Without a listener, nothing is requested.
        if (recoderCalendar.mMonthList == null || recoderCalendar.mMonthList.size() == 0) {
          if (listener != null) {
            setLoading(true);
            listener.onYearSelected(recoderCalendar.year);
          }
        } else {
          displayList.clear();
          displayList.addAll(recoderCalendar.mMonthList);
          refreshItems();
          titleText.setText(String.valueOf(recoderCalendar.year));
        }
      } else if (itemType == 2) {
        titleText.setText(String.format(Locale.getDefault(), "%d-%d",
          recoderCalendar.year, recoderCalendar.month));
        layoutManager.setSpanCount(7);
        // Same layout as in showDate and moveDirection: offset = 5 + firstWeekday and count =
        // offset + 1 + days. For example, 2 and 30 give offset 7 and 38 cells.
        int daysInMonth = TimeZoneUtil.getDaysInMonth(recoderCalendar.year, recoderCalendar.month);
        int firstWeekday =
          TimeZoneUtil.getFirstDayOfWeek(recoderCalendar.year, recoderCalendar.month - 1);
        itemType = 3;
        adapter.setCountAndMode(6 + daysInMonth + firstWeekday, itemType);
        adapter.setFirstDayOffset(5 + firstWeekday);
        displayList.clear();
        displayList.addAll(recoderCalendar.mDayList);
        refreshItems();

        updateArrowsFor(recoderCalendar);
      } else if (itemType == 3) {
        // At the day level, a tap only reports the date and the grid stays on the same month.
        if (listener != null) {
          listener.onDateSelected(recoderCalendar);
        }
      }
    });
    recyclerView.setAdapter(adapter);
    layoutManager = new GridLayoutManager(App.context, 7);
    recyclerView.setLayoutManager(layoutManager);
    LayoutAnimationController controller =
      AnimationUtils.loadLayoutAnimation(App.context, R.anim.grid_layout_animation_scale);
    recyclerView.setLayoutAnimation(controller);
    recyclerView.addItemDecoration(new ItemOffsetDecoration(ToastUtil.dp2px(3f)));
  }

  public void setYearList(ArrayList<RecoderCalendar> yearList) {
    this.yearList = yearList;
  }

  /**
   * The direction stays readable through getCurArrow after the move, including a move that stopped
   * to load a year.
   */
  final void navigatePrev() {
    curArrow = 0;
    moveDirection(curArrow);
  }

  final void navigateNext() {
    curArrow = 1;
    moveDirection(curArrow);
  }

  /**
   * Goes one level up: from the day grid to that year's months, or from the month grid to the year
   * list. At the year list it does nothing. The current year is taken from the first record shown.
   */
  final void navigateUp() {
    if (displayList.size() == 0) return;
    if (itemType == 1) return;
    layoutManager.setSpanCount(4);
    final RecoderCalendar recoderCalendar = displayList.get(0);
    if (itemType == 3) {
      itemType = 2;
      adapter.setCountAndMode(12, itemType);

      displayList.clear();
      for (RecoderCalendar year : yearList) {
        if (year.year == recoderCalendar.year) {
          displayList.addAll(year.mMonthList);
          break;
        }
      }
      titleText.setText(String.valueOf(recoderCalendar.year));
    } else if (itemType == 2) {
      displayList.clear();
      displayList.addAll(yearList);
      itemType = 1;
      adapter.setCountAndMode(displayList.size(), itemType);
      // For years 2018 to 2021 the title reads "2018 - 2021"; a single year shows only that year.
      String yearTitle =
        displayList.size() > 1
          ? (displayList.get(0).year + " - " + displayList.get(displayList.size() - 1).year)
          : String.valueOf(recoderCalendar.year);
      titleText.setText(yearTitle);
    }

    refreshItems();

    // The arrows page only at the day level, so they are hidden at both upper levels.
    nextArrow.setVisibility(GONE);
    prevArrow.setVisibility(GONE);
  }

  /**
   * Opens the level below the given record: a month record (type 2) shows its days, and a year
   * record (type 1) shows its months. The final refreshItems also clears a spinner left on while a
   * year was loading.
   */
  public final void showDate(RecoderCalendar recoderCalendar) {
    displayList.clear();
    if (recoderCalendar.getItemType() == 2) {
      int daysInMonth = TimeZoneUtil.getDaysInMonth(recoderCalendar.year, recoderCalendar.month);
      int firstWeekday = TimeZoneUtil.getFirstDayOfWeek(recoderCalendar.year, recoderCalendar.month - 1);
      itemType = 3;
      adapter.setCountAndMode(6 + daysInMonth + firstWeekday, itemType);
      adapter.setFirstDayOffset(5 + firstWeekday);
      layoutManager.setSpanCount(7);
      displayList.addAll(recoderCalendar.mDayList);
      titleText.setText(String.format(Locale.getDefault(), "%d-%d",
        recoderCalendar.year, recoderCalendar.month));

      updateArrowsFor(recoderCalendar);
    } else if (recoderCalendar.getItemType() == 1) {
      itemType = 2;
      layoutManager.setSpanCount(4);
      adapter.setCountAndMode(12, itemType);
      displayList.addAll(recoderCalendar.mMonthList);
      titleText.setText(String.valueOf(recoderCalendar.year));
      prevArrow.setVisibility(GONE);
      nextArrow.setVisibility(GONE);
    }
    refreshItems();
  }

  /**
   * Hides prev on the first month of the first year and next on the last month of the last year,
   * and shows each arrow otherwise. With two years of three months each, month index 2 of year
   * index 1 hides next and keeps prev. Positions come from indexOf on the year's month list.
   */
  private void updateArrowsFor(RecoderCalendar recoderCalendar) {
    final int size = yearList.size();
    for (int i = 0; i < size; i++) {
      RecoderCalendar year = yearList.get(i);
      if (year.year != recoderCalendar.year) continue;

      if (year.mMonthList.indexOf(recoderCalendar) == 0 && i == 0) {
        prevArrow.setVisibility(GONE);
      } else {
        prevArrow.setVisibility(VISIBLE);
      }

      if (year.mMonthList.indexOf(recoderCalendar) == year.mMonthList.size() - 1
        && i == size - 1) {
        nextArrow.setVisibility(GONE);
      } else {
        nextArrow.setVisibility(VISIBLE);
      }
      break;
    }
  }

  public void setChooseDate(RecoderCalendar recoderCalendar) {
    if (adapter != null) {
      adapter.setSelectedDate(recoderCalendar.year, recoderCalendar.month, recoderCalendar.day);
    }
  }

  /**
   * Pages one month back (0) or forward (1), and only at the day level. The current month is found
   * by matching the first shown day's year and month in yearList. The target is the neighbouring
   * month in the same year, or else the last or first month of the adjacent year. Both arrows are
   * shown first and hidden again when the target is the first or last month overall.
   */
  private void moveDirection(int aDirection) {
    if (displayList.size() == 0) return;
    if (itemType != 3) return;

    nextArrow.setVisibility(VISIBLE);
    prevArrow.setVisibility(VISIBLE);

    RecoderCalendar focusDate = displayList.get(0);
    for (int i = 0, length = yearList.size(); i < length; i++) {
      final RecoderCalendar year = yearList.get(i);
      if (year.year != focusDate.year) continue;

      for (int j = 0, monthLen = year.mMonthList.size(); j < monthLen; j++) {
        final RecoderCalendar month = year.mMonthList.get(j);
        if (month.month != focusDate.month) continue;

        RecoderCalendar realDate = null;
        if (aDirection == 0) {
          //prev

          //prev month is the first month
          if ((j - 1 == 0) && i == 0) {
            prevArrow.setVisibility(GONE);
          }

          // At j = 0 of the first year there is no target, so realDate stays null and the grid is
          // kept.
          if (j > 0) {
            //prev month is in this year
            realDate = year.mMonthList.get(j - 1);
          } else if (i > 0) {
            //prev month is in prev year
            RecoderCalendar prevYear = yearList.get(i - 1);

            // The listener is called without a null check, so it must be set before paging into a
            // year with no months. The spinner stays until refreshItems runs.
            if (prevYear.mMonthList == null || prevYear.mMonthList.size() == 0) {
              //need load month data here
              setLoading(true);
              listener.onYearSelected(prevYear.year);
              return;
            } else {
              realDate = prevYear.mMonthList.get(prevYear.mMonthList.size() - 1);
              // A previous year that is the first year and holds one month makes the target the
              // first month overall.
              if (prevYear.mMonthList.size() == 1 && i - 1 == 0) {
                prevArrow.setVisibility(GONE);
              }
            }
          }
        } else {
          //next

          //next month is the last month
          if ((j + 1 == monthLen - 1) && i + 1 == length) {
            nextArrow.setVisibility(GONE);
          }

          if (j < monthLen - 1) {
            //next month is in this year
            realDate = year.mMonthList.get(j + 1);
          } else if (i < length - 1) {
            //next month is in next year
            RecoderCalendar nextYear = yearList.get(i + 1);

            if (nextYear.mMonthList == null || nextYear.mMonthList.size() == 0) {
              //need load month data here
              setLoading(true);
              listener.onYearSelected(nextYear.year);
              return;
            } else {
              realDate = nextYear.mMonthList.get(0);
              if (nextYear.mMonthList.size() == 1 && i + 1 == length - 1) {
                nextArrow.setVisibility(GONE);
              }
            }
          }
        }

        if (realDate != null) {
          layoutManager.setSpanCount(7);
          int daysInMonth = TimeZoneUtil.getDaysInMonth(realDate.year, realDate.month);
          int firstWeekday = TimeZoneUtil.getFirstDayOfWeek(realDate.year, realDate.month - 1);
          itemType = 3;
          adapter.setCountAndMode(6 + daysInMonth + firstWeekday, itemType);
          adapter.setFirstDayOffset(5 + firstWeekday);
          displayList.clear();
          displayList.addAll(realDate.mDayList);
          refreshItems();
          titleText.setText(String.format(Locale.getDefault(), "%d-%d",
            realDate.year, realDate.month));
        }
        return;
      }
    }
  }

  /**
   * Rebinds every cell from scratch, so the adapter's count, mode and cursor must already be set
   * through setCountAndMode. It also hides the spinner and replays the grid's layout animation.
   */
  private void refreshItems() {
    setLoading(false);
    adapter.notifyDataSetChanged();
    recyclerView.scheduleLayoutAnimation();
  }

  /**
   * While loading, the grid becomes INVISIBLE and keeps its space, the spinner shows, and both
   * arrows stop taking clicks; a grid that is GONE stays GONE. Loading is switched off only from
   * refreshItems.
   */
  private void setLoading(boolean enable) {
    if (enable) {
      if (progressBar.getVisibility() != VISIBLE) {
        progressBar.setVisibility(VISIBLE);
      }
      if (recyclerView.getVisibility() != GONE) {
        recyclerView.setVisibility(INVISIBLE);
      }
      nextArrow.setEnabled(false);
      nextArrow.setClickable(false);
      prevArrow.setEnabled(false);
      prevArrow.setClickable(false);
    } else {
      if (progressBar.getVisibility() != GONE) {
        progressBar.setVisibility(GONE);
      }
      if (recyclerView.getVisibility() != VISIBLE) {
        recyclerView.setVisibility(VISIBLE);
      }

      nextArrow.setEnabled(true);
      nextArrow.setClickable(true);
      prevArrow.setEnabled(true);
      prevArrow.setClickable(true);
    }
  }

  /**
   * 0 after navigatePrev and 1 after navigateNext; it is also 0 before any arrow tap.
   */
  public int getCurArrow() {
    return curArrow;
  }

  public int getCurItemType() {
    return itemType;
  }

  public final CalendarView setListener(OnCalendarListener listener) {
    this.listener = listener;
    return this;
  }

  public interface OnCalendarListener {
    void onYearSelected(int year);

    void onDateSelected(RecoderCalendar recoderCalendar);
  }
}
