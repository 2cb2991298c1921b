package app.model;

/**
 * The printable area of a printer profile in mm. A rectangular bed (bedType 100) has its bounds;
 * a circular bed has its diameter.
 */
public class BuildVolume {
    public int bedType;
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    public float circularBedSize;

    public BuildVolume(Float minX, Float minY, Float maxX, Float maxY) {
        this.bedType = 100;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * A rectangular bed of the given width and depth, with its origin in a corner or in the centre.
     */
    public BuildVolume(Float width, Float depth, boolean originCenter) {
        this(originCenter ? -width / 2f : 0f, originCenter ? -depth / 2f : 0f,
                originCenter ? width / 2f : width, originCenter ? depth / 2f : depth);
    }

    /**
     * A circular bed of the given diameter.
     */
    public BuildVolume(Float diameter) {
        this.bedType = 101;
        this.circularBedSize = diameter;
    }
}
