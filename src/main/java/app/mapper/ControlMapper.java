/*
 * Flattens a tree of custom controls into a list of CustomCommand objects, each carrying its
 * inputs. mapControls sends every top-level control through collectControls, which recurses down
 * to the leaves and maps each one with mapControl. It then numbers commands and inputs from a
 * single timestamp so that each input points back to its command.
 */
package app.mapper;

import com.dorberix.octoremote.entity.control.CustomControlEntityInput;
import com.dorberix.octoremote.entity.control.CustomControlsEntity;

import entity.CustomCommand;
import entity.CustomCommandInput;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ControlMapper {
    public final void collectControls(List<CustomCommand> commands, CustomControlsEntity.Control ctrl) {
        // Only leaves are mapped: a control with children contributes just its descendants, never
        // itself, and a leaf with no command, commands or script is dropped.
        if (ctrl.children == null || ctrl.children.isEmpty()) {
            if (mapControl(ctrl) != null) {
                commands.add(mapControl(ctrl));
            }
        } else {
            for (CustomControlsEntity.Control child : ctrl.children) {
                collectControls(commands, child);
            }
        }
    }

    public List<CustomCommand> mapControls(CustomControlsEntity controls) {
        List<CustomCommand> customCommands = new ArrayList<>();
        if (controls != null && controls.controls != null && !controls.controls.isEmpty()) {
            for (CustomControlsEntity.Control ctrl : controls.controls) {
                collectControls(customCommands, ctrl);
            }
            // All ids derive from one clock reading: command i gets startTime + i, so startTime
            // 5000 gives 5000, 5001, 5002 for three commands.
            long startTime = new Date().getTime();
            for (int i = 0; i < customCommands.size(); i++) {
                CustomCommand cmd = customCommands.get(i);
                cmd.entityId = startTime + i;
                if (cmd.getInputs() != null && !cmd.getInputs().isEmpty()) {
                    for (int j = 0; j < cmd.getInputs().size(); j++) {
                        CustomCommandInput inputs = cmd.getInputs().get(j);
                        // Input j of command i gets startTime - 1000*i + j, e.g. command 2, input
                        // 1 with startTime 5000 gives 3001; customCommandId repeats the command's
                        // entityId to link the two.
                        inputs.id = startTime - i * 1000L + j;
                        inputs.customCommandId = startTime + i;
                    }
                }
            }
        }
        return customCommands;
    }

    public final CustomCommand mapControl(CustomControlsEntity.Control control) {
        CustomCommand command = new CustomCommand(0L, control.name, null);
        // A script takes precedence over command, and a single command over the commands list;
        // only the script path marks the command dirty.
        if (control.command == null && control.commands == null && control.script == null) {
            return null;
        } else if (control.script == null) {
            if (control.command != null) {
                command.command = control.command;
            } else if (!control.commands.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String sub : control.commands) {
                    sb.append(sub).append('\n');
                }
                // Every line is followed by a newline and the last one removed, so ["G28", "G1
                // Z10"] becomes "G28\nG1 Z10"; the isEmpty check keeps deleteCharAt away from an
                // empty builder.
                sb.deleteCharAt(sb.length() - 1);
                command.command = sb.toString();
            }
        } else {
            command.command = control.script;
            command.dirty = true;
        }
        if (control.input != null && !control.input.isEmpty()) {
            for (CustomControlEntityInput customInput : control.input) {
                // Null input entries are skipped; for the others, slider max, min and step are
                // copied only when the input defines a slider.
                CustomCommandInput input = customInput == null
                        ? null
                        :  new CustomCommandInput(customInput.name, customInput.parameter, customInput.defaultValue);
                if (customInput != null && customInput.slider != null) {
                    input.slider = true;
                    input.sliderMax = customInput.slider.max;
                    input.sliderMin = customInput.slider.min;
                    input.sliderStep = customInput.slider.step;
                }
                if (input != null) {
                    command.getInputs().add(input);
                }
            }
        }
        return command;
    }
}
