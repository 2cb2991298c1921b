/*
 * Builds print head requests through static factories: a feed rate factor, homing of the X and Y
 * axes or of the Z axis, or a jog along one axis with a displacement and an optional speed. Each
 * factory starts from a private constructor that holds the command name, then fills only the
 * fields that command uses and leaves the rest null.
 */
package com.dorberix.octoremote.entity.control;

import java.util.Arrays;
import java.util.List;

public class PrintHeadCommandEntity {
    private static final int X = 0;
    private static final int Y = 0;
    private static final int Z = 0;

    private static final String FEEDRATE = "feedrate";
    private static final String HOME = "home";
    private static final String JOG = "jog";

    /**
     * Holds one of feedrate, home or jog, set once by a constructor.
     */
    private String command = null;

    private Float x = null;
    private Float y = null;
    private Float z = null;
    /**
     * All three jog setters share this field; only the axis field they write differs.
     */
    private Integer speed = null;
    private List<String> axes = null;
    private Integer factor = null;

    /**
     * Sets only command and factor; the axes, speed and displacement fields stay null.
     */
    public static PrintHeadCommandEntity feedRate (Integer factor) {
        return new PrintHeadCommandEntity(FEEDRATE, factor);
    }

    /**
     * Arrays.asList gives a fixed-size list, so entries can't be added to or removed from axes
     * later.
     */
    public static PrintHeadCommandEntity homeXY () {
        PrintHeadCommandEntity command = new PrintHeadCommandEntity(HOME);
        command.axes = Arrays.asList("x", "y");
        return command;
    }

    public static PrintHeadCommandEntity homeZ () {
        PrintHeadCommandEntity command = new PrintHeadCommandEntity(HOME);
        command.axes = Arrays.asList("z");
        return command;
    }

    /**
     * Chains the private setter onto the new object. For example, jogX(10f, 3000) gives command
     * jog, x 10.0 and speed 3000, with y and z null.
     */
    public static PrintHeadCommandEntity jogX (float displacement, Integer speed) {
        return new PrintHeadCommandEntity(JOG).setX(displacement, speed);
    }

    public static PrintHeadCommandEntity jogY (float displacement, Integer speed) {
        return new PrintHeadCommandEntity(JOG).setY(displacement, speed);
    }

    public static PrintHeadCommandEntity jogZ (float displacement, Integer speed) {
        return new PrintHeadCommandEntity(JOG).setZ(displacement, speed);
    }

    private PrintHeadCommandEntity(String command) {
        this.command = command;
    }

    private PrintHeadCommandEntity(String command, Integer factor) {
        this(command);
        this.factor = factor;
    }

    private PrintHeadCommandEntity (String command, List<String> axes) {
        this(command);
        this.axes = axes;
    }

    /**
     * Returns this so a factory can chain it right after construction; the float is boxed into the
     * Float field.
     */
    private PrintHeadCommandEntity setX (float displacement, Integer speed) {
        this.x = displacement;
        this.speed = speed;
        return this;
    }

    private PrintHeadCommandEntity setY (float displacement, Integer speed) {
        this.y = displacement;
        this.speed = speed;
        return this;
    }

    private PrintHeadCommandEntity setZ (float displacement, Integer speed) {
        this.z = displacement;
        this.speed = speed;
        return this;
    }

    public String getCommand () {
        return command;
    }
}
