/*
 * Drives the printer control screen: it reacts to job status, printer profiles and the custom
 * command list, and it sends jog, tool and arbitrary commands. The constructor registers
 * persistent listeners on the status store, the profile loader and the macro loader. refresh
 * starts the status and tool-profile requests, sets the profilesLoaded and statusLoaded flags and
 * shows a loading indicator. The status callbacks clear profilesLoaded and the profile callbacks
 * clear statusLoaded, and each hides the indicator once the other flag is clear too. The jog
 * methods read speed and axis inversion from the printerProfile that the profile listener stores.
 */
package presenter;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.button.MaterialButton;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.control.ArbitraryCommandEntity;
import com.dorberix.octoremote.entity.control.PrintHeadCommandEntity;
import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import binding.ControlViews;
import app.control.loader.ArbitraryCommandSender;
import app.control.loader.ControlsListLoader;
import app.control.loader.ListLoader;
import app.control.loader.PrintHeadCommandSender;
import entity.CustomCommand;
import entity.CustomCommandInput;
import app.repository.RepositoryEvent;
import app.control.ControlFragment;
import app.job.JobRepository;
import app.job.TimelapseRepository;
import app.loader.PrinterListLoader;
import app.loader.PrinterListRemoteLoader;
import model.Printer;
import app.model.PrinterProfile;
import app.repository2.ProfilesRepository;
import app.task.SessionListLoader;
import printing.PrintJob;
import task.CommandTask;
import task.DataLoader;
import ui.control.CommandView;
import ui.control.InputView;
import ui.control.SliderInputView;
import ui.control.TextInputView;

public class ControlPresenter {
    /**
     * Number of times the no-webcam view is shown for a printer before it stays hidden. It is
     * compared with a per-printer count kept in the default shared preferences.
     */
    private static final int MAX_WEBCAM_DISABLED_VIEWS = 5;

    //contains the data about the current job (status)
    public JobRepository statusStore;
    //profile list info
    public PrinterListLoader profileList;
    //provides the current printer
    public SessionListLoader printerSource;
    //list of commands that can be run
    public ControlsListLoader printHeadRequest;
    //sync the status
    public TimelapseRepository jobStatus;
    //loads the printer profiles
    public PrinterListRemoteLoader toolProfiles;
    //send a tool command
    public ListLoader toolCommand;
    //send an arbitrary command
    public ArbitraryCommandSender arbitraryCommand;
    //send a printhead command
    public PrintHeadCommandSender printHeadCommand;
    /**
    *   Callback for the current connection status
     */
    public ConnectionStatusListener statusListener;
    /**
    *   Callback for the list of printer profiles
     */
    public ProfileListListener profileListener;
    /**
    *   Callback for the list of custom controls
     */
    public MacroListListener macroListener;
    /**
    *   Callback for sending a tool command
     */
    public ToolCommandListener toolListener;
    /**
    *   Callback for the send arbitrary command
     */
    public ArbitraryCommandListener arbitraryListener;

    /**
    *   Callback for sending a printhead command
     */
    public PrintHeadCommandListener printHeadListener;
    //internal variables that managed refreshing the page
    public boolean profilesLoaded;
    /**
     * Set by refresh and cleared by the profile listener's callbacks. The loading indicator stops
     * only when this flag and profilesLoaded are both false.
     */
    public boolean statusLoaded;
    public boolean commandPending = false;
    /**
     * Guards view access in the listeners; while it is false, status, profile and macro results
     * are not applied to the view.
     */
    public boolean attached;
    //the first view has started the full refresh
    public boolean loaded;
    //printer profile info
    public PrinterProfile printerProfile;
    //the view
    public ControlFragment view;

