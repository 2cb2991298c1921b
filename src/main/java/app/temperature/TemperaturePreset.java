package app.temperature;

/**
 * A temperature profile of the server settings, e.g. "PLA": the targets of the tools, the bed and
 * the chamber in °C.
 */
public class TemperaturePreset {
    public final String name;
    public final int extruder;
    public final int bed;
    public final int chamber;

    public TemperaturePreset(String name, int extruder, int bed, int chamber) {
        this.name = name;
        this.extruder = extruder;
        this.bed = bed;
        this.chamber = chamber;
    }

    /**
     * The target for a tool number: -1 is the bed, -2 the chamber, 0 and up the tools.
     */
    public int computeTarget(int tool) {
        return tool == -1 ? bed : tool == -2 ? chamber : extruder;
    }
}
