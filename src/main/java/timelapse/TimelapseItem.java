/*
 * Holds one rendered timelapse's name, date, size and download link in final fields and exposes
 * them through the file getters. It writes itself to a Parcel and rebuilds itself from one, so it
 * can be passed between Android components. Identity rests on the URL alone.
 */
package timelapse;

import android.os.Parcel;
import android.os.Parcelable;

import app.db.GCodeFile;

import java.util.Date;

/**
 * A rendered timelapse video on the server.
 */
public class TimelapseItem implements GCodeFile {
    public final String name;
    public final Date date;
    public final long size;
    public final String url;

    public TimelapseItem(String name, Date date, long size, String url) {
        this.name = name;
        this.date = date;
        this.size = size;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

    public Long getSize() {
        return size;
    }

    public String getDownloadUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by URL only, so two items with the same link but different names or sizes
        // are equal, and an item with a null URL equals nothing, not even itself.
        return o instanceof TimelapseItem && url != null && url.equals(((TimelapseItem) o).url);
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // A null date is written as -1, which createFromParcel turns back into null.
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeLong(size);
        dest.writeString(url);
    }

    public static final Creator<TimelapseItem> CREATOR = new Creator<TimelapseItem>() {
        @Override
        public TimelapseItem createFromParcel(Parcel in) {
            String name = in.readString();
            long time = in.readLong();
            // Java evaluates arguments left to right, so the size long is read before the URL
            // string, which matches the write order above.
            return new TimelapseItem(name, time != -1L ? new Date(time) : null, in.readLong(), in.readString());
        }

        @Override
        public TimelapseItem[] newArray(int size) {
            return new TimelapseItem[size];
        }
    };
}
