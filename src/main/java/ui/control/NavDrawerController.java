/*
 * Drives the main navigation drawer: it fills in the current printer header, the PSU item and a
 * run of plug items, and reacts to menu selections. Actions that need confirmation are not run
 * here. onNavigationItemSelected stores the chosen system command, PSU settings or plug with a
 * pendingAction code and shows confirmDialog, and DialogClickListener later reads those fields and
 * calls the presenter. The bindings and the dialog are public fields that are not set in the
 * constructor, so they must be assigned before the drawer methods run.
 */
package ui.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.AddPrinterActivity;
import com.dorberix.octoremote.view.activity.MainActivity;
import com.dorberix.octoremote.view.activity.SettingsActivity;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Collection;

import javax.net.ssl.SSLHandshakeException;

import app.control.command.SystemCommandBase;
import app.dialogs.FeedbackDialog;
import app.model.ToggleState;
import app.settings.WidgetSettings;
import app.util2.FileUtils;
import binding.GCodeViewBinding;
import model.Printer;
import databinding.ControlViews;
import databinding.MainContentBinding;
import errors.AuthException;
import errors.CredentialsException;
import errors.ForbiddenException;
import main.ErrorMessageRunnable;
import nav.StateUpdateRunnable;
import presenter.NavDrawerPresenter;

public class NavDrawerController implements NavigationView.OnNavigationItemSelectedListener {

    public final MainActivity activity;
    public final NavDrawerPresenter controller;
    public final FeedbackDialog dialogHost;

    public ControlViews printerBinding;
    /**
     * Binding for the drawer layout and the navigation view.
     */
    public GCodeViewBinding binding;

    public AlertDialog confirmDialog;

    // State tracking pending actions for confirmation dialog
    public int pendingAction = 0;
    /**
     * Each pendingAction code pairs with one field below: 1 with request, 10 with psu, 100 with
     * plug. Values left from earlier selections are not cleared.
     */
    public SystemCommandBase request;
    public WidgetSettings psu;
    public Printer printer;
    public ToggleState plug;

    /**
     * The context must be a MainActivity, since it is cast immediately.
     */
    public NavDrawerController(Context context, NavDrawerPresenter ControlFragment, FeedbackDialog feedbackDialog) {
        super();
        activity = ((MainActivity) (context));
        controller = ControlFragment;
        dialogHost = feedbackDialog;
    }

    public boolean printerGroupShown = false;
    public boolean systemExpanded = false;

