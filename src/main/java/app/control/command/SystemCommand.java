/*
 * Final command type that can travel inside Android Parcels. writeToParcel writes name, source and
 * action as three strings, and CREATOR reads them back in the same order into a new instance.
 */
package app.control.command;

import android.os.Parcel;
import android.os.Parcelable;

public final class SystemCommand extends AbstractSystemCommand {

    public SystemCommand(String name, String source, String action) {
        super(name, source, action);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(source);
        dest.writeString(action);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SystemCommand> CREATOR = new Parcelable.Creator<SystemCommand>() {
        @Override
        public SystemCommand createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads match the write order. A
            // null string read back fails in the constructor.
            return new SystemCommand(source.readString(), source.readString(), source.readString());
        }

        @Override
        public SystemCommand[] newArray(int size) {
            return new SystemCommand[size];
        }

    };
}