    /**
     * Only the status store, profile list and macro loader get persistent listeners. The tool,
     * arbitrary and printhead listeners are instead passed with each send call.
     */
    public ControlPresenter(JobRepository jobStatus, PrinterListLoader printerProfiles, SessionListLoader printerSource, ControlsListLoader macroRequest, TimelapseRepository jobStatusRequest, PrinterListRemoteLoader toolProfileRequest, ListLoader toolCommandRequest, ArbitraryCommandSender arbitraryCommandRequest, PrintHeadCommandSender printHeadCommandRequest){
        statusStore = jobStatus;
        profileList = printerProfiles;
        this.printerSource = printerSource;
        printHeadRequest = macroRequest;
        this.jobStatus = jobStatusRequest;
        toolProfiles = toolProfileRequest;
        toolCommand = toolCommandRequest;
        arbitraryCommand = arbitraryCommandRequest;
        printHeadCommand = printHeadCommandRequest;
        /**
        *   Set up the event listeners
         */
        statusListener = new ConnectionStatusListener();
        profileListener = new ProfileListListener();
        macroListener = new MacroListListener();
        toolListener = new ToolCommandListener();
        arbitraryListener = new ArbitraryCommandListener();
        printHeadListener = new PrintHeadCommandListener();
        //watch for changes in the connection status or in the printer profiles
        statusStore.addListener(statusListener);
        profileList.addListener(profileListener);
        //watch for any changes in the macros list
        printHeadRequest.addListener(macroListener);
    }

    public void updateWebcamLayout(){
        /**
        *   Check if the current selected printer has a webcam
        *   and set the webcam view accordingly (visibility and aspect ratio)
         */
        Printer session = printerSource.getSession();
        // Without a webcam, the placeholder stays visible while this printer's stored count, keyed
        // by a string resource plus the session id, is below the maximum. A count of 0 to 4 shows
        // it, and 5 or more hides it. A missing count reads as 0.
        if(!session.webcamEnabled) {
            //get how many times the disabled webcam view was shown
            int webcamDisabledViewTimes = PreferenceManager.getDefaultSharedPreferences(view.getActivity()).getInt(view.getString(R.string.webcam_disabled_views_) + session.id, 0);
            //get if the disabled webcam view should still be shown
            boolean visible = webcamDisabledViewTimes < MAX_WEBCAM_DISABLED_VIEWS;
            view.updateWebcamVisibility(false, visible, 0);
        } else{
            float aspectRatio;
            // A 4:3 setting gives 1.3333334, and any other value gives the 16:9 ratio 1.7777778.
            if(view.getString(R.string.four_three).equals(session.webcamAspectRatio)) {
                aspectRatio = 1.3333334F;
            } else {
                aspectRatio = 1.7777778F;
            }
            final int rotation = session.webcamRotate;
            // Rotation 1 or 3 inverts the ratio; for example, 16:9 becomes 1/1.7777778, about
            // 0.5625.
            if(rotation == 1 || rotation == 3){
                aspectRatio = 1/aspectRatio;
            }
            view.updateWebcamVisibility(true, false, aspectRatio);
        }
    }

    /**
     * Speed and inversion come from the current profile. Without a profile, the X jog uses speed
     * 100 uninverted. For example, with invertX set, a distance of 10 sends -10.
     */
    public void moveX(float distance){
        int speed;
        if(printerProfile != null) {
            speed = printerProfile.xSpeed;
            if (printerProfile.invertX)
                distance = -distance;
        } else {
            speed = 100;
        }
        PrintHeadCommandEntity command = PrintHeadCommandEntity.jogX(distance, speed);
        sendPrintHeadCommand(command);
    }

    /**
     * Same as moveX for the Y axis: the profile's ySpeed and invertY, or speed 100 when no profile
     * is loaded.
     */
    public void moveY(float distance){
        int speed;
        if(printerProfile != null) {
            speed = printerProfile.ySpeed;
            if (printerProfile.invertY)
                distance = -distance;
        } else {
            speed = 100;
        }
        PrintHeadCommandEntity command = PrintHeadCommandEntity.jogY(distance, speed);
        sendPrintHeadCommand(command);
    }

