/*
 * Describes one smart-plug command built from a ToggleState. Each factory pairs a fixed command
 * constant with the plug's title and key.
 */
package com.dorberix.octoremote.entity.plugin.tplink;

import app.model.ToggleState;

import org.jetbrains.annotations.NotNull;

public class TPLinkCommand {
    public static final String COMMAND_ON = "turnOn";
    public static final String COMMAND_OFF = "turnOff";
    public static final String COMMAND_STATUS = "checkStatus";

    @NotNull
    private final String command;

    /**
     * ip has no getter, so only command and name are readable from outside.
     */
    @NotNull
    private final String ip;

    @NotNull
    private final String name;

    /**
     * The argument order is command, name, ip, and the factories pass plug.title before plug.key.
     * So title becomes name and key becomes ip.
     */
    private TPLinkCommand(@NotNull String command, @NotNull String name, @NotNull String ip) {
        this.command = command;
        this.name = name;
        this.ip = ip;
    }

    @NotNull
    public static TPLinkCommand on(@NotNull ToggleState plug) {
        return new TPLinkCommand(COMMAND_ON, plug.title, plug.key);
    }

    @NotNull
    public static TPLinkCommand off(@NotNull ToggleState plug) {
        return new TPLinkCommand(COMMAND_OFF, plug.title, plug.key);
    }

    @NotNull
    public static TPLinkCommand status(@NotNull ToggleState plug) {
        return new TPLinkCommand(COMMAND_STATUS, plug.title, plug.key);
    }

    @NotNull
    public String getCommand() {
        return command;
    }

    @NotNull
    public String getName() {
        return name;
    }
}
