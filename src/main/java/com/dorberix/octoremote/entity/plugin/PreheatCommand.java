/*
 * Command body whose only factory, preheat, fixes command; with no getter, the private field is
 * reachable only by reflection.
 */
package com.dorberix.octoremote.entity.plugin;

public class PreheatCommand {

    private static final String PREHEAT = "preheat";

    private String command;

    private PreheatCommand(String command) {
        this.command = command;
    }

    public static PreheatCommand preheat() {
        return new PreheatCommand(PREHEAT);
    }
}
