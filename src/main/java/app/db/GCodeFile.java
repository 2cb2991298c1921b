package app.db;

import android.os.Parcelable;

/**
 * A file on the server that can be downloaded: a G-code file or a rendered timelapse.
 */
public interface GCodeFile extends Parcelable {
    String getName();

    String getDownloadUrl();
}
