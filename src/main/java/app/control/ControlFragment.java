/*
 * Drives a printer control page. onCreateView inflates the layout, looks up every required view by
 * ID and packs them into nested binding objects. It then wires the jog, home, rate, extrude, fan
 * and motor controls to click listeners, each carrying an integer code. The presenter comes from
 * the component and outlives the view: this fragment attaches itself to it, starts three of its
 * requests and refreshes only on the first load. A webcam holder plays the stream in a card and
 * passes it to a full-screen dialog, which is kept across re-creation under a fixed tag. The
 * lifecycle callbacks pause, resume, detach and cancel this shared state in step.
 */
package app.control;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import binding.ToolViews;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.control.ArbitraryCommandEntity;
import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;
import com.dorberix.octoremote.view.activity.MainActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.component.ComponentImpl;
import app.dialogs.WebcamDialogFragment;
import app.tasks.CallbackRunnable;
import app.ui.WebcamViewHolder;
import ui.control.CommandView;
import app.util2.DeviceUtils;
import entity.CustomCommand;
import presenter.ControlPresenter;
import binding.ControlViews;
import binding.HeadViews;
import androidx.core.content.ContextCompat;
import menu.OverflowMenuListener;
import viewholder.WebcamCardBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for command views, both seek bars and the webcam card and dialog, so these
 * callbacks all arrive on this one object and read the same bindings.
 */
public class ControlFragment extends RefreshFragment implements CommandView.CommandCallback, SeekBar.OnSeekBarChangeListener, WebcamViewHolder.WebcamListener, WebcamDialogFragment.WebcamDialogListener {

    /**
     * Holds the current jog step. It starts at 10 to match the setSelectedRate call at the end of
     * onCreateView, which highlights the ten button.
     */
    public float selectedRate = 10;
    /**
     * Outer binding, read back by slot: second is the commands card, third the webcam card, fifth
     * the extruder card and seventh the print head, following the argument order of the
     * constructor call in onCreateView.
     */
    public ControlViews views;
    public PopupMenu overflowMenu;
    /**
     * Comes from the component rather than being created here, so it survives view re-creation;
     * its attached and loaded flags track this fragment's state.
     */
    public ControlPresenter controller;
    /**
     * Built fresh in every onCreateView around the current webcam card. onDestroy stops its
     * stream.
     */
    public WebcamViewHolder webcamPresenter;
    /**
     * Always set in onCreate, either reused or new, before onCreateView assigns its listener.
     */
    public WebcamDialogFragment webcamDialog;
    /**
     * The six arrow jog views. With the small-buttons preference on, onCreateView resizes each of
     * them.
     */
    public List<View> jogButtons;
    /**
     * Twelve views: the six jog arrows, both home views, three extruder views and one
     * commands-card button. They are grouped so setListAlpha or setListEnabled can change them
     * together.
     */
    public List<View> toolViews;
    /**
     * The four jog-rate buttons, listed from the smallest step to the largest. setSelectedRate
     * restyles all of them before highlighting one.
     */
    public List<View> rateButtons;
    /**
     * Five views: the feed-rate button, three controls from the two other cards, and the extruder
     * input read by its cast.
     */
    public List<View> flowViews;

    /**
     * Stays false while onCreateView is wiring views and becomes true only after the controller
     * has been attached and started.
     */
    public boolean initialized = false;

    public ControlFragment() {
    }

