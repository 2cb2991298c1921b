package app.model;

/**
 * A printer profile of the server: its extruders, bed and axes. current marks the profile in use.
 */
public class PrinterProfile {
    public String name;
    public String id;
    public String model;
    public Boolean current;
    public Integer extruderCount;
    public Boolean sharedNozzle;
    public Float nozzleSize;
    public Boolean heatedBed;
    public Boolean heatedChamber;
    public BuildVolume volume;
    public Boolean invertX;
    public Integer xSpeed;
    public Boolean invertY;
    public Integer ySpeed;
    public Boolean invertZ;
    public Integer zSpeed;
    public Boolean eInverted;
    public Integer eSpeed;

    public PrinterProfile(String name, String id, String model, Boolean current, BuildVolume volume) {
        this.name = name;
        this.id = id;
        this.model = model;
        this.current = current;
        this.volume = volume;
    }

    /**
     * The profile id, which the slicer request names.
     */
    @Override
    public String toString() {
        return id;
    }
}
