/*
 * Feeds the navigation drawer from several loaders: printers plus a fixed add-printer entry in a
 * hidden menu group, the system commands of the selected printer, the power supply state, and
 * smart plugs. Each inner listener class receives one loader's results and updates navView, so
 * navView must be assigned before any loader delivers. Printer event ordinal 1 shows the session
 * printer and fetches its system commands. Plug commands flow from sendTpLinkCommand through the
 * command task to TPLinkCommandListener, which passes responses on to the state updater.
 */
package presenter;

import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkCommand;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import app.control.command.SystemCommandBase;
import task.CommandTask;
import task.DataLoader;
import core.RepositoryHolder;
import error.PsuNotDetectedException;
import app.repository.RepositoryEvent;
import model.Printer;
import ui.control.NavDrawerController;
import app.model.ToggleState;
import app.repository.TpLinkRepository;
import app.settings.WidgetSettings;
import psu.PsuCommandLoader;
import psu.PsuStateLoader;
import psu.PsuToggleLoader;
import app.loader2.ListLoader;
import app.loader2.SystemCommandSender;
import app.task.SessionListLoader;
import app.task.SessionLookupTask;
import app.tplink.plug.SendTPLinkCommandTask;
import app.tplink.plug.PlugListLoader;
import app.tplink.plug.TPLinkStateUpdater;

public class NavDrawerPresenter {


    public final SessionListLoader sessionLoader;

    public final SessionLookupTask sessionLookupTask;
    public SystemCommandsListener systemCommandsListener;
    public PsuStateListener psuStateListener;
    public TPLinkStateListener tpLinkStateListener;
    public TPLinkCommandListener commandListener;
    public final PlugListLoader tpLinkStateLoader;
    public final TPLinkStateUpdater tpLinkStateUpdater;
    public final SendTPLinkCommandTask tpLinkCommandTask;

    public boolean pendingSystemCommands = false;
    /**
     * True after one cancelled system-command fetch has been retried; a second cancellation or a
     * successful load clears it.
     */
    public boolean retryingSystemCommands = false;

    public final ListLoader systemCommandLoader;  // Loader for the system commands performed on OctoPrint.

    public final SystemCommandSender systemCommandSender;

    public boolean fetchingCommands;
    public final PsuStateLoader psuStateLoader;
    public final PsuToggleLoader psuToggleLoader;
    public final PsuCommandLoader psuCommandLoader;
    public boolean fetchingPsu;
    // The plugin preferences, read when the drawer is set up
    public boolean psuControlEnabled;
    /**
     * Plugin switches held for the drawer; they are read by code outside this class.
     */
    public boolean tpLinkEnabled;

    public NavDrawerController navView;


    public NavDrawerPresenter(SessionListLoader sessionLoader, SessionLookupTask sessionLookupTask, ListLoader systemCommandLoader, SystemCommandSender systemCommandSender, PsuStateLoader psuStateLoader, PsuToggleLoader psuToggleLoader, PsuCommandLoader psuCommandLoader, PlugListLoader tpLinkStateLoader, TPLinkStateUpdater tpLinkStateUpdater, SendTPLinkCommandTask tpLinkCommandTask) {

        this.sessionLoader = sessionLoader;
        this.sessionLookupTask = sessionLookupTask;
        this.systemCommandLoader = systemCommandLoader;
        this.systemCommandSender = systemCommandSender;
        this.psuStateLoader = psuStateLoader;
        this.psuToggleLoader = psuToggleLoader;
        this.psuCommandLoader = psuCommandLoader;
        this.tpLinkStateLoader = tpLinkStateLoader;
        this.tpLinkStateUpdater = tpLinkStateUpdater;
        this.tpLinkCommandTask = tpLinkCommandTask;
    }

    /**
     * Toggling commands close the drawer, and status queries leave it open. The response or
     * failure goes to commandListener.
     */
    public void sendTpLinkCommand(ToggleState plug) {

        TPLinkCommand command;

        // States 0 and 1 toggle the plug, any other state only queries it
        switch (plug.state) {
            case 0:
                command = TPLinkCommand.on(plug);
                navView.closeDrawers();
                break;
            case 1:
                command = TPLinkCommand.off(plug);
                navView.closeDrawers();
                break;
            default:
                command = TPLinkCommand.status(plug);
                break;
        }
        tpLinkCommandTask.execute(commandListener, command);
    }


    /**
     * After a toggle, shows a message chosen by the returned mode (0 gives the on message, 1 the
     * off message, and any other value a generic toggled message). It then reloads the supply
     * state through psuStateListener.
     */
    public final class PsuToggleListener implements CommandTask.TaskCallback<WidgetSettings, WidgetSettings> {