    @Override
    public void onDestroy() {
        // Runs when the fragment itself goes away, not just its view, so the long-lived
        // controller's requests are stopped here.
        Log.d("ControlFragment", "destroy");
        super.onDestroy();
        // The controller is null if onCreateView never ran, so each request is checked before it
        // is cancelled.
        if (controller != null) {
            if (controller.statusStore != null) {
                controller.statusStore.cancel();
            }
            if (controller.profileList != null) {
                controller.profileList.cancel();
            }
            if (controller.printHeadRequest != null) {
                controller.printHeadRequest.cancel();
            }
            if (controller.printHeadCommand != null) {
                controller.printHeadCommand.cancel();
            }
            if (controller.arbitraryCommand != null) {
                controller.arbitraryCommand.cancel();
            }
            if (controller.toolCommand != null) {
                controller.toolCommand.cancel();
            }
        }
        // Stops the webcam streamer and clears streamRequested, so a later attach does not treat
        // the stream as still wanted.
        if (webcamPresenter != null) {
            if (webcamPresenter.model != null) {
                webcamPresenter.model.streamer.cancel();
                webcamPresenter.model.streamRequested = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        Log.d("ControlFragment", "onDestroyView");
        super.onDestroyView();
        if (controller != null) {
            // Pairs with attached = true in onCreateView. The controller stays alive, but this
            // view is gone until the next onCreateView.
            controller.attached = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views by hand: each group (webcam, commands, extruder, head) is found under its
        // container ID, and any missing view throws through missingView naming the resource. The
        // method then builds the lists, menu, seek bars, listeners and controller hookup, in that
        // order.
        Log.d("ControlFragment", "onCreateView");
        //inflate and bind views
        View rootView = inflater.inflate(R.layout.fragment_control_page, container, false);

        //webcam card
        View cam = ViewBindings.findChildViewById(rootView, R.id.cam);
        // Each lookup is searched only inside its card container, so two cards can reuse child IDs
        // without clashing.
        if (cam == null) {
            throw missingView(rootView, R.id.cam);
        }
        MaterialCardView webcamCard = (MaterialCardView) ViewBindings.findChildViewById(cam, R.id.webcam_card);
        if (webcamCard == null) {
            throw missingView(cam, R.id.webcam_card);
        }
        LinearLayout webcamDisabledLayout = (LinearLayout) ViewBindings.findChildViewById(cam, R.id.webcam_disabled_layout);
        if (webcamDisabledLayout == null) {
            throw missingView(cam, R.id.webcam_disabled_layout);
        }
        TextView webcamSettings = (TextView) ViewBindings.findChildViewById(cam, R.id.webcam_settings);
        if (webcamSettings == null) {
            throw missingView(cam, R.id.webcam_settings);
        }
        // Checked views are passed in order; the outer LinearLayout cast requires the cam
        // container to be one.
        WebcamCardBinding webcamBinding = new WebcamCardBinding((LinearLayout) cam, webcamCard, webcamDisabledLayout, webcamSettings);

        //commands card
        View cmd = ViewBindings.findChildViewById(rootView, R.id.cmd);
        if (cmd == null) {
            throw missingView(rootView, R.id.cmd);
        }
        TextView addCommandsLabel = (TextView) ViewBindings.findChildViewById(cmd, R.id.add_commands_label);
        if (addCommandsLabel == null) {
            throw missingView(cmd, R.id.add_commands_label);
        }
        // The commands card container is itself the card, so the same view fills both the root and
        // card slots of the binding.
        MaterialCardView commandsCard = (MaterialCardView) cmd;
        LinearLayout commandsContainer = (LinearLayout) ViewBindings.findChildViewById(cmd, R.id.commands_container);
        if (commandsContainer == null) {
            throw missingView(cmd, R.id.commands_container);
        }
        MaterialButton fanOff = (MaterialButton) ViewBindings.findChildViewById(cmd, R.id.fan_off);
        if (fanOff == null) {
            throw missingView(cmd, R.id.fan_off);
        }
        Button fanOn = (Button) ViewBindings.findChildViewById(cmd, R.id.fan_on);
        if (fanOn == null) {
            throw missingView(cmd, R.id.fan_on);
        }
        MaterialButton motorsOff = (MaterialButton) ViewBindings.findChildViewById(cmd, R.id.motors_off);
        if (motorsOff == null) {
            throw missingView(cmd, R.id.motors_off);
        }
        // Argument order fixes the slots read later: fourth is the command container, and fifth to
        // seventh are the fan-off, fan-on and motors-off buttons.
        ControlViews commandsBinding = new ControlViews(commandsCard, addCommandsLabel, commandsCard, commandsContainer, fanOff, fanOn, motorsOff);

        // The coordinator root is checked like the cards and stored in the outer binding.
        CoordinatorLayout controlScreenRoot = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, R.id.control_screen_root);
        if (controlScreenRoot == null) {
            throw missingView(rootView, R.id.control_screen_root);
        }

        //extruder card
        View ext = ViewBindings.findChildViewById(rootView, R.id.ext);
        if (ext == null) {
            throw missingView(rootView, R.id.ext);
        }
        MaterialCardView extruderCard = (MaterialCardView) ext;
        MaterialEditText extruderDistance = (MaterialEditText) ViewBindings.findChildViewById(ext, R.id.extruder_distance);
        if (extruderDistance == null) {
            throw missingView(ext, R.id.extruder_distance);
        }
        SeekBar flowRateSeekBar = (SeekBar) ViewBindings.findChildViewById(ext, R.id.flow_rate_seek_bar);
        if (flowRateSeekBar == null) {
            throw missingView(ext, R.id.flow_rate_seek_bar);
        }
        MaterialButton setFlowRateButton = (MaterialButton) ViewBindings.findChildViewById(ext, R.id.set_flow_rate_button);
        if (setFlowRateButton == null) {
            throw missingView(ext, R.id.set_flow_rate_button);
        }
        Button toolExtrude = (Button) ViewBindings.findChildViewById(ext, R.id.tool_extrude);
        if (toolExtrude == null) {
            throw missingView(ext, R.id.tool_extrude);
        }
        MaterialButton toolRetract = (MaterialButton) ViewBindings.findChildViewById(ext, R.id.tool_retract);
        if (toolRetract == null) {
            throw missingView(ext, R.id.tool_retract);
        }
        Spinner toolSpinner = (Spinner) ViewBindings.findChildViewById(ext, R.id.tool_spinner);
        if (toolSpinner == null) {
            throw missingView(ext, R.id.tool_spinner);
        }
        // The extruder card fills the first two slots. The rest follow the lookup order above and
        // are read later through the single-letter fields.
        ToolViews extruderBinding = new ToolViews(extruderCard, extruderCard, extruderDistance, flowRateSeekBar, setFlowRateButton,
                toolExtrude, toolRetract, toolSpinner);

        //print head card
        View headView = ViewBindings.findChildViewById(rootView, R.id.head);
        if (headView == null) {
            throw missingView(rootView, R.id.head);
        }
        MaterialCardView headCard = (MaterialCardView) headView;
        SeekBar feedRateSeekBar = (SeekBar) ViewBindings.findChildViewById(headView, R.id.feed_rate_seek_bar);
        if (feedRateSeekBar == null) {
            throw missingView(headView, R.id.feed_rate_seek_bar);
        }
        ImageView homeXy = (ImageView) ViewBindings.findChildViewById(headView, R.id.home_xy);
        if (homeXy == null) {
            throw missingView(headView, R.id.home_xy);
        }
        ImageView homeZ = (ImageView) ViewBindings.findChildViewById(headView, R.id.home_z);
        if (homeZ == null) {
            throw missingView(headView, R.id.home_z);
        }
        MaterialButton jogRateHundred = (MaterialButton) ViewBindings.findChildViewById(headView, R.id.jog_rate_hundred);
        if (jogRateHundred == null) {
            throw missingView(headView, R.id.jog_rate_hundred);
        }
        MaterialButton jogRateOne = (MaterialButton) ViewBindings.findChildViewById(headView, R.id.jog_rate_one);
        if (jogRateOne == null) {
            throw missingView(headView, R.id.jog_rate_one);
        }
        MaterialButton jogRateTen = (MaterialButton) ViewBindings.findChildViewById(headView, R.id.jog_rate_ten);
        if (jogRateTen == null) {
            throw missingView(headView, R.id.jog_rate_ten);
        }
        MaterialButton jogRateTenth = (MaterialButton) ViewBindings.findChildViewById(headView, R.id.jog_rate_tenth);
        if (jogRateTenth == null) {
            throw missingView(headView, R.id.jog_rate_tenth);
        }
        ImageView jogXLeft = (ImageView) ViewBindings.findChildViewById(headView, R.id.jog_x_left);
        if (jogXLeft == null) {
            throw missingView(headView, R.id.jog_x_left);
        }
        ImageView jogXRight = (ImageView) ViewBindings.findChildViewById(headView, R.id.jog_x_right);
        if (jogXRight == null) {
            throw missingView(headView, R.id.jog_x_right);
        }
        ImageView jogYDown = (ImageView) ViewBindings.findChildViewById(headView, R.id.jog_y_down);
        if (jogYDown == null) {
            throw missingView(headView, R.id.jog_y_down);
        }
        ImageView jogYUp = (ImageView) ViewBindings.findChildViewById(headView, R.id.jog_y_up);
        if (jogYUp == null) {
            throw missingView(headView, R.id.jog_y_up);
        }
        ImageView jogZDown = (ImageView) ViewBindings.findChildViewById(headView, R.id.jog_z_down);
        if (jogZDown == null) {
            throw missingView(headView, R.id.jog_z_down);
        }
        ImageView jogZUp = (ImageView) ViewBindings.findChildViewById(headView, R.id.jog_z_up);
        if (jogZUp == null) {
            throw missingView(headView, R.id.jog_z_up);
        }
        TextView labelXy = (TextView) ViewBindings.findChildViewById(headView, R.id.label_xy);
        if (labelXy == null) {
            throw missingView(headView, R.id.label_xy);
        }
        TextView labelZ = (TextView) ViewBindings.findChildViewById(headView, R.id.label_z);
        if (labelZ == null) {
            throw missingView(headView, R.id.label_z);
        }
        ImageView printHeadOverflow = (ImageView) ViewBindings.findChildViewById(headView, R.id.print_head_overflow);
        if (printHeadOverflow == null) {
            throw missingView(headView, R.id.print_head_overflow);
        }
        MaterialButton setFeedRateButton = (MaterialButton) ViewBindings.findChildViewById(headView, R.id.set_feed_rate_button);
        if (setFeedRateButton == null) {
            throw missingView(headView, R.id.set_feed_rate_button);
        }
        // The head card is passed twice, followed by the checked head views in alphabetical ID
        // order.
        HeadViews headBinding = new HeadViews(headCard, headCard, feedRateSeekBar, homeXy, homeZ, jogRateHundred,
                jogRateOne, jogRateTen, jogRateTenth, jogXLeft, jogXRight, jogYDown, jogYUp, jogZDown, jogZUp,
                labelXy, labelZ, printHeadOverflow, setFeedRateButton);

        // The layout's root must be a SwipeRefreshLayout; it becomes both slots of the outer
        // binding and the view returned to the framework.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;
        views = new ControlViews(refreshLayout, commandsBinding, webcamBinding, controlScreenRoot, extruderBinding,
                refreshLayout, headBinding);

        // These casts read the nested bindings back out by slot, matching the order in which views
        // was constructed just above.
        HeadViews head = (HeadViews) views.seventh;
        ToolViews extruder = (ToolViews) views.fifth;
        ControlViews commands = (ControlViews) views.second;
        WebcamCardBinding webcam = (WebcamCardBinding) views.third;

        // Reset because a re-created view starts unwired, even if an earlier view finished setup.
        initialized = false;

        // Each new view gets the controller from the component's viewProvider and a new webcam
        // holder built from bannerProvider, then attaches that holder to the new card.
        initRefreshLayout(refreshLayout);
        //get presenters from component
        ComponentImpl printerStatus = (ComponentImpl) getPrinterStatus();
        // Fetched again for each new view, but its loaded flag remains from earlier views.
        controller = printerStatus.viewProvider.get();

        //make webcam presenter
        webcamPresenter = new WebcamViewHolder(printerStatus.bannerProvider.get());
        // Passing this registers the fragment as the holder's WebcamListener, which receives
        // onPlayToggled, onShown and onResumed.
        webcamPresenter.attach((MaterialCardView) webcam.webcamCard, this);

        //add buttons lists
        jogButtons = Arrays.asList(
                (View) head.jogXLeft,
                head.jogXRight,
                (ImageView) head.jogYUp,
                head.jogYDown,
                (ImageView) head.jogZUp,
                (ImageView) head.jogZDown);

        // Repeats the jog arrows from jogButtons and adds the home views and four controls from
        // the other cards.
        toolViews = Arrays.asList(
                (View) head.jogXLeft,
                head.jogXRight,
                (ImageView) head.jogYUp,
                head.jogYDown,
                (ImageView) head.jogZUp,
                (ImageView) head.jogZDown,
                head.homeXy,
                head.homeZ,
                (Button) extruder.o,
                (MaterialButton) extruder.p,
                (Spinner) extruder.q,
                (MaterialButton) commands.seventh);

        // Kept in step order so the highlight loop in setSelectedRate covers every rate button.
        rateButtons = Arrays.asList(
                (View) (MaterialButton) head.jogRateTenth,
                (MaterialButton) head.jogRateOne,
                (MaterialButton) head.jogRateTen,
                (MaterialButton) head.jogRateHundred);

        // Mixes the feed-rate button with controls from the extruder and commands cards.
        flowViews = Arrays.asList(
                (View) (MaterialButton) head.setFeedRateButton,
                (MaterialButton) extruder.n,
                (MaterialEditText) extruder.l,
                (Button) commands.sixth,
                (MaterialButton) commands.fifth);

        //add overflow menu
        overflowMenu = new PopupMenu(getActivity(), head.printHeadOverflow, 0);
        // The popup is anchored to the head card's overflow icon, and its items are handled by
        // OverflowMenuListener, which holds this fragment.
        overflowMenu.getMenuInflater().inflate(R.menu.popup_menu_control_overflow, overflowMenu.getMenu());
        overflowMenu.setOnMenuItemClickListener(new OverflowMenuListener(this));

        //setup webcam dialog
        webcamDialog.listener = this;

        //Init seekbars
        ((SeekBar) head.feedRateSeekBar).setOnSeekBarChangeListener(this);
        ((SeekBar) extruder.m).setOnSeekBarChangeListener(this);
        ((SeekBar) head.feedRateSeekBar).setProgress(50);
        ((SeekBar) extruder.m).setProgress(50);

        //resize buttons
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_key_small_jog_buttons), false)) {
            // Only applies when the small-jog-buttons preference is on (default false); each arrow
            // becomes a 48dp square.
            for (View view : jogButtons) {
                resizeButton(view);
            }
            // The home views are shrunk the same way and then given 8dp padding on every side so
            // their icons fit.
            resizeButton(head.homeXy);
            resizeButton(head.homeZ);
            // Converts 8dp to pixels; on a density of 2.0 this gives 16px.
            int padding = (int) DeviceUtils.dpToPx(getActivity(), 8);
            head.homeXy.setPadding(padding, padding, padding, padding);
            head.homeZ.setPadding(padding, padding, padding, padding);
        }

