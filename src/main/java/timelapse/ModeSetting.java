package timelapse;

import java.util.ArrayList;
import java.util.List;

/**
 * The timelapse settings as the pages show them, with the rendered timelapses. mode is the index
 * of the mode spinner: 0 off, 1 timed, 2 on z change. Numbers are kept as the text the inputs
 * show.
 */
public class ModeSetting {
    public int mode;
    public String fps;
    public String interval;
    public String zHop;
    public String postRoll;
    public boolean capturePostRoll;
    public String status;
    public List<TimelapseItem> files = new ArrayList<>();

    public ModeSetting() {
    }

    public ModeSetting(ModeSetting other) {
        this.mode = other.mode;
        this.fps = other.fps;
        this.interval = other.interval;
        this.zHop = other.zHop;
        this.postRoll = other.postRoll;
        this.capturePostRoll = other.capturePostRoll;
        this.status = other.status;
        this.files = new ArrayList<>(other.files);
    }

    public ModeSetting(String fps, String zHop, String postRoll) {
        this.mode = 2;
        this.fps = fps;
        this.zHop = zHop;
        this.postRoll = postRoll;
    }

    public ModeSetting(String fps, String interval, String postRoll, boolean capturePostRoll) {
        this.mode = 1;
        this.fps = fps;
        this.interval = interval;
        this.postRoll = postRoll;
        this.capturePostRoll = capturePostRoll;
    }
}
