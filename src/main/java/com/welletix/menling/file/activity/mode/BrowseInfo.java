/*
 * Carries what the file viewer needs through an Intent or saved state. create makes a new
 * ArrayList from the given sections. The Parcel constructor and writeToParcel must keep the same
 * field order (sections, bounds, position) for unparcelling to work. The sections travel as one
 * Serializable list, so LocalFileSection must be Serializable.
 */
package com.welletix.menling.file.activity.mode;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.welletix.menling.bean.LocalFileSection;

import java.util.ArrayList;
import java.util.List;

/**
 * What the viewer browses: one day's files, the tapped cell's screen rect (may be null) and the
 * tapped file's index in that day.
 */
public class BrowseInfo implements Parcelable {
    private ArrayList<LocalFileSection> sections;
    private Rect startBounds;
    private int position;

    public static BrowseInfo create(List<LocalFileSection> sections, Rect startBounds, int position) {
        BrowseInfo info = new BrowseInfo();
        // A shallow copy: later changes to the caller's list do not show here, but the section
        // objects are shared.
        info.sections = new ArrayList<>(sections);
        info.startBounds = startBounds;
        info.position = position;
        return info;
    }

    private BrowseInfo() {
    }

    @SuppressWarnings("unchecked")
    protected BrowseInfo(Parcel in) {
        // Reads fields back in the order writeToParcel wrote them; the unchecked cast relies on
        // that value being the ArrayList written there.
        sections = (ArrayList<LocalFileSection>) in.readSerializable();
        startBounds = in.readParcelable(Rect.class.getClassLoader());
        position = in.readInt();
    }

    public int getPosition() {
        return position;
    }

    /**
     * The size of the sections list; create never leaves it null, because a null argument already
     * throws when it is copied.
     */
    public int getCount() {
        return sections.size();
    }

    public List<LocalFileSection> getSections() {
        return sections;
    }

    public Rect getStartBounds() {
        return startBounds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(sections);
        dest.writeParcelable(startBounds, flags);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BrowseInfo> CREATOR = new Creator<BrowseInfo>() {
        @Override
        public BrowseInfo createFromParcel(Parcel in) {
            return new BrowseInfo(in);
        }

        @Override
        public BrowseInfo[] newArray(int size) {
            return new BrowseInfo[size];
        }
    };
}
