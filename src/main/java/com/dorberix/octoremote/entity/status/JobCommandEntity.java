/*
 * Builds immutable job control requests from static factories; pause, resume and toggle all share
 * the pause command and differ by action, and getCommand reports whichever word is the more
 * specific one.
 */
package com.dorberix.octoremote.entity.status;

public class JobCommandEntity {
    private static final String CANCEL = "cancel";
    private static final String PAUSE = "pause";
    private static final String RESTART = "restart";
    private static final String RESUME = "resume";
    private static final String START = "start";
    private static final String TOGGLE = "toggle";

    private final String command;
    private final String action;

    private JobCommandEntity(String command, String action) {
        this.command = command;
        this.action = action;
    }

    public static JobCommandEntity cancel() {
        return new JobCommandEntity(CANCEL, null);
    }
    public static JobCommandEntity pause() {
        return new JobCommandEntity(PAUSE, PAUSE);
    }
    public static JobCommandEntity print() {
        return new JobCommandEntity(START, null);
    }
    public static JobCommandEntity restart() {
        return new JobCommandEntity(RESTART, null);
    }
    public static JobCommandEntity resume() {
        return new JobCommandEntity(PAUSE, RESUME);
    }
    public static JobCommandEntity toggle() {
        return new JobCommandEntity(PAUSE, TOGGLE);
    }
    /**
     * Returns action when set, else command: resume() holds command pause and action resume and
     * yields resume, while cancel() has no action and yields cancel.
     */
    public final String getCommand() {
        return action != null ? action : command;
    }
}
