package app.db;

/**
 * A home screen widget: one row of the WIDGET table. id is the app widget id; the refresh
 * intervals are in minutes, the second one used while the printer prints.
 */
public class Widget {
    public Long id;
    public Long printerId;
    public Long lastUpdated;
    public String printer;
    public String type;
    public int refreshInterval;
    public int printingRefreshInterval;
    public int width;
    public int height;

    /**
     * A widget just placed on the home screen, of the given type and size in dp.
     */
    public Widget(Long id, String type, int width, int height) {
        this(id, null, null, null, type, 15, 5, width, height);
    }

    public Widget(Long id, Long printerId, Long lastUpdated, String printer, String type, int refreshInterval,
            int printingRefreshInterval, int width, int height) {
        this.id = id;
        this.printerId = printerId;
        this.lastUpdated = lastUpdated;
        this.printer = printer;
        this.type = type;
        this.refreshInterval = refreshInterval;
        this.printingRefreshInterval = printingRefreshInterval;
        this.width = width;
        this.height = height;
    }
}