        @Override
        public void onSuccess(WidgetSettings result) {

            int messageResourceId;

            switch(result.mode) {
                case 0:
                    messageResourceId = R.string.psu_on;
                    break;
                case 1:
                    messageResourceId = R.string.psu_off;
                    break;
                default:
                    messageResourceId = R.string.psu_toggled;
            }

            navView.showMessage(messageResourceId);
            psuStateLoader.execute(psuStateListener, null);
        }

        @Override
        public void onFailure(Exception e, WidgetSettings failedOn) {

            // Only a missing supply is reported: the widget is reset to default settings and a
            // message is shown. Other failures leave the drawer unchanged.
            if(e instanceof PsuNotDetectedException) {
                navView.showPsu(new WidgetSettings());
                navView.showMessage(R.string.psu_not_detected);
            }
        }
    }


    /**
     * Shows each loaded or changed supply state; on error it handles a missing supply the same way
     * the toggle listener does.
     */
    public final class PsuStateListener implements DataLoader.EventListener<WidgetSettings> {

        @Override
        public void onLoaded(WidgetSettings newValue) {

            navView.showPsu(newValue);
        }

        @Override
        public void onError(Exception e) {

            if(e instanceof PsuNotDetectedException) {
                navView.showPsu(new WidgetSettings());
                navView.showMessage(R.string.psu_not_detected);
            }
        }

        @Override
        public void onEvent(WidgetSettings newValue, RepositoryEvent event) {

            navView.showPsu(newValue);
        }
    }


    /**
     * Reports a run command by name in a snackbar, or hands the failure to navView's error
     * display.
     */
    public final class CommandExecutionListener implements CommandTask.TaskCallback<SystemCommandBase, SystemCommandBase> {

        @Override
        public void onSuccess(SystemCommandBase result) {

            navView.activity.showSnackbar(R.string.command_executed, 0, result.getName());
        }

        @Override
        public void onFailure(Exception e, SystemCommandBase failedOn) {

            navView.showError(e);
        }
    }

    /**
     * Rebuilds the drawer's system-command entries from a loaded list, and retries a cancelled
     * fetch once.
     */
    public final class SystemCommandsListener implements RepositoryHolder.Callback<List<SystemCommandBase>> {

        @Override
        public void onError(Exception e) {

            // Retry getting system commands once if the request was canceled
            if(e instanceof IOException && "Canceled".equals(e.getMessage())) {

                // The first cancellation sets the flag and fetches again through the
                // systemCommandsListener field; the second cancellation shows an error and clears
                // the flag. Any other error goes to showError and leaves the flag as it is.
                if(!retryingSystemCommands) {
                    Log.d("NavDrawerPresenter", "Retrying to fetch system commands");
                    retryingSystemCommands = true;
                    systemCommandLoader.execute(systemCommandsListener, null);
                }
                else {

                    navView.showMessage(R.string.error_getting_system_commands);
                    retryingSystemCommands = false;
                }
            }
            else {

                navView.showError(e);
            }
        }

        @Override
        public void onLoaded(List<SystemCommandBase> systemCommands) {

            Menu menu = ((NavigationView) navView.binding.navigationView).getMenu();

            // Removing the group first keeps repeated loads from duplicating entries.
            menu.removeGroup(R.id.nav_system_group);

            MenuItem systemMenuItem = menu.findItem(R.id.nav_system);
            // Entries take consecutive orders after the system item: if its order is 10, three
            // commands get 11, 12 and 13.
            int expandedMenuIndex = systemMenuItem.getOrder();

            for(SystemCommandBase command: systemCommands) {

                MenuItem item;
                item = menu.add(R.id.nav_system_group, R.id.nav_system_group, ++expandedMenuIndex, command.getName());
                // Each item carries its command as an intent extra.
                item.setIntent(new Intent().putExtra("com.dorberix.SYSTEM_COMMAND", command));
            }

            // The new list is shown with the system section collapsed.
            navView.setSystemExpanded(false);

            retryingSystemCommands = false;
        }
    }

    /**
     * Updates the plug list on event ordinals 37 and 38. On ordinal 39 it shows a message for the
     * plug held in the repository's toggleState. The ordinals tie these branches to the order of
     * the RepositoryEvent constants, and null events are ignored.
     */
    public final class TPLinkStateListener implements DataLoader.EventListener<Collection<ToggleState>> {

        @Override
        public void onError(Exception e) {

            Log.e("NavDrawerPresenter", "Error!", e);
        }

