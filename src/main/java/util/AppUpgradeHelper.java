package util;

import android.content.Context;

import app.repository3.PrinterRepository;

/**
 * What the start-up upgrade steps need: the application context for the preferences and
 * resources, and the saved printers. MainActivity runs the steps through PreferenceHelper.
 */
public class AppUpgradeHelper {
    public final Context context;
    public final PrinterRepository printerRepository;

    public AppUpgradeHelper(Context context, PrinterRepository printerRepository) {
        this.context = context;
        this.printerRepository = printerRepository;
    }
}
