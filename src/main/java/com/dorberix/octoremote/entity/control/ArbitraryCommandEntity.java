/*
 * Builds a request body that carries a single command, a script text, or a list of commands, with
 * an optional name and parameter map. The constructors are private, so the static factories are
 * the only way to create one, and each factory fills at most one of script, command or commands.
 * The fan and motor factories send fixed constant strings as single unnamed commands.
 */
package com.dorberix.octoremote.entity.control;

import java.util.List;
import java.util.Map;

public class ArbitraryCommandEntity {
    private static final String FANOFF = "M107";
    private static final String FAN_ON = "M106";
    private static final String MOTORS_OFF = "M18";
    private static final String MOTORS_OFF_ALT = "M84";

    private String script;
    private String command;
    private List<String> commands;
    private String name;
    private Map<String, String> parameters;

    /**
     * The false flag sends the string into command rather than script, and the name stays null.
     */
    public static ArbitraryCommandEntity command(String command) {
        return new ArbitraryCommandEntity(command, false, null);
    }

    /**
     * A null or empty parameter map is treated as no map, so parameters stays null instead of
     * holding an empty map.
     */
    public static ArbitraryCommandEntity commands(List<String> commands, Map<String, String> parameters, String name) {
        if(parameters == null || parameters.isEmpty()) {
            return new ArbitraryCommandEntity(commands, name);
        } else {
            return new ArbitraryCommandEntity(commands, parameters, name);
        }
    }

    public static ArbitraryCommandEntity fanOff() {
        return new ArbitraryCommandEntity(FANOFF, false, null);
    }

    public static ArbitraryCommandEntity fanOn() {
        return new ArbitraryCommandEntity(FAN_ON, false, null);
    }

    public static ArbitraryCommandEntity motorsOff() {
        return new ArbitraryCommandEntity(MOTORS_OFF, false, null);
    }

    /**
     * Follows the same parameter rule as commands, and the true flag stores the text in script
     * instead of command.
     */
    public static ArbitraryCommandEntity script(String script, Map<String, String> parameters, String name) {
        if(parameters == null || parameters.isEmpty()) {
            return new ArbitraryCommandEntity(script, true, name);
        } else {
            return new ArbitraryCommandEntity(script, true, parameters, name);
        }
    }

    /**
     * Returns null for objects built by script or commands, because only the single-command path
     * sets this field.
     */
    public String getCommand() {
        return command;
    }

    public String getName() {
        return name;
    }

    /**
     * The first argument holds either a script or a command, and isScript picks the field that
     * receives it, so the other one stays null.
     */
    private ArbitraryCommandEntity(String script, boolean isScript, String name) {
        if (isScript) this.script = script;
        else this.command = script;
        this.name = name;
    }

    private ArbitraryCommandEntity(String script, boolean isScript, Map<String, String> parameters, String name) {
        this(script, isScript, name);
        this.parameters = parameters;
    }

    /**
     * Leaves both script and command null, so a list-based object carries only commands, name and
     * possibly parameters.
     */
    private ArbitraryCommandEntity(List<String> commands, String name) {
        this.commands = commands;
        this.name = name;
    }

    private ArbitraryCommandEntity(List<String> commands, Map<String, String> parameters, String name) {
        this(commands, name);
        this.parameters = parameters;
    }
}
