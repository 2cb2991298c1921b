/*
 * Command body for power-supply control. The private constructor means only the four factories on,
 * off, toggle and getState can create it, and each fixes the command to one of the constant
 * strings, which getCommand returns.
 */
package com.dorberix.octoremote.entity.plugin;

public class PSUControlCommandEntity {

    private static final String PSU_ON = "turnPSUOn";
    private static final String PSU_OFF = "turnPSUOff";
    private static final String TOGGLE = "togglePSU";
    private static final String GET_STATE = "getPSUState";

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private String command;

    private PSUControlCommandEntity(String command) {
        this.command = command;
    }

    public static PSUControlCommandEntity getState() {
        return new PSUControlCommandEntity(GET_STATE);
    }

    public static PSUControlCommandEntity off() {
        return new PSUControlCommandEntity(PSU_OFF);
    }

    public static PSUControlCommandEntity on() {
        return new PSUControlCommandEntity(PSU_ON);
    }

    public static PSUControlCommandEntity toggle() {
        return new PSUControlCommandEntity(TOGGLE);
    }

    public String getCommand() {
        return command;
    }
}
