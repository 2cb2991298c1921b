/*
 * Flattens the core and custom command lists of a system entity into one list of SystemCommand
 * objects, core entries first. A null entity or null list yields no entries, and commands with a
 * null name, source or action are skipped.
 */
package app.mapper;

import app.control.command.SystemCommand;
import app.control.command.SystemCommandBase;

import com.dorberix.octoremote.entity.system.SystemEntity;

import java.util.ArrayList;
import java.util.List;

public class SystemCommandMapper {

    public List<SystemCommandBase> toCommands(SystemEntity source) {
        if (source == null) {
            return new ArrayList<>();
        }
        List<SystemCommandBase> commands = new ArrayList<>();
        if (source.core != null) {
            for (SystemEntity.Command c : source.core) {
                if (isValid(c)) {
                    commands.add(new SystemCommand(c.name, c.source, c.action));
                }
            }
        }
        if (source.custom != null) {
            for (SystemEntity.Command c : source.custom) {
                if (isValid(c)) {
                    commands.add(new SystemCommand(c.name, c.source, c.action));
                }
            }
        }
        return commands;
    }

    public final boolean isValid(SystemEntity.Command c) {
        return c != null && c.name != null && c.action != null && c.source != null;
    }
}
