/*
 * Holds a timelapse status report: the active config, rendered files each with a url, and
 * unrendered captures with processing, rendering and recording flags.
 */
package com.dorberix.octoremote.entity.timelapse;

import java.util.List;

public class TimelapseEntity {

    /**
     * These are the same strings as the private TIMED and ZCHANGE in TimelapseConfigEntity, so
     * they match config.getType() for those modes.
     */
    public static final String TIMED = "timed";
    public static final String ZCHANGE = "zchange";

    public TimelapseConfigEntity config;
    public List<Rendered> files;
    public List<Unrendered> unrendered;

    public class Rendered {

        public String name;
        public Integer bytes;
        public String date;
        public String size;
        public String url;

    }

    public class Unrendered {

        public String name;
        public Integer bytes;
        public String date;
        public String size;
        public Boolean processing;
        public Boolean rendering;
        public Boolean recording;

    }
}