        //assign click listeners
        head.printHeadOverflow.setOnClickListener(new PrinterControlListener(this, 0));
        // Every control shares PrinterControlListener and is told apart only by the integer code
        // passed with this fragment, so codes must stay unique per action.
        head.jogXLeft.setOnClickListener(new PrinterControlListener(this, 11));
        head.jogXRight.setOnClickListener(new PrinterControlListener(this, 14));
        head.jogYUp.setOnClickListener(new PrinterControlListener(this, 15));
        head.jogYDown.setOnClickListener(new PrinterControlListener(this, 16));
        head.jogZUp.setOnClickListener(new PrinterControlListener(this, 17));
        head.jogZDown.setOnClickListener(new PrinterControlListener(this, 18));
        head.homeXy.setOnClickListener(new PrinterControlListener(this, 19));
        head.homeZ.setOnClickListener(new PrinterControlListener(this, 20));
        head.jogRateTenth.setOnClickListener(new PrinterControlListener(this, 21));
        head.jogRateOne.setOnClickListener(new PrinterControlListener(this, 1));
        head.jogRateTen.setOnClickListener(new PrinterControlListener(this, 2));
        head.jogRateHundred.setOnClickListener(new PrinterControlListener(this, 3));
        head.setFeedRateButton.setOnClickListener(new PrinterControlListener(this, 4));
        ((Spinner) extruder.q).setOnItemSelectedListener(new SpinnerItemListener(this));
        // The extruder controls use the codes listed here; the spinner instead gets
        // SpinnerItemListener above.
        extruder.o.setOnClickListener(new PrinterControlListener(this, 5));
        extruder.p.setOnClickListener(new PrinterControlListener(this, 6));
        extruder.n.setOnClickListener(new PrinterControlListener(this, 7));
        ((MaterialButton) commands.seventh).setOnClickListener(new PrinterControlListener(this, 8));
        ((Button) commands.sixth).setOnClickListener(new PrinterControlListener(this, 9));
        ((MaterialButton) commands.fifth).setOnClickListener(new PrinterControlListener(this, 10));
        ((TextView) commands.second).setOnClickListener(new PrinterControlListener(this, 12));
        // The webcam settings text uses its own code, the last in this block.
        webcam.webcamSettings.setOnClickListener(new PrinterControlListener(this, 13));

