/*
 * Holds a command's name, source and action as three non-null strings fixed at construction. It
 * gives commands value semantics: equality and hashing depend only on these three strings.
 */
package app.control.command;

import java.util.Objects;

public abstract class AbstractSystemCommand extends SystemCommandBase {

    public final String name;
    public final String source;
    public final String action;

    /**
     * Each argument is checked before it is stored, so a null throws NullPointerException naming
     * the field, and equals and hashCode never see null.
     */
    public AbstractSystemCommand(String name, String source, String action) {
        Objects.requireNonNull(name, "Null name");
        this.name = name;
        Objects.requireNonNull(source, "Null source");
        this.source = source;
        Objects.requireNonNull(action, "Null action");
        this.action = action;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SystemCommandBase) {
            SystemCommandBase that = (SystemCommandBase) o;
            // Any SystemCommandBase can match, compared through its getters, so a different
            // subclass with the same three strings counts as equal.
            return name.equals(that.getName()) && source.equals(that.getSource()) && action.equals(that.getAction());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the three string hashes with the multiplier 1000003 in name, source, action order;
        // equal commands have equal strings and so hash alike.
        return ((name.hashCode() ^ 1000003) * 1000003 ^ source.hashCode()) * 1000003 ^ action.hashCode();
    }

    @Override
    public String toString() {
        return "SystemCommand{name=" + name + ", source=" + source + ", action=" + action + "}";
    }
}
