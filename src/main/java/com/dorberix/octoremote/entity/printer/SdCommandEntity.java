/*
 * Wraps one SD card command string. The private constructor limits instances to the three
 * factories, and each factory returns a new object holding one of the public constants.
 */
package com.dorberix.octoremote.entity.printer;

import org.jetbrains.annotations.NotNull;

public class SdCommandEntity {
    @NotNull
    private final String command;

    /**
     * These are public, so callers can compare getCommand() against them, for example REFRESH
     * after refresh().
     */
    public static final String INITIALIZE = "init";
    public static final String REFRESH = "refresh";
    public static final String RELEASE = "release";

    private SdCommandEntity(@NotNull String command) {
        this.command = command;
    }

    @NotNull
    public static SdCommandEntity initialize() {
        return new SdCommandEntity(INITIALIZE);
    }

    @NotNull
    public static SdCommandEntity refresh() {
        return new SdCommandEntity(REFRESH);
    }

    @NotNull
    public static SdCommandEntity release() {
        return new SdCommandEntity(RELEASE);
    }

    @NotNull
    public String getCommand() {
        return command;
    }
}
