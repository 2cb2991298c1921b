/*
 * Lists custom commands for import, each row showing a checkbox, the name, a type label and a
 * collapsible section with the command text and input names. Selection and expansion live in
 * checkedStates and expandedStates, indexed like items. SelectionChangeListener and
 * ExpandClickListener write these lists from row views, and getView reads them back on every draw.
 * getView binds the required child views by id and throws NullPointerException naming the first
 * one it cannot find.
 */
package app.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.octoremote.R;

import androidx.viewbinding.ViewBindings;

import entity.CustomCommand;
import entity.CustomCommandInput;

import binding.MenuModule;

import java.util.ArrayList;
import java.util.List;

public class ImportControlAdapter extends ArrayAdapter<CustomCommand> {

    public final List<CustomCommand> items;
    /**
     * Per-row flags filled with false once in the constructor, so they cover only the items
     * present at that moment; a position past that size throws on get.
     */
    public final List<Boolean> checkedStates;
    public final List<Boolean> expandedStates;

    /**
     * Rebuilt on each getView call, so it holds the views of the row bound most recently.
     */
    public MenuModule binding;

    public ImportControlAdapter(Context context, List<CustomCommand> items) {
        // Passes resource 0 because getView inflates its own layout.
        super(context, 0, items);
        this.items = items;
        checkedStates = new ArrayList<>();
        expandedStates = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            checkedStates.add(false);
            expandedStates.add(false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view carries the previous row's values, so every state below is set again.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.import_control_item, parent, false);
        }

        // Id of the first required child view that is not found
        int missingId;
        // Each step records the id before looking it up. Breaking out therefore leaves missingId
        // on the view that failed, and the throw after the block names it.
        bind: {
            missingId = R.id.check_box;
            CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(convertView, R.id.check_box);
            if (checkBox == null) break bind;
            missingId = R.id.commands_label;
            TextView commandsLabel = (TextView) ViewBindings.findChildViewById(convertView, R.id.commands_label);
            if (commandsLabel == null) break bind;
            missingId = R.id.commands_text;
            TextView commandsText = (TextView) ViewBindings.findChildViewById(convertView, R.id.commands_text);
            if (commandsText == null) break bind;
            missingId = R.id.control_name;
            TextView controlName = (TextView) ViewBindings.findChildViewById(convertView, R.id.control_name);
            if (controlName == null) break bind;
            missingId = R.id.control_type;
            TextView controlType = (TextView) ViewBindings.findChildViewById(convertView, R.id.control_type);
            if (controlType == null) break bind;
            missingId = R.id.expand_button;
            ImageView expandButton = (ImageView) ViewBindings.findChildViewById(convertView, R.id.expand_button);
            if (expandButton == null) break bind;
            missingId = R.id.expanded_layout;
            LinearLayout expandedLayout = (LinearLayout) ViewBindings.findChildViewById(convertView, R.id.expanded_layout);
            if (expandedLayout == null) break bind;
            missingId = R.id.inputs_label;
            TextView inputsLabel = (TextView) ViewBindings.findChildViewById(convertView, R.id.inputs_label);
            if (inputsLabel == null) break bind;
            missingId = R.id.inputs_text;
            TextView inputsText = (TextView) ViewBindings.findChildViewById(convertView, R.id.inputs_text);
            if (inputsText == null) break bind;

            LinearLayout root = (LinearLayout) convertView;
            binding = new MenuModule(root, checkBox, commandsLabel, commandsText, controlName, controlType,
                    expandButton, expandedLayout, inputsLabel, inputsText, root);

            CustomCommand command = items.get(position);

            // An expanded row shows the section and animates the arrow to 180 degrees; a collapsed
            // row animates it back to 0.
            boolean isExpanded = expandedStates.get(position);
            ((LinearLayout)binding.expandedLayout).setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            ((ImageView)binding.expandButton).animate().rotation(isExpanded ? 180f : 0);

            // With no inputs both views are hidden, and inputsText keeps, unseen, whatever text a
            // recycled view held.
            if (command.getInputs() == null || command.getInputs().isEmpty()) {
                ((TextView)binding.inputsText).setVisibility(View.GONE);
                ((TextView)binding.inputsLabel).setVisibility(View.GONE);
            } else {
                ((TextView)binding.inputsText).setVisibility(View.VISIBLE);
                ((TextView)binding.inputsLabel).setVisibility(View.VISIBLE);
            }

            ((TextView)binding.controlName).setText(command.name);
            // Label precedence: a dirty command gets the script string regardless of its inputs.
            // Otherwise no inputs gives the G-code string, one input the singular string, and more
            // inputs the plural format with the count, so 3 inputs pass 3.
            if (command.dirty) {
                ((TextView)binding.controlType).setText(getContext().getString(R.string.control_type_script));
            } else if (command.getInputs() == null || command.getInputs().isEmpty()) {
                ((TextView)binding.controlType).setText(getContext().getString(R.string.control_type_gcode));
            } else {
                if (command.getInputs().size() == 1) {
                    ((TextView)binding.controlType).setText(getContext().getString(R.string.input_singular));
                } else {
                    ((TextView)binding.controlType).setText(String.format(getContext().getString(R.string.input_plural), command.getInputs().size()));
                }
            }
            ((TextView)binding.commandsLabel).setText(getContext().getString(!command.dirty ? R.string.control_type_commands : R.string.control_type_script));
            ((TextView)binding.commandsText).setText(command.command);

            if (command.getInputs() != null && !command.getInputs().isEmpty()) {
                StringBuilder inputsString = new StringBuilder();
                for (CustomCommandInput inputString : command.getInputs()) {
                    inputsString.append(inputString.name).append('\n');
                }
                // Drops the newline after the last name, so inputs X and Y give "X\nY". The list
                // is non-empty here, so there is always a character to delete.
                inputsString.deleteCharAt(inputsString.length() - 1);
                ((TextView)binding.inputsText).setText(inputsString.toString());
            }

            ((ImageView)binding.expandButton).setOnClickListener(new ExpandClickListener(this, position));

            ((CheckBox)binding.checkBox).setOnCheckedChangeListener(new SelectionChangeListener(this, position));
            ((CheckBox)binding.checkBox).setChecked(checkedStates.get(position));

            // The checkbox listener for this position was installed before setChecked. Any change
            // setChecked fires therefore writes the stored value back to this row, not to the row
            // a recycled view last showed.
            return convertView;
        }
        // Reached only through break bind; the resource name of the missing id goes into the
        // message.
        String resourceName = convertView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