    /**
     * Same as moveX for the Z axis, except that the default speed without a profile is 50.
     */
    public void moveZ(float distance){
        int speed;
        if(printerProfile != null) {
            speed = printerProfile.zSpeed;
            if (printerProfile.invertZ)
                distance = -distance;
        } else {
            speed = 50;
        }
        PrintHeadCommandEntity command = PrintHeadCommandEntity.jogZ(distance, speed);
        sendPrintHeadCommand(command);
    }

    /**
    *   Reload the status and the printer profiles
     */
    public void refresh() {
        // The flags are set even when the view is detached, so a later callback still treats the
        // other request as outstanding. The indicator turns on only for an attached view.
        jobStatus.execute(null, null);
        toolProfiles.execute(null, null);
        profilesLoaded = true;
        statusLoaded = true;
        if(attached)
            view.setLoading(true);
    }

    /**
     * Each send method passes its own listener, so success and failure messages come back through
     * the matching callback.
     */
    public void sendPrintHeadCommand(PrintHeadCommandEntity command){
        printHeadCommand.execute(printHeadListener, command);
    }

    public void sendToolCommand(ToolCommandEntity command){
        toolCommand.execute(toolListener, command);
    }

    public void sendArbitraryCommand(ArbitraryCommandEntity command){
        arbitraryCommand.execute(arbitraryListener, command);
    }

    /**
     * Each status result or error clears profilesLoaded, the flag this listener owns, and stops
     * the indicator if statusLoaded is also clear.
     */
    public final class ConnectionStatusListener implements DataLoader.EventListener<PrintJob> {
        @Override
        public void onError(Exception e) {
            profilesLoaded = false;
            if(!statusLoaded && attached)
                view.setLoading(false);
        }

        @Override
        public void onChanged(PrintJob result, RepositoryEvent status) {
            updateConnection(result);
        }

        @Override
        public void onSuccess(PrintJob result) {
            updateConnection(result);
        }

        public void updateConnection(final PrintJob connectionStatus) {
            //the status has been loaded
            profilesLoaded = false;
            if(!attached)
                /**
                 *  Early return if the view was detached
                 */
                return;
            if (!statusLoaded){
                view.setLoading(false);
            }
            // The controls are enabled only when the view reports disconnected and the status
            // reports connected. Any other pairing, including both already connected, takes the
            // offline branch and disables the tool, flow and jog controls.
            if(!view.isConnected() && connectionStatus.isConnected()) {
                // paused holds the same value as the outer isConnected check, so the inner branch
                // runs whenever the outer one does.
                boolean paused = connectionStatus.isConnected();
                if(paused){
                    if(connectionStatus.isPrinting()){
                        //printer is printing
                        view.setListEnabled(view.toolViews, false);
                        // While printing, tool controls are off and flow controls stay on. Jog
                        // buttons remain enabled but are dimmed to 0.14 alpha.
                        view.setListEnabled(view.flowViews, true);
                        view.setListAlpha(view.jogButtons, 0.14F);
                        view.setJogButtonsEnabled(true);
                    } else {
                        //printer is idle
                        view.setListEnabled(view.toolViews, true);
                        // When idle, every control group is enabled and the jog buttons are at
                        // full alpha.
                        view.setListEnabled(view.flowViews, true);
                        view.setListAlpha(view.jogButtons, 1F);
                        view.setJogButtonsEnabled(true);
                    }
                }
            }  else {
                //printer is OFFLINE
                view.setListEnabled(view.toolViews, false);
                view.setListEnabled(view.flowViews, false);
                view.setListAlpha(view.jogButtons, 0.14F);
                view.setJogButtonsEnabled(false);
            }
        }
    }

    public final class ProfileListListener implements DataLoader.EventListener<List<PrinterProfile>> {
        @Override
        public void onChanged(List<PrinterProfile> results, RepositoryEvent status) {
            // Only PROFILES_UPDATED events trigger a refresh; other change events are ignored.
            if(RepositoryEvent.PROFILES_UPDATED.equals(status)) {
                refreshProfiles();
            }
        }

        @Override
        public void onSuccess(List<PrinterProfile> results) {
            refreshProfiles();
        }

