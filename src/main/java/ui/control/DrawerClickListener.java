/*
 * Handles clicks in the navigation drawer header for one owner controller, choosing the action by
 * the kind given at construction.
 */
package ui.control;

import android.view.View;

import com.dorberix.octoremote.App;

public final class DrawerClickListener implements View.OnClickListener {

    public final NavDrawerController owner;

    public final int kind;

    public void onClick(View v) {
        switch (kind) {
            // Toggle group
            case 0:
                owner.setPrinterGroupVisible(!owner.printerGroupShown);
                break;
            // Any kind other than 0 opens settings for owner.printer, so showPrinter must have run
            // first.
            default:
                // Open the current printer
                App.from(owner.activity).appComponent.intentHelper()
                        .openPrinterSettings(owner.activity, owner.printer.id, null);
        }
    }

    public DrawerClickListener(NavDrawerController h, int i) {
        super();
        kind = i;
        owner = h;
    }
}
