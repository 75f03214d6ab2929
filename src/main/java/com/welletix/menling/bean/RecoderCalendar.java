/*
 * Calendar node for a year, month or day, with child month, day and file lists. A zero day or
 * month marks a coarser level.
 */
package com.welletix.menling.bean;

import java.util.ArrayList;

public class RecoderCalendar implements Comparable<RecoderCalendar>{
    public int year;
    public int month;
    public int day;
    public ArrayList<RecoderCalendar> mMonthList;
    public ArrayList<RecoderCalendar> mDayList;
    public ArrayList<CloudFile> mFileList;

    public RecoderCalendar(int year,int month,int day){
      this.year=year;
      this.month=month;
      this.day=day;
    }

    public int getItemType() {
      return day!=0?3:month!=0?2:1;
    }

    @Override public int compareTo(RecoderCalendar o) {
       // Compares only this node's own level. For example, day 3 against day 12 is negative
       // whatever the months are.
       return day!=0?Integer.valueOf(day).compareTo(o.day):month!=0?Integer.valueOf(month).compareTo(o.month):Integer.valueOf(year).compareTo(o.year);
    }
}