    /**
     * Both expandable groups are collapsed even when the drawer is already closed; the return
     * value tells whether a close was actually started.
     */
    public boolean closeDrawers() {
        setPrinterGroupVisible(false);
        setSystemExpanded(false);
        if (((DrawerLayout) binding.drawerLayout).isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout) binding.drawerLayout).closeDrawer(GravityCompat.START);
            return true;
        } else {
            return false;
        }
    }

    public void showError(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
        // Auth and credentials failures map to bad_auth first. The other types are checked in
        // order, and anything else, including a null exception, falls back to the generic error
        // string; a SocketTimeoutException, for example, gives connection_timeout. The message is
        // posted to the view pager half a second later.
        int messageResId = !(e instanceof AuthException) && !(e instanceof CredentialsException)
                ? e instanceof SSLHandshakeException ? R.string.bad_ssl
                : e instanceof NoRouteToHostException ? R.string.no_route_to_host
                : e instanceof SocketTimeoutException ? R.string.connection_timeout
                : e instanceof UnknownHostException ? R.string.unknown_host
                : e instanceof ConnectException ? R.string.connection_failed
                : e instanceof ForbiddenException ? R.string.forbidden : R.string.error
                : R.string.bad_auth;
        ((MainContentBinding) activity.viewHolder.content).viewPager
                .postDelayed(new ErrorMessageRunnable(activity, messageResId), 500L);
    }

    public void showPrinter(Printer printer) {
        // The printer is kept so that a header click can open its settings.
        this.printer = printer;
        ((TextView) printerBinding.nameText).setText(printer.name);
        ((TextView) printerBinding.statusText).setText(printer.url);

        // Load icon
        Bitmap iconImage = FileUtils.getBitmapFromUri(activity, printer.imageResource, false);
        // The scale type is set in both branches because the same header view is reused when the
        // printer changes. A loaded bitmap is cropped to fill, and the fallback app icon is
        // centred without cropping.
        if (iconImage != null) {
            ((ShapeableImageView) printerBinding.iconImage).setImageBitmap(iconImage);
            // Reset default settings from no icon condition
            ((ShapeableImageView) printerBinding.iconImage).setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        } else {
            // No image
            Log.e("NavDrawer", "Failed to load printer icon image");
            ((ShapeableImageView) printerBinding.iconImage).setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
            ((ShapeableImageView) printerBinding.iconImage).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon));
        }
    }

    /**
     * The settings object travels in the item's intent, so onNavigationItemSelected can read it
     * back when the PSU item is chosen.
     */
    public void showPsu(WidgetSettings WidgetSettings) {
        NavigationView navigationView = ((NavigationView) (binding.navigationView));

        // Set PSU state string on drawer menu
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_psu_control);

        // Set intent for selection so we know what behavior to take
        menuItem.setIntent((new Intent()).putExtra("com.dorberix.PSU", WidgetSettings));

        // Visibility depends on whether PSU control is enabled
        menuItem.setVisible(WidgetSettings.enabled);

        // Set title
        byte mode = WidgetSettings.mode;
        // Mode -1 gives the toggle title, 0 the power-on action and 1 the power-off action; any
        // other value says no PSU was detected.
        int modeTextRes = (mode != -1)
                ? (mode != 0) ? (mode != 1) ? R.string.psu_not_detected : R.string.action_psu_off : R.string.action_psu_on
                : R.string.action_toggle_psu;
        menuItem.setTitle(modeTextRes);
    }

    /**
     * Sets up actions for toggling TP Link plugs.
     *
     * @param plugs list of TP Link plugs to setup
     */
    public void setTpLinkPlugs(Collection<ToggleState> plugs) {
        Log.i("NavDrawer", "Setting TPLink plugs");

        // Get menu
        NavigationView navigationView = (NavigationView) binding.navigationView;
        Menu drawerMenu = navigationView.getMenu();
        MenuItem psuMenuItem = drawerMenu.findItem(R.id.nav_psu_control);

        // Clear out previous plugs
        int focused = 1000;
        // Plug items use consecutive ids from 1000, so removal walks up from 1000 and stops at the
        // first missing id. After three plugs, for example, ids 1000 to 1002 are removed and the
        // loop ends at 1003.
        boolean doneRemoving = false;
        while (!doneRemoving) {
            MenuItem tplItem = drawerMenu.findItem(focused);
            if (tplItem != null) {
                drawerMenu.removeItem(focused);
                ++focused;
            } else {
                doneRemoving = true;
            }
        }

        // Ignore if no TP Link plugs or no activity
        if (plugs != null && activity != null) {

            // Initialize order to the same position as the psu menu
            int order = psuMenuItem.getOrder();

            // Plug item ids start at 1000
            int itemId = 1000;

            // Add plugs
            for (ToggleState plug : plugs) {

                // Generate description string
                byte state = plug.state;
                // State 0 labels the item as turning the plug on, 1 as turning it off, and
                // anything else as unknown; the plug title fills the string's placeholder.
                int resId = (state != 0) ? (state != 1) ? R.string.action_tp_link_unknown : R.string.action_tp_link_off : R.string.action_tp_link_on;

                // Items go into group 0 starting at the PSU item's order. Each takes the next id
                // and order, which keeps the ids contiguous for the next clear.
                MenuItem tplItem = drawerMenu.add(
                        0, itemId++, order++, activity.getString(resId, plug.title));

                // The plug is attached so that selection can recognise the item by this extra
                // rather than by its id.
                tplItem.setIntent((new Intent()).putExtra("com.dorberix.TP_LINK_PLUG", plug));
                tplItem.setIcon(psuMenuItem.getIcon());
            }
        }
    }

    /**
     * A printer switches the app to it and is shown checked; system commands, the PSU and the plugs are confirmed
     * first (see DialogClickListener); the System item opens or closes its command list.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = item.getIntent();
        if (id == R.id.nav_printer_group) {
            // The printer id comes from the item's intent, defaulting to 0 when missing, and goes
            // to the presenter's session lookup. This is the only branch that returns true.
            controller.sessionLookupTask.execute(null, intent.getLongExtra("com.dorberix.PRINTER_ID", 0L));
            closeDrawers();
            return true;
        } else if (id == R.id.nav_add_printer) {
            closeDrawers();
            activity.startActivity(new Intent(activity, AddPrinterActivity.class));
        } else if (id == R.id.nav_system) {
            setSystemExpanded(!systemExpanded);
            // Returning false keeps the System toggle from being shown as the selected item.
            return false;
        } else if (id == R.id.nav_system_group) {
            // Each confirmable branch stores its payload and code first, so the confirmation click
            // can find them, and then shows the dialog with the command name or the item title.
            request = intent.getParcelableExtra("com.dorberix.SYSTEM_COMMAND");
            pendingAction = 1;
            confirm(request.getName());
        } else if (id == R.id.nav_psu_control) {
            psu = intent.getParcelableExtra("com.dorberix.PSU");
            pendingAction = 10;
            confirm(item.getTitle().toString());
        } else if (intent != null && intent.hasExtra("com.dorberix.TP_LINK_PLUG")) {
            // Plug items are recognised by their intent extra because their ids are generated.
            // This test comes after the fixed PSU id and before settings and feedback.
            plug = intent.getParcelableExtra("com.dorberix.TP_LINK_PLUG");
            pendingAction = 100;
            confirm(item.getTitle().toString());
        } else if (id == R.id.nav_settings) {
            closeDrawers();
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } else if (id == R.id.nav_feedback) {
            closeDrawers();
            dialogHost.show();
        }
        return false;
    }

    public void showMessage(int messageResId, Object... formatArgs) {
        activity.showSnackbar(messageResId, 0, formatArgs);
    }

    public final void confirm(String s) {
        // The message is the given text plus a question mark, so a command named Restart gives
        // "Restart?".
        confirmDialog.setMessage(s + "?");
        confirmDialog.show();
    }

    public final void setPrinterGroupVisible(boolean printerGroupShown) {
        ((ImageView) printerBinding.expandArrow).animate().rotation((printerGroupShown ? 180f : 0f));
        ((NavigationView) binding.navigationView).getMenu().setGroupVisible(R.id.nav_printer_group, printerGroupShown);
        // The arrow rotates to 180 degrees when the group is shown and back to 0 when it is
        // hidden.
        this.printerGroupShown = printerGroupShown;
    }

    public final void setSystemExpanded(boolean expanded) {
        systemExpanded = expanded;

        // Find toggle
        ImageView expandToggle = (ImageView) ((DrawerLayout) binding.drawerLayout).findViewById(R.id.button_nav_system_expand);
        // The toggle is looked up in the drawer on each call and may be absent, in which case only
        // the state and the posted submenu update apply.
        if (expandToggle != null) {
            expandToggle.setImageResource(expanded ? R.drawable.ic_arrow_drop_up_black_24dp : R.drawable.ic_arrow_drop_down_black_24dp);
        }

        // Show submenu
        ((NavigationView) binding.navigationView).post(new StateUpdateRunnable(this, expanded));
    }
}