        //set default rate
        setSelectedRate((MaterialButton) head.jogRateTen, 10);

        //controller init
        controller.attached = true;
        // Sets the controller's view reference before running its listeners, since onResume later
        // reaches the webcam holder through controller.view.
        controller.view = this;
        // Three controller requests start on every view creation with a null argument, each with
        // its own listener.
        controller.statusStore.execute(controller.statusListener, null);
        controller.profileList.execute(controller.profileListener, null);
        controller.printHeadRequest.execute(controller.macroListener, null);
        // The full refresh runs only once over the controller's lifetime; later views reuse what
        // has already loaded unless startRefresh or resetView asks again.
        if (!controller.loaded) {
            controller.loaded = true;
            controller.refresh();
        }
        initialized = true;
        // Returns the same root that was inflated, cast to its refresh layout type.
        return refreshLayout;
    }

    // builds the error thrown when a required view is missing from the layout
    private static NullPointerException missingView(View parent, int id) {
        // Resolves the ID to its full resource name so the exception shows which view the layout
        // lacks.
        String resourceName = parent.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onResume() {
        super.onResume();

        //resume webcam, keep it playing while printing
        webcamPresenter.onResume();
        // Reads a copy of the repository state. If the printer is printing, playback is normalized
        // through controller.view, which onCreateView set to this fragment.
        if (controller.statusStore.repository.copyState().isPrinting()) {
            controller.view.webcamPresenter.normalizePlay();
        }
    }

    // used for setting the progress text
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Both seek bars report here, so the bar is matched by identity. The feed label shows 50
        // plus the progress (progress 50 gives 100).
        if (seekBar == (SeekBar) ((HeadViews) views.seventh).feedRateSeekBar) {
            ((MaterialButton) ((HeadViews) views.seventh).setFeedRateButton).setText(getString(R.string.feed_rate_format, 50 + i));
        } else if (seekBar == ((ToolViews) views.fifth).m) {
            ((ToolViews) views.fifth).n.setText(getString(R.string.flow_rate_format, (i / 2) + 75));
        }
    }

    /**
     * The pager stays locked for the whole drag and is unlocked in onStopTrackingTouch; the host
     * activity must be a MainActivity.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ((MainActivity) getActivity()).lockPager();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((MainActivity) getActivity()).unlockPager();
    }

    /**
     * Dirty commands go as one script with their variables. Others are split on newlines into
     * separate commands, so "G28\nG1 X10" becomes two entries. Either way, the controller's
     * arbitrary-command request runs with its listener.
     */
    public void sendCommand(CustomCommand command, Map<String, String> vars) {
        ArbitraryCommandEntity entity = command.dirty ? ArbitraryCommandEntity.script(command.command, vars, command.name)
                : ArbitraryCommandEntity.commands(Arrays.asList(command.command.split("\\n")), vars, command.name);
        controller.arbitraryCommand.execute(controller.arbitraryListener, entity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only the webcam holder, matching its onResume call.
        webcamPresenter.onPause();
    }

    /**
     * Parses the distance from text. Text that fails to parse, including an empty field, keeps the
     * 5mm default; values above 1000 set an error on the input and send nothing. Retracting
     * negates the value, so "20" sends 20 or -20.
     */
    public final void extrudeFilament(String text, boolean retract) {
        int distance = 5;
        final int max = 1000;
        try {
            distance = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            //no distance found, default to 5mm
        }
        // The limit is inclusive, so 1000 passes and 1001 shows "Max 1000mm".
        if (distance > max) {
            ((ToolViews) views.fifth).l.setError("Max " + max + "mm");
            return;
        } else {
            distance = retract ? (distance * -1) : distance;
            controller.sendToolCommand(ToolCommandEntity.extrude(distance));
        }
    }

    /**
     * Stores the step, restyles all four rate buttons to the card and accent colours, and then
     * inverts the colours on v. v must be a Button, and rateButtons must already be built.
     */
    public final void setSelectedRate(View v, float rate) {
        selectedRate = rate;
        for (View button : rateButtons) {
            button.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.card_background_color));
            ((Button) button).setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.accent_text_color));
        }
        v.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.accent_text_color));
        ((Button) v).setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.button_drawable_color));
    }

    /**
     * Forces a 48dp square through the existing layout params, which must be non-null; views
     * inflated into a parent have them.
     */
    public final void resizeButton(View v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = (int) DeviceUtils.dpToPx(getActivity(), 48);
        params.height = (int) DeviceUtils.dpToPx(getActivity(), 48);
        v.setLayoutParams(params);
    }

    /**
     * Changes only alpha; clickability is left to setListEnabled.
     */
    public final void setListAlpha(List<View> list, float alpha) {
        for (View view : list) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Applies the same enabled flag to every view in the list, without changing alpha.
     */
    public final void setListEnabled(List<View> list, boolean enabled) {
        for (View view : list) {
            view.setEnabled(enabled);
        }
    }

    /**
     * The card and the disabled notice are toggled separately, so both, either or neither can
     * show. The runnable carrying the aspect ratio is posted to the card, so it runs later on the
     * UI thread after this call returns.
     */
    public void updateWebcamVisibility(boolean visible, boolean disabled, float aspectRatio) {
        ((MaterialCardView) ((WebcamCardBinding) views.third).webcamCard).setVisibility(visible ? View.VISIBLE : View.GONE);
        ((LinearLayout) ((WebcamCardBinding) views.third).webcamDisabledLayout).setVisibility(disabled ? View.VISIBLE : View.GONE);
        ((MaterialCardView) ((WebcamCardBinding) views.third).webcamCard).post(new CallbackRunnable(this, aspectRatio));
    }

    @Override
    public void startRefresh() {
        // Shows the refresh spinner before asking the controller to refresh.
        setRefreshing(true);
        controller.refresh();
    }

    @Override
    public void onPlayToggled() {
    }

    /**
     * The full screen webcam dialog plays this page's webcam stream.
     */
    @Override
    public WebcamViewHolder getWebcam() {
        return webcamPresenter;
    }

    @Override
    public void onShown() {
        // Opens the printer settings for the current session at the enable-webcam preference key.
        observeWebcamPreference();
    }

    public final void observeWebcamPreference() {
        // The session id comes from the controller's printer source at the moment of the call.
        App.from(getActivity()).appComponent.intentHelper().openPrinterSettings(getActivity(), controller.printerSource.getSession().id, getString(R.string.pref_key_enable_webcam));
    }

    /**
     * Walks the command container's children and toggles the button inside each CommandView; any
     * other child is skipped.
     */
    public final void setJogButtonsEnabled(boolean enabled) {
        for (int i = 0; i < ((LinearLayout) ((ControlViews) views.second).fourth).getChildCount(); i++) {
            if (((LinearLayout) ((ControlViews) views.second).fourth).getChildAt(i) instanceof CommandView) {
                CommandView v = (CommandView) ((LinearLayout) ((ControlViews) views.second).fourth).getChildAt(i);
                v.button.setEnabled(enabled);
            }
        }
    }

    @Override
    public void onAction(int type, Object... args) {
        // Forwards the action type and arguments to showMessage with 0 as the second argument.
        showMessage(type, 0, args);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the controller lay out the webcam card again each time the fragment starts.
        controller.updateWebcamLayout();
    }

    @Override
    public void onResumed() {
        // Nothing is shown while the activity is finishing, because a transaction then would act
        // on a host that is going away.
        if (getActivity().isFinishing()) {
            return;
        }
        // Any dialog already under the tag is removed in the same transaction, so at most one copy
        // shows; the back stack entry lets Back close it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("WEBCAM_DIALOG_TAG");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        webcamDialog.show(ft, "WEBCAM_DIALOG_TAG");
    }

    @Override
    public void setAutoRefresh(boolean refreshing) {
        // The refreshing flag is not read; either value re-runs the status request with its
        // listener.
        controller.statusStore.execute(controller.statusListener, null);
    }

    @Override
    public void resetView() {
        // Re-lays out the webcam card and forces a full refresh, whether or not the controller had
        // already loaded.
        controller.updateWebcamLayout();
        controller.refresh();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // After re-creation the framework may still hold the dialog under this tag, so it is
        // reused rather than duplicated. onCreate runs before onCreateView, which needs
        // webcamDialog to be non-null.
        Fragment fragment = getFragmentManager().findFragmentByTag("WEBCAM_DIALOG_TAG");
        if (fragment == null) {
            webcamDialog = new WebcamDialogFragment();
        } else {
            webcamDialog = (WebcamDialogFragment) fragment;
        }
    }
}