        @Override
        public void onEvent(Collection<ToggleState> newValue, RepositoryEvent event) {

            if(event != null) {

                switch (event.ordinal()) {
                    case 37:
                        Log.d("NavDrawerPresenter", "TP Link plugs updated");
                        navView.setTpLinkPlugs(newValue);
                        break;
                    case 38:
                        Log.d("NavDrawerPresenter", "TP Link plug state updated");
                        navView.setTpLinkPlugs(newValue);
                        break;
                    case 39:
                        Log.d("NavDrawerPresenter", "TP Link plug command successful");
                        ToggleState plug = ((TpLinkRepository)tpLinkStateLoader.repository).toggleState;
                        int messageResourceId;

                        // State 0 gives the turned-off message, 1 the turned-on message, and any
                        // other state the status error, each shown with the plug title.
                        switch(plug.state) {
                            case 0:
                                messageResourceId = R.string.tp_link_turned_off;
                                break;
                            case 1:
                                messageResourceId = R.string.tp_link_turned_on;
                                break;
                            default:
                                messageResourceId = R.string.error_tp_link_status;
                                break;
                        }

                        navView.showMessage(messageResourceId, plug.title);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onResult(Collection<ToggleState> plugs) {

        }
    }

    public final class PrinterListListener  implements DataLoader.EventListener<List<Printer>> {

        @Override
        public void onLoaded(List<Printer> printers) {

            updatePrinterList(printers);
        }

        @Override
        public void onEvent(List<Printer> newValue, RepositoryEvent event) {

            int ordinal = event.ordinal();

            // Ordinal 0 rebuilds the printer list; ordinal 1 shows the session printer and fetches
            // its system commands with a fresh listener.
            if(ordinal == 0) {

                updatePrinterList(newValue);
            }
            else if(ordinal == 1) {

                navView.showPrinter(sessionLoader.getSession());
                systemCommandLoader.execute(new SystemCommandsListener(), null);
            }
        }

        /**
         * Rebuilds the printer group. Old items are removed, the group is made exclusively
         * checkable, one item is added per printer, the add-printer item is added last, and the
         * group is hidden.
         */
        public void updatePrinterList(List<Printer> result) {

            Printer selected = sessionLoader.getSession();
            Menu menu = ((NavigationView) navView.binding.navigationView).getMenu();
            menu.removeGroup(R.id.nav_printer_group);
            menu.setGroupCheckable(R.id.nav_printer_group, true, true);

            for(Printer printer: result) {

                MenuItem item = menu.add(R.id.nav_printer_group, R.id.nav_printer_group, 0, printer.name);
                // String.matches needs the whole URL to fit the pattern, so a URL with a trailing
                // slash or a path gets the default icon.
                item.setIcon(printer.url.matches(".+\\.octoeverywhere\\.com") ? R.drawable.ic_octoeverywhere_rocket : R.drawable.ic_octo_black);
                item.setCheckable(true);
                // The check is by reference, so the session printer must be the same object as the
                // list entry to show as checked.
                item.setChecked(printer == selected);
                // The printer id travels as an intent extra on the item.
                item.setIntent(new Intent().putExtra("com.dorberix.PRINTER_ID", printer.id));
            }

            // Add an "add printer" item, the group itself stays hidden
            MenuItem item = menu.add(R.id.nav_printer_group, R.id.nav_add_printer, 0, R.string.action_add_printer);
            item.setIcon(R.drawable.ic_add_black_24dp);
            item.setCheckable(false);
            menu.setGroupVisible(R.id.nav_printer_group, false);

            navView.showPrinter(selected);
        }

        @Override
        public void onError(Exception e) {}
    }

    /**
     * On success, hands the response to the state updater with true. On failure, shows an error
     * for the attempted command, naming the target by failedOn.getName().
     */
    public final class TPLinkCommandListener implements CommandTask.TaskCallback<TPLinkResponse, TPLinkCommand> {

        @Override
        public void onSuccess(TPLinkResponse result) {

            tpLinkStateUpdater.updateState(result, true);
        }

        @Override
        public void onFailure(Exception e, TPLinkCommand failedOn) {

            Log.e("NavDrawerPresenter", "Error!", e);

            int stringId;

            // "turnOn" and "turnOff" get their own messages; "checkStatus" and any unknown command
            // share the status error.
            switch(failedOn.getCommand()) {
                case "turnOn":
                    stringId = R.string.error_tp_link_on;
                    break;
                case "turnOff":
                    stringId = R.string.error_tp_link_off;
                    break;
                case "checkStatus":
                default:
                    stringId = R.string.error_tp_link_status;
            }

            navView.showMessage(stringId, failedOn.getName());
        }
    }
}
