package helper;

import android.content.Context;

import com.dorberix.octoremote.App;

import app.component.ComponentImpl;
import app.component.PrinterComponent;
import app.component.SubComponent;
import app.component.SubComponentImpl;
import app.config.ClientConfig;
import app.config.ContextBox;
import model.Printer;
import util.AppUpgradeHelper;

/**
 * Builds the graphs below the AppComponent: one PrinterComponent for each screen, and one
 * SubComponent (REST client) each time the current printer changes. Also hands the start-up
 * upgrade steps their helper.
 */
public class PreferenceHelper {
    public final AppUpgradeHelper upgradeHelper;

    public PreferenceHelper(AppUpgradeHelper upgradeHelper) {
        this.upgradeHelper = upgradeHelper;
    }

    /** The screen's graph. The context must be the activity, which its presenters show on. */
    public PrinterComponent create(Context context) {
        return new ComponentImpl(new ContextBox(context), App.from(context).appComponent, null);
    }

    /** The REST client of the given printer, or one without API and interceptor for null. */
    public SubComponent createPrinterComponent(Context context, Printer printer) {
        return new SubComponentImpl(new ClientConfig(printer, context), App.from(context).appComponent, null);
    }
}
