/*
 * Shows a terminal screen backed by a shared TerminalPresenter. onCreateView builds the view
 * bindings by hand, wires the send, overflow and auto-scroll buttons, attaches itself to the
 * presenter, and starts the terminal, command-history and settings loads. The presenter calls back
 * into populateOverflowMenu and updateHistory. Its view field is how onItemClick writes a chosen
 * history command into the input box. resetView repeats the load sequence after clearing the
 * terminal's loaded flag, and onDestroy disposes or stops the presenter's sources. Every method
 * except onDestroy reads terminalPresenter or binding without a null check, so onCreateView must
 * run first.
 */
package app.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.component.FitHeightListView;

import app.component.ComponentImpl;
import chart.ChartInitRunnable;
import databinding.FragmentTerminalPageBinding;
import databinding.TerminalCardBinding;
import databinding.TerminalHistoryBinding;
import terminal.TerminalCommand;
import app.terminal.TerminalLine;
import data.ChartSettings;
import presenter.TerminalPresenter;
import app.repository2.TerminalRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * onItemClick looks a clicked position up in a snapshot of the presenter's command repository, so
 * it expects positions from the history list.
 */
public class ControlPanel extends RefreshFragment implements AdapterView.OnItemClickListener {

    /**
     * The value 0 is reused as the divider height, the send button's listener code, the overflow
     * menu group id, the loop start and the "no background" resource id.
     */
    public static final int INITIAL_STATE = 0;

    public TerminalPresenter terminalPresenter;
    /**
     * Both lists are recreated on every onCreateView; historyItems holds the command strings that
     * the history card displays.
     */
    public List<String> terminalLines;
    public List<String> historyItems;

    /**
     * Anchored to the overflow button; populateOverflowMenu rebuilds its group 0 with one
     * checkable item per filter.
     */
    public PopupMenu overflowMenu;

