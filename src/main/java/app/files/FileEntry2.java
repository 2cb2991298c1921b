/*
 * Describes one entry of the server's file listing as an immutable value. Because it implements
 * GCodeFile, any code that handles downloadable files can accept it. Identity rests on where the
 * file is stored and which version it is, not on its display fields. writeToParcel writes the
 * fields in a fixed order, marking each optional part with a presence byte, and CREATOR reads them
 * back in that same order. Children are written recursively, so a folder crosses a Parcel together
 * with its whole subtree.
 */
package app.files;

import android.os.Parcel;
import android.os.Parcelable;

import app.db.GCodeFile;
import app.model.PrintStats;

import java.util.List;
import java.util.Objects;

/**
 * A file or folder of the server's listing. type is "folder", "machinecode", "model" or "Back"
 * (the entry that leads to the parent folder); folders hold their entries in childItems.
 */
public class FileEntry2 implements GCodeFile {
    public final String name;
    public final String hash;
    public final String origin;
    public final String path;
    public final long size;
    public final String type;
    public final long date;
    public final String downloadUrl;
    /**
     * May be null; Parcel writes a null typed list as a length of -1, and createTypedArrayList
     * turns that back into null, so null survives a round trip.
     */
    public final List<FileEntry2> childItems;
    public final FileAnalysis analysis;
    public final PrintStats prints;
    public final String thumbnail;
    public final String thumbnailSrc;

    public FileEntry2(String name, String hash, String origin, String path, long size, String type, long date,
            String downloadUrl, List<FileEntry2> childItems, FileAnalysis analysis, PrintStats prints,
            String thumbnail, String thumbnailSrc) {
        this.name = name;
        this.hash = hash;
        this.origin = origin;
        this.path = path;
        this.size = size;
        this.type = type;
        this.date = date;
        this.downloadUrl = downloadUrl;
        this.childItems = childItems;
        this.analysis = analysis;
        this.prints = prints;
        this.thumbnail = thumbnail;
        this.thumbnailSrc = thumbnailSrc;
    }

    public String getName() {
        return name;
    }