        /**
         * An error still clears statusLoaded, so the indicator can stop once the status request
         * has also finished.
         */
        @Override
        public void onError(Exception e) {
            //pop out of now loading once this callback returns
            statusLoaded = false;
            if(!profilesLoaded && attached)
                /**
                 *   Stop the loading indicator if the other request has finished too
                 */
                view.setLoading(false);
        }

        public void refreshProfiles() {
            // Casts the loader's repository to ProfilesRepository, so the loader must have been
            // built with one. The profile is stored even when the view is detached, so later jog
            // moves still use its speeds and inversion.
            printerProfile = ((ProfilesRepository)profileList.repository).getCurrentProfile();
            //pop out of now loading once this callback returns
            statusLoaded = false;
            if(attached) {
                //do nothing if the view was detached
                if (!profilesLoaded)
                    view.setLoading(false);
                // With no current profile, the menu and the tool choices are left unchanged.
                if (printerProfile != null) {
                    //show the axis inversion settings in the menu
                    MenuItem item = view.overflowMenu.getMenu().getItem(0);
                    // Overflow menu items 0, 1 and 2 are checked from invertX, invertY and invertZ
                    // respectively.
                    item.setChecked(printerProfile.invertX);
                    item = view.overflowMenu.getMenu().getItem(1);
                    item.setChecked(printerProfile.invertY);
                    item = view.overflowMenu.getMenu().getItem(2);
                    item.setChecked(printerProfile.invertZ);
                    //offer two tools if the profile has more than one
                    int toolCount = printerProfile.extruderCount;
                    String[] tools;
                    // An extruderCount above 1 picks the two_tools array, even for 3 or more
                    // extruders; 0 or 1 picks one_tool. The adapter at views.fifth is then
                    // replaced with the chosen array on every profile refresh.
                    if (toolCount > 1) {
                        tools = view.getResources().getStringArray(R.array.two_tools);
                    } else {
                        tools = view.getResources().getStringArray(R.array.one_tool);
                    }
                    ((binding.ToolViews) view.views.fifth).q.setAdapter(new ArrayAdapter<>(view.getActivity(), android.R.layout.simple_spinner_dropdown_item, tools));
                }
            }
        }
    }

    public final class MacroListListener implements DataLoader.EventListener<List<CustomCommand>> {
        @Override
        public void onChanged(List<CustomCommand> results, RepositoryEvent completionStatus) {
            showMacros(results);
        }

        @Override
        public void onSuccess(List<CustomCommand> results) {
            showMacros(results);
        }

        @Override
        public void onError(Exception e) {

        }