    /**
     * Built in onCreateView and null before it runs.
     */
    public FragmentTerminalPageBinding binding;

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        // Sending is possible only while auto-refresh is off; onCreateView applies the same
        // inverted rule using isConnected().
        binding.terminalLayout.sendButton.setEnabled(!autoRefresh);
    }

    @Override
    public void resetPresenter() {
        // Re-runs only the settings load, with no listener.
        terminalPresenter.settings.execute(null, null);
    }

    @Override
    public void resetView() {
        TerminalPresenter presenter = this.terminalPresenter;
        // Clearing loaded before execute makes the terminal source reload its lines instead of
        // keeping earlier ones.
        presenter.terminalSource.loaded = false;
        // Any running settings task is cancelled before the settings load is started again at the
        // end.
        presenter.settings.cancel();
        presenter.terminalSource.execute(presenter.terminalListener, null);
        presenter.commandSource.execute(presenter.historyListener, null);
        presenter.settings.execute(null, null);
        // Rebuilding the menu unchecks every filter item; the presenter's filter set is cleared
        // afterwards to match.
        presenter.view.populateOverflowMenu(((TerminalRepository) presenter.terminalSource.repository).data.filterList.filters);
        presenter.filters.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must be fetched first, because the setup below and every other method read
        // it.
        terminalPresenter = ((ComponentImpl) getPrinterStatus()).menuProvider.get();
        NestedScrollView controlPanelView;
        // Inflated with no parent and not attached; the fragment host attaches the returned root.
        View view = inflater.inflate(R.layout.fragment_terminal_page, null, false);
        // id tracks the top-level view being looked up and i2 the child view, so a failed lookup
        // can report which id was missing.
        int id = R.id.history;
        View view2 = ViewBindings.findChildViewById(view, R.id.history);
        // Each nested check guards one required view; success returns from inside, and any missing
        // view falls through to one of the three throws below.
        findViews:
        {
            if (view2 != null) {
                MaterialCardView historyCard = (MaterialCardView) view2;
                int i2 = R.id.no_history_label;
                TextView noHistoryLabel = (TextView) ViewBindings.findChildViewById(view2, R.id.no_history_label);
                if (noHistoryLabel != null) {
                    i2 = R.id.terminal_history_list;
                    FitHeightListView historyList = (FitHeightListView) ViewBindings.findChildViewById(view2, R.id.terminal_history_list);
                    if (historyList != null) {
                        // The history card is passed both as the binding root and as the card
                        // itself.
                        TerminalHistoryBinding historyBinding = new TerminalHistoryBinding(historyCard, historyCard, noHistoryLabel, historyList);
                        id = R.id.terminal;
                        View child = ViewBindings.findChildViewById(view, R.id.terminal);
                        if (child != null) {
                            i2 = R.id.auto_scroll_button;
                            ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(child, R.id.auto_scroll_button);
                            if (imageButton != null) {
                                MaterialCardView terminalCard = (MaterialCardView) child;
                                i2 = R.id.command_edit_text;
                                EditText editText = (EditText) ViewBindings.findChildViewById(child, R.id.command_edit_text);
                                if (editText != null) {
                                    i2 = R.id.no_messages_label;
                                    TextView textView = (TextView) ViewBindings.findChildViewById(child, R.id.no_messages_label);
                                    if (textView != null) {
                                        i2 = R.id.overflow_button;
                                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(child, R.id.overflow_button);
                                        if (imageView != null) {
                                            i2 = R.id.send_button;
                                            MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(child, R.id.send_button);
                                            if (materialButton != null) {
                                                i2 = R.id.terminal_list;
                                                ListView listView = (ListView) ViewBindings.findChildViewById(child, R.id.terminal_list);
                                                if (listView != null) {
                                                    // The terminal card likewise fills both the root and
                                                    // the card slot of this binding.
                                                    TerminalCardBinding terminalBinding = new TerminalCardBinding(terminalCard, imageButton, terminalCard, editText, textView, imageView, materialButton, listView);
                                                    FragmentTerminalPageBinding binding = new FragmentTerminalPageBinding((NestedScrollView) view, historyBinding, terminalBinding);
                                                    this.binding = binding;
                                                    controlPanelView = binding.rootView;
                                                    View terminalList = binding.terminalLayout.terminalList;
                                                    // The posted runnables run after the views are laid
                                                    // out, each receiving this fragment and its target
                                                    // view.
                                                    terminalList.post(new ChartInitRunnable(this, terminalList));
                                                    View noMessagesLabel = binding.terminalLayout.noMessagesLabel;
                                                    noMessagesLabel.post(new ChartInitRunnable(this, noMessagesLabel));
                                                    // A zero divider height leaves no gap between
                                                    // terminal rows.
                                                    binding.terminalLayout.terminalList.setDividerHeight(INITIAL_STATE);
                                                    historyItems = new ArrayList<>();
                                                    this.terminalLines = new ArrayList<>();
                                                    PopupMenu popupMenu = new PopupMenu(getActivity(), binding.terminalLayout.overflowButton, 0);
                                                    this.overflowMenu = popupMenu;
                                                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu_terminal_overflow, this.overflowMenu.getMenu());
                                                    this.overflowMenu.setOnMenuItemClickListener(new w1.OverflowMenuListener(this));
                                                    // One listener class serves all three buttons, told
                                                    // apart by the code: 0 for send, 1 for overflow, 2
                                                    // for auto-scroll.
                                                    binding.terminalLayout.sendButton.setOnClickListener(new ControlClickListener2(this, INITIAL_STATE));
                                                    binding.terminalLayout.overflowButton.setOnClickListener(new ControlClickListener2(this, 1));
                                                    binding.terminalLayout.autoScrollButton.setOnClickListener(new ControlClickListener2(this, 2));
                                                    binding.terminalLayout.sendButton.setEnabled(!isConnected());
                                                    // attach this view to the presenter and load its state
                                                    TerminalPresenter presenter = this.terminalPresenter;
                                                    // visible and view let the presenter deliver results
                                                    // to this fragment; onDestroyView clears visible but
                                                    // keeps the reference.
                                                    presenter.visible = true;
                                                    presenter.view = this;
                                                    // The auto-scroll preference is read only once per
                                                    // presenter, defaulting to true if never saved;
                                                    // later view recreations reuse the in-memory value.
                                                    if (!presenter.autoScrollLoaded) {
                                                        presenter.autoScrollLoaded = true;
                                                        presenter.autoScroll = PreferenceManager.getDefaultSharedPreferences(getActivity()
                                                                .getApplicationContext())
                                                                .getBoolean("PREF_KEY_AUTOSCROLL", true);
                                                    }
                                                    updateButtonStyles(presenter.autoScroll);
                                                    // The terminal settings decide whether the list follows new lines.
                                                    presenter.settings.terminalModel.data.filterList.autoScroll = presenter.autoScroll;
                                                    // The menu is built before the loads start, and
                                                    // building it also drops any active filters.
                                                    populateOverflowMenu(((TerminalRepository) presenter.terminalSource.repository).data.filterList.filters);
                                                    // Terminal lines go to terminalListener and history
                                                    // to historyListener; the settings load gets no
                                                    // listener.
                                                    presenter.terminalSource.execute(presenter.terminalListener, null);
                                                    presenter.commandSource.execute(presenter.historyListener, null);
                                                    presenter.settings.execute(null, null);
                                                    return controlPanelView;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A subview of the terminal card is missing; i2 holds the last id
                            // looked up, so if send_button is absent the message names
                            // R.id.send_button.
                            String resourceName = child.getResources().getResourceName(i2);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }
                        // Reached only when the terminal card itself is missing, so the final
                        // throw reports id, which is then R.id.terminal.
                        break findViews;
                    }
                }
                // A subview of the history card is missing, named by i2.
                String resourceName = view2.getResources().getResourceName(i2);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // id is R.id.history when the history card is absent, or R.id.terminal via the break
        // above.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Enabled gives an accent tint, full opacity and a round background; disabled gives the card
     * tint, half opacity and background resource 0, which removes the background drawable.
     */
    public void updateButtonStyles(boolean enabled) {
        binding.terminalLayout.autoScrollButton.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), enabled ? R.color.accent_text_color : R.color.card_background_color));
        binding.terminalLayout.autoScrollButton.setImageTintList(ContextCompat.getColorStateList(getActivity(), enabled ? R.color.button_drawable_color : R.color.text_color));
        binding.terminalLayout.autoScrollButton.setAlpha(enabled ? 1.0F : 0.5F);
        binding.terminalLayout.autoScrollButton.setBackgroundResource(enabled ? R.drawable.bg_button_round : INITIAL_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TerminalPresenter terminalPresenter = this.terminalPresenter;
        // onDestroy can run without onCreateView having set the presenter, so everything is
        // guarded by null checks.
        if (terminalPresenter != null) {
            if (terminalPresenter.terminalSource != null) {
                this.terminalPresenter.terminalSource.dispose();
            }
            if (this.terminalPresenter.terminalSource != null) {
                this.terminalPresenter.commandSource.dispose();
            }
            if (this.terminalPresenter.filterSource != null) {
                this.terminalPresenter.filterSource.stop();
            }
            if (this.terminalPresenter.settings != null) {
                this.terminalPresenter.settings.cancel();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only visible is cleared; the view reference is replaced on the next onCreateView.
        this.terminalPresenter.visible = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long parms) {
        TerminalPresenter presenter = this.terminalPresenter;
        TerminalCommand entry;
        // Positions beyond the snapshot give null; for example, with 3 stored commands position 3
        // yields no entry and the input box is left untouched.
        if (position >= ((List) presenter.commandSource.repository.copyState()).size()) {
            entry = null;
        } else {
            entry = (TerminalCommand) ((List) presenter.commandSource.repository.copyState()).get(position);
        }
        // Empty commands are ignored, so clicking a blank entry never clears the typed text.
        if (entry != null && !entry.command.isEmpty()) {
            ControlPanel attachedView = presenter.view;
            String name = entry.command;
            attachedView.binding.terminalLayout.commandEditText.setText(name);
        }
    }

    /**
     * Shows the sent commands in the history card, in the repository's order (newest first).
     */
    public void updateHistory(List<TerminalCommand> commands) {
        // The list is cleared and refilled in place, so whoever holds historyItems sees the new
        // contents.
        historyItems.clear();
        for (TerminalCommand command : commands) {
            historyItems.add(command.command);
        }
        ((BaseAdapter) binding.historyLayout.terminalHistoryList.getAdapter()).notifyDataSetChanged();
    }

    public void populateOverflowMenu(List<TerminalLine> terminalLines) {
        // Every filter item lives in group 0, so removing the group first prevents duplicates when
        // the menu is rebuilt.
        this.overflowMenu.getMenu().removeGroup(INITIAL_STATE);
        for (int i2 = INITIAL_STATE; i2 < terminalLines.size(); i2++) {
            // Each item's id and order equal the filter's index, so item i2 stands for filter i2.
            this.overflowMenu.getMenu().add(INITIAL_STATE, i2, i2, terminalLines.get(i2).getName());
            this.overflowMenu.getMenu().getItem(i2).setCheckable(true);
            this.overflowMenu.getMenu().getItem(i2).setChecked(false);
        }
        // With every item unchecked, no filter hides lines any more.
        TerminalRepository repository = terminalPresenter.settings.terminalModel;
        // The filters are reapplied only when some were active, which avoids a needless refilter
        // when nothing changes.
        if (!repository.data.filterList.active.isEmpty()) {
            repository.data.filterList.active = new ArrayList<>();
            repository.applyFilters();
        }
    }
}
