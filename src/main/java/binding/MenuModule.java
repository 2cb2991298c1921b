/*
 * Holds the views of one row of the import list as final fields, which the constructor stores
 * without checks.
 */
package binding;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of layout import_control_item (ImportControlAdapter): one server control offered for import,
 * with its check box, name and type, and the expandable part with its commands and inputs.
 */
public final class MenuModule {
    public final LinearLayout rootView;
    public final CheckBox checkBox;
    /**
     * Four TextViews sit side by side in the constructor: commandsLabel, commandsText, controlName
     * and controlType. Mixing up their order still compiles and puts text in the wrong label.
     */
    public final TextView commandsLabel;
    public final TextView commandsText;
    public final TextView controlName;
    public final TextView controlType;
    public final ImageView expandButton;
    public final LinearLayout expandedLayout;
    public final TextView inputsLabel;
    public final TextView inputsText;
    /**
     * rootLayout is a separate parameter from rootView, although both are LinearLayout. The
     * constructor does not require them to be different views or the same one.
     */
    public final LinearLayout rootLayout;

    public MenuModule(LinearLayout rootView, CheckBox checkBox, TextView commandsLabel, TextView commandsText,
            TextView controlName, TextView controlType, ImageView expandButton, LinearLayout expandedLayout,
            TextView inputsLabel, TextView inputsText, LinearLayout rootLayout) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.commandsLabel = commandsLabel;
        this.commandsText = commandsText;
        this.controlName = controlName;
        this.controlType = controlType;
        this.expandButton = expandButton;
        this.expandedLayout = expandedLayout;
        this.inputsLabel = inputsLabel;
        this.inputsText = inputsText;
        this.rootLayout = rootLayout;
    }
}
