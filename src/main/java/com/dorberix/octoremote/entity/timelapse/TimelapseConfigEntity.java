/*
 * Describes a timelapse configuration in one of three modes, off, timed or zchange; each factory
 * sets type and only that mode's fields, and the same class is the type of TimelapseEntity.config.
 */
package com.dorberix.octoremote.entity.timelapse;

public class TimelapseConfigEntity {
    private static final String OFF = "off";
    private static final String TIMED = "timed";
    private static final String ZCHANGE = "zchange";

    public String type;
    // timed only
    public Integer interval;
    public Boolean capturePostRoll;
    // all but off
    public Integer postRoll;
    public Integer fps;
    // zchange only
    public Float retractionZHop;

    // factories
    public static TimelapseConfigEntity off() {
        // Only type is set, to off; every other field stays null.
        return new TimelapseConfigEntity();
    }
    /**
     * The primitive arguments are boxed, so a timed config never has a null postRoll, fps,
     * interval or capturePostRoll.
     */
    public static TimelapseConfigEntity timed(int postRoll, int fps, int interval, boolean capturePostRoll) {
        return new TimelapseConfigEntity(postRoll, fps, interval, capturePostRoll);
    }
    /**
     * Leaves interval and capturePostRoll null, so a zchange config carries no timed settings.
     */
    public static TimelapseConfigEntity zChange(int postRoll, int fps, float retractionZHop) {
        return new TimelapseConfigEntity(postRoll, fps, retractionZHop);
    }
    public String getType() {
        return type;
    }

    // constructors
    private TimelapseConfigEntity(
            int postRoll,
            int fps,
            int interval,
            boolean capturePostRoll
    ) {
        this.type = TIMED;
        this.postRoll = postRoll;
        this.fps = fps;
        this.interval = interval;
        this.capturePostRoll = capturePostRoll;
    }
    private TimelapseConfigEntity(
            int postRoll,
            int fps,
            float retractionZHop
    ) {
        this.type = ZCHANGE;
        this.postRoll = postRoll;
        this.fps = fps;
        this.retractionZHop = retractionZHop;
    }
    private TimelapseConfigEntity() {
        this.type = OFF;
    }
}
