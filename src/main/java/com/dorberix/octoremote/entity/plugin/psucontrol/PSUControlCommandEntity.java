/*
 * Represents one power-supply command as a single string. The private constructor forces callers
 * through the four factories, so command can only hold one of the four constants.
 */
package com.dorberix.octoremote.entity.plugin.psucontrol;

import org.jetbrains.annotations.NotNull;

public class PSUControlCommandEntity {
    @NotNull
    private String command;

    private static final String PSU_ON = "turnPSUOn";
    private static final String PSU_OFF = "turnPSUOff";
    private static final String TOGGLE = "togglePSU";
    private static final String GET_STATE = "getPSUState";

    private PSUControlCommandEntity(@NotNull String command) {
        this.command = command;
    }

    /**
     * Each factory returns a new instance, so two calls to on() give distinct objects with equal
     * content. getCommand then returns the stored constant, for example "turnPSUOn" after on().
     */
    @NotNull
    public static PSUControlCommandEntity on() {
        return new PSUControlCommandEntity(PSU_ON);
    }

    @NotNull
    public static PSUControlCommandEntity off() {
        return new PSUControlCommandEntity(PSU_OFF);
    }

    @NotNull
    public static PSUControlCommandEntity toggle() {
        return new PSUControlCommandEntity(TOGGLE);
    }

    @NotNull
    public static PSUControlCommandEntity getState() {
        return new PSUControlCommandEntity(GET_STATE);
    }

    @NotNull
    public String getCommand() {
        return command;
    }
}