        public void showMacros(List<CustomCommand> results) {
            // When detached the list is dropped, not queued, so the macros appear only after a
            // later change or reload.
            if(!attached)
                return;
            ((TextView) ((ControlViews) view.views.second).second).setVisibility(results.size() == 0 ? View.VISIBLE : View.GONE);
            ((LinearLayout) ((ControlViews) view.views.second).fourth).removeAllViews();
            // The empty-list text is shown only for an empty list. The container is cleared before
            // rebuilding, so repeated calls do not duplicate command views.
            for(CustomCommand command : results) {
                // A CommandView is created and added for every entry; a null entry stays an empty
                // view.
                CommandView commandView = new CommandView(view.getActivity(), null);
                if(command != null) {
                    commandView.callback = view;
                    commandView.command = command;
                    commandView.inputs = new ArrayList();
                    ViewGroup row = (ViewGroup) commandView.getRootView().findViewById(R.id.container);
                    LinearLayout inlineLayout = new LinearLayout(commandView.getContext());
                    boolean lastWasInline = false;
                    // Inputs are laid out in horizontal rows. A slider always starts its own row.
                    // A text input joins the current row only when that row holds a single text
                    // input; otherwise it starts a new row. For example, text, text, text, slider
                    // gives the rows [text, text], [text], [slider].
                    Iterator<CustomCommandInput> inputIterator = command.getInputs().iterator();
                    InputView inputView;
                    while(inputIterator.hasNext()) {
                        CustomCommandInput input = inputIterator.next();
                        if (input.slider) {
                            inputView = new SliderInputView(commandView.getContext());
                        } else {
                            inputView = new TextInputView(commandView.getContext());
                        }

                        inputView.bind(input);
                        // A width of 0 with weight 1 splits the row evenly between its children;
                        // -2 is WRAP_CONTENT.
                        inputView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
                        commandView.inputs.add(inputView);
                        if (inputView instanceof SliderInputView) {
                            ((SliderInputView) inputView).setOnSeekBarChangeListener(view);
                        }

                        // Resetting lastWasInline after the join caps a row at two text inputs.
                        if (lastWasInline && inputView instanceof TextInputView) {
                            inlineLayout.addView(inputView);
                            //a row holds at most two text inputs
                            lastWasInline = false;
                        } else {
                            inlineLayout = new LinearLayout(commandView.getContext());
                            inlineLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
                            inlineLayout.setOrientation(0);
                            inlineLayout.addView(inputView);
                            row.addView(inlineLayout);
                            lastWasInline = inputView instanceof TextInputView;
                        }
                    }

                    commandView.button = new MaterialButton(commandView.getContext(), null, R.attr.lightButtonStyle);
                    commandView.button.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
                    commandView.button.setText(command.name);
                    commandView.button.setOnClickListener(commandView);
                    // The button joins the last row only when that row holds a single text input;
                    // otherwise it gets a new row. For example, one text input puts the button
                    // beside it, while two text inputs or no inputs put the button on a row of its
                    // own.
                    if (!lastWasInline) {
                        inlineLayout = new LinearLayout(commandView.getContext());
                        inlineLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
                        row.addView(inlineLayout);
                    }

                    inlineLayout.addView(commandView.button);
                }

                ((LinearLayout) ((ControlViews) view.views.second).fourth).addView(commandView);
            }

        }
    }

    public final class ToolCommandListener implements CommandTask.TaskCallback<ToolCommandEntity, ToolCommandEntity> {
        @Override
        public void onSuccess(ToolCommandEntity result) {
            String command = result.getCommand();
            // Capitalises the first character for the message, so "select" becomes "Select".
            // substring(0, 1) requires a non-empty command.
            command = command.substring(0, 1).toUpperCase() + command.substring(1);
            view.showMessage(R.string.command_executed, 0, command);
        }

        @Override
        public void onFailure(Exception e, ToolCommandEntity command) {
            // The failure message shows the command as sent, without capitalising it.
            view.showMessage(R.string.command_not_sent, 0, command.getCommand());
        }
    }

    public final class ArbitraryCommandListener implements CommandTask.TaskCallback<ArbitraryCommandEntity, ArbitraryCommandEntity> {
        @Override
        public void onSuccess(ArbitraryCommandEntity command) {
            // Uses the entity's name and falls back to the raw command when no name is set; the
            // failure message uses the same rule.
            String name = command.getName() == null ? command.getCommand() : command.getName();
            view.showMessage(R.string.command_executed, 0, name);
        }

        @Override
        public void onFailure(Exception e, ArbitraryCommandEntity command) {
            String name = command.getName() == null ? command.getCommand() : command.getName();
            view.showMessage(R.string.command_not_sent, 0, name);
        }
    }

    public final class PrintHeadCommandListener implements CommandTask.TaskCallback<PrintHeadCommandEntity, PrintHeadCommandEntity> {
        @Override
        public void onSuccess(PrintHeadCommandEntity command) {
            String commandName = command.getCommand();
            commandName = commandName.substring(0, 1).toUpperCase() + commandName.substring(1);
            view.showMessage(R.string.command_executed, 0, commandName);
        }

        @Override
        public void onFailure(Exception e, PrintHeadCommandEntity command) {
            // The failure message shows the printhead command unchanged, while success capitalises
            // it.
            view.showMessage(R.string.command_not_sent, 0, command.getCommand());
        }
    }
}
