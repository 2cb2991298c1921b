/*
 * Holds a widget's enabled flag and mode byte and passes them through a Parcel as two bytes.
 */
package app.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class WidgetSettings implements Parcelable {
    public boolean enabled = false;
    /**
     * Stays -1 until a mode is set.
     */
    public byte mode = -1;

    public WidgetSettings() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, enabled then mode, must match the read order in the Parcel constructor.
        dest.writeByte((byte)(enabled ? 1 : 0));
        dest.writeByte(mode);
    }

    public WidgetSettings(Parcel in) {
        enabled = in.readByte() != 0;
        mode = in.readByte();
    }

    public static final Creator<WidgetSettings> CREATOR = new Creator<WidgetSettings>() {
        @Override
        public WidgetSettings createFromParcel(Parcel in) {
            return new WidgetSettings(in);
        }

        @Override
        public WidgetSettings[] newArray(int size) {
            return new WidgetSettings[size];
        }
    };
}