    public String getHash() {
        return hash;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public long getDate() {
        return date;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public List<FileEntry2> getChildren() {
        return childItems;
    }

    public FileAnalysis getAnalysis() {
        return analysis;
    }

    public PrintStats getPrints() {
        return prints;
    }

    /**
     * Only thumbnail is tested; thumbnailSrc may be set or null either way.
     */
    public boolean hasThumbnail() {
        return thumbnail != null;
    }

    // name(), size() and identifier() are the G-code page's names for name, size and hash.
    public String name() {
        return name;
    }

    public long size() {
        return size;
    }

    public String identifier() {
        return hash;
    }

    /**
     * The same file on the same storage, in the same version.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileEntry2)) return false;
        FileEntry2 other = (FileEntry2) o;
        // name, size, type and the children are not compared. Two listings of the same file at the
        // same path, hash and date are equal even if other fields differ, while a changed hash or
        // date makes a new entry.
        return Objects.equals(origin, other.origin) && Objects.equals(path, other.path)
                && Objects.equals(hash, other.hash) && date == other.date;
    }

    @Override
    public int hashCode() {
        // Uses exactly the four fields equals compares, so equal entries hash alike; a field added
        // to equals must be added here too.
        return Objects.hash(origin, path, hash, date);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(hash);
        dest.writeString(origin);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(type);
        dest.writeLong(date);
        dest.writeString(downloadUrl);
        // Each child is written by its own writeToParcel, nested to any depth.
        dest.writeTypedList(childItems);
        // Writes 1 followed by the analysis fields, or just 0; the reader checks this byte before
        // reading anything of the analysis.
        dest.writeByte((byte) (analysis != null ? 1 : 0));
        if (analysis != null) {
            // Six floats in the order width, depth, height, time, length, volume; the reader's
            // a[0] to a[5] depend on this order.
            dest.writeFloatArray(new float[]{analysis.width, analysis.depth, analysis.height,
                    analysis.estimatedPrintTime, analysis.filamentLength, analysis.filamentVolume});
            // tool follows the array, and the reader takes it with the last readInt.
            dest.writeInt(analysis.tool);
        }
        dest.writeByte((byte) (prints != null ? 1 : 0));
        if (prints != null) {
            dest.writeInt(prints.failure);
            dest.writeInt(prints.success);
            dest.writeLong(prints.lastDate);
            dest.writeLong(prints.lastPrintTime);
            // The boolean is written as a byte, 1 or 0, and read back as a byte not equal to 0.
            dest.writeByte((byte) (prints.lastSuccess ? 1 : 0));
        }
        dest.writeString(thumbnail);
        dest.writeString(thumbnailSrc);
    }

    public static final Creator<FileEntry2> CREATOR = new Creator<FileEntry2>() {
        @Override
        public FileEntry2 createFromParcel(Parcel in) {
            // Read in the order writeToParcel writes.
            String name = in.readString();
            String hash = in.readString();
            String origin = in.readString();
            String path = in.readString();
            long size = in.readLong();
            String type = in.readString();
            long date = in.readLong();
            String downloadUrl = in.readString();
            // Passing CREATOR again rebuilds the children with this same method, which mirrors the
            // recursion of the write.
            List<FileEntry2> children = in.createTypedArrayList(CREATOR);
            FileAnalysis analysis = null;
            if (in.readByte() != 0) {
                float[] a = in.createFloatArray();
                // The array is fully read before readInt runs, because Java evaluates arguments
                // left to right, so tool is taken from the right place.
                analysis = FileAnalysis.of(a[0], a[1], a[2], a[3], a[4], a[5], in.readInt());
            }
            PrintStats prints = null;
            if (in.readByte() != 0) {
                // Left-to-right evaluation makes the five reads line up with the write order:
                // failure, success, lastDate, lastPrintTime, lastSuccess.
                prints = new PrintStats(in.readInt(), in.readInt(), in.readLong(), in.readLong(), in.readByte() != 0);
            }
            // The two trailing readString calls, in argument order, yield thumbnail and then
            // thumbnailSrc.
            return new FileEntry2(name, hash, origin, path, size, type, date, downloadUrl, children, analysis,
                    prints, in.readString(), in.readString());
        }

        @Override
        public FileEntry2[] newArray(int size) {
            return new FileEntry2[size];
        }
    };

    /**
     * The server's analysis of a G-code file: size of the print in mm, estimated time in seconds,
     * filament in mm and cm³ for the given tool.
     */
    public static class FileAnalysis {
        public final float width;
        public final float depth;
        public final float height;
        public final float estimatedPrintTime;
        public final float filamentLength;
        public final float filamentVolume;
        public final int tool;

        public FileAnalysis(float width, float depth, float height, float estimatedPrintTime, float filamentLength,
                float filamentVolume, int tool) {
            this.width = width;
            this.depth = depth;
            this.height = height;
            this.estimatedPrintTime = estimatedPrintTime;
            this.filamentLength = filamentLength;
            this.filamentVolume = filamentVolume;
            this.tool = tool;
        }

        /**
         * Same values as the constructor; the parcel reader builds analyses through it.
         */
        public static FileAnalysis of(float width, float depth, float height, float estimatedPrintTime,
                float filamentLength, float filamentVolume, int tool) {
            return new FileAnalysis(width, depth, height, estimatedPrintTime, filamentLength, filamentVolume, tool);
        }

        public float getWidth() {
            return width;
        }

        public float getDepth() {
            return depth;
        }

        public float getHeight() {
            return height;
        }

        public float getEstimatedPrintTime() {
            return estimatedPrintTime;
        }

        public float getFilamentLength() {
            return filamentLength;
        }

        public float getFilamentVolume() {
            return filamentVolume;
        }
    }
}
