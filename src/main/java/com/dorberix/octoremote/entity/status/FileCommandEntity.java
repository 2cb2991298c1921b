/*
 * Builds file operation requests: a static factory fixes the command word and any print flag,
 * destination or folder flag, then the caller supplies the target through setPath, since no
 * factory sets location or path.
 */
package com.dorberix.octoremote.entity.status;

import app.util.ValueConverters;

public class FileCommandEntity {
    private static final String COPY = "copy";
    public static final String DELETE = "delete";
    public static final String MOVE = "move";
    private static final String SELECT = "select";

    private String command;
    private String path;
    private String location;
    private String destination;
    private Boolean isFolder;
    private Boolean print;

    public static FileCommandEntity copy(String dest) {
        return new FileCommandEntity(COPY, null, dest);
    }
    public static FileCommandEntity delete() {
        return new FileCommandEntity(DELETE, null, null);
    }
    /**
     * load and loadAndPrint both send the select command and differ only in print, false versus
     * true, while the other factories leave print null.
     */
    public static FileCommandEntity load() {
        return new FileCommandEntity(SELECT, false, null);
    }
    public static FileCommandEntity loadAndPrint() {
        return new FileCommandEntity(SELECT, true, null);
    }
    /**
     * Only move records isFolder; for every other factory it stays null and isFolder() returns
     * whatever ValueConverters.toBoolean gives for null.
     */
    public static FileCommandEntity move(String dest, boolean isDir) {
        return new FileCommandEntity(MOVE, null, dest, isDir);
    }

    public String getCommand() {
        return command;
    }
    public String getLocation() {
        return location;
    }
    public String getPath() {
        return path;
    }
    public boolean isFolder() {
        return ValueConverters.toBoolean(isFolder);
    }
    /**
     * Must be called after the factory and before the command is used, because location and path
     * are otherwise null.
     */
    public void setPath(String location, String path) {
        this.location = location;
        this.path = path;
    }

    private FileCommandEntity(
            String command,
            Boolean print,
            String destination
    ) {
        this.command = command;
        this.print = print;
        this.destination = destination;
    }
    private FileCommandEntity(
            String command,
            Boolean print,
            String destination,
            Boolean isFolder
    ) {
        this.command = command;
        this.print = print;
        this.destination = destination;
        this.isFolder = isFolder;
    }
}
