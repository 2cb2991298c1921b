/*
 * Builds tool and temperature requests from static factories that fill only the fields each
 * command needs; target and offset route a value by tool number into a top-level field or into a
 * per-tool Targets slot.
 */
package com.dorberix.octoremote.entity.temperature;

public class ToolCommandEntity {
    private static final String EXTRUDE = "extrude";
    private static final String FLOWRATE = "flowrate";
    private static final String SELECT = "select";
    private static final String TOOL = "tool";

    public static final String OFFSET = "offset";
    public static final String TARGET = "target";

    private String command;
    private Integer amount;
    private String tool;
    private Integer factor;
    private Integer target;
    private Integer offset;
    public int toolNumber;
    /**
     * Both are created for every instance, so they are never null, though their slots may all be
     * null.
     */
    private Targets targets = new Targets();
    private Targets offsets = new Targets();
    public class Targets {
        private Integer tool0;
        private Integer tool1;

        private Targets() {}
    }
    public static ToolCommandEntity extrude(int amount) {
        ToolCommandEntity tce = new ToolCommandEntity(EXTRUDE);
        tce.amount = amount;
        return tce;
    }
    public static ToolCommandEntity flowrate(int factor) {
        ToolCommandEntity tce = new ToolCommandEntity(FLOWRATE);
        tce.factor = factor;
        return tce;
    }
    /**
     * Routes by tool number: -1 or below fills offset, 0 fills offsets.tool0, 1 fills
     * offsets.tool1, and 2 or above sets nothing beyond toolNumber.
     */
    public static ToolCommandEntity offset(int toolNumber, int val) {
        ToolCommandEntity tce = new ToolCommandEntity(OFFSET);
        tce.toolNumber = toolNumber;
        if (toolNumber < 0) {
            tce.offset = val;
        }
        else if (toolNumber == 0) {
            tce.offsets.tool0 = val;
        }
        else if (toolNumber == 1) {
            tce.offsets.tool1 = val;
        }
        return tce;
    }
    /**
     * Builds the tool name by appending the number, so select(1) gives tool1.
     */
    public static ToolCommandEntity select(int toolNumber) {
        ToolCommandEntity tce = new ToolCommandEntity(SELECT);
        tce.tool = TOOL + toolNumber;
        return tce;
    }
    /**
     * Uses the same routing as offset: target(1, 210) leaves target null and sets targets.tool1 to
     * 210, while target(-1, 60) sets target to 60 and leaves both slots null.
     */
    public static ToolCommandEntity target(int toolNumber, int val) {
        ToolCommandEntity tce = new ToolCommandEntity(TARGET);
        tce.toolNumber = toolNumber;
        if (toolNumber < 0) {
            tce.target = val;
        }
        else if (toolNumber == 0) {
            tce.targets.tool0 = val;
        }
        else if (toolNumber == 1) {
            tce.targets.tool1 = val;
        }
        return tce;
    }
    public String getCommand() {
        return command;
    }
    private ToolCommandEntity(
            String command
    ) {
        this.command = command;
    }
}
