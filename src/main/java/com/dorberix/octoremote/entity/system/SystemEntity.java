/*
 * Holds two lists of system commands, core and custom, each entry carrying its action, source,
 * resource, name and async, confirm and ignore settings.
 */
package com.dorberix.octoremote.entity.system;

import java.util.List;

public class SystemEntity {

    public List<Command> core;
    public List<Command> custom;

    public class Command {
        public String action;
        public String source;
        public String resource;
        public String name;
        public Boolean async;
        public String confirm;
        public Boolean ignore;
    }
}
