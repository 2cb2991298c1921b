/*
 * Full-screen dialog that lists commands for import. onCreate inflates the layout, checks each
 * required view in turn, stores them in a DialogImportCommandsBinding, and wires the close and
 * import buttons to ImportClickListener with actions 0 and 1. ImportClickListener reads commands
 * and commandAdapter by matching index and treats a null commands list as nothing to import.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import android.app.Fragment;

import app.files.ImportControlAdapter;
import entity.CustomCommand;
import androidx.viewbinding.ViewBindings;
import databinding.DialogImportCommandsBinding;

import com.dorberix.octoremote.R;

import java.util.List;

public class ImportCommandsDialog extends Dialog {

    /*
    The fragment that started the dialog
     */
    public final Fragment owner;
    /*
    The binding that contains references to views.
     */
    public DialogImportCommandsBinding binding;
    /*
    A List of initial detected controls
     */
    public List<CustomCommand> commands;
    /*
    The adapter that holds which commands are checked
     */
    public ImportControlAdapter commandAdapter;
    public String title;

    /**
     * Builds a new dialog with the given context and fragment owner
     * @param context the current context, used to build the dialog.
     * @param owner the fragment that started the dialog.
     */
    public ImportCommandsDialog(Context context, Fragment owner) {
        super(context, R.style.DialogFullscreen);

        this.owner = owner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set, or it throws, so it runs ahead
        // of inflation and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_import_commands, null, false);
        // missingId names the view being looked up, so the exception reports the first one that is
        // absent.
        int missingId = R.id.button_import;
        Button importButton = (Button) ViewBindings.findChildViewById(view, R.id.button_import);
        if (importButton != null) {
            missingId = R.id.close;
            ImageView closeButton = (ImageView) ViewBindings.findChildViewById(view, R.id.close);
            if (closeButton != null) {
                missingId = R.id.controls_list;
                ListView controlsList = (ListView) ViewBindings.findChildViewById(view, R.id.controls_list);
                if (controlsList != null) {
                    missingId = R.id.help_toolbar;
                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.help_toolbar);
                    if (toolbar != null) {
                        missingId = R.id.progress_spinner;
                        ProgressBar progressSpinner = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress_spinner);
                        if (progressSpinner != null) {
                            LinearLayout root = (LinearLayout) view;
                            // The title lookup is checked last. Its ID goes into missingId only
                            // after it fails, so the error message still names it.
                            TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.title);
                            if (titleView != null) {
                                // root fills two of the binding's constructor slots.
                                this.binding = new DialogImportCommandsBinding(root, importButton, closeButton, controlsList,
                                        toolbar, progressSpinner, root, titleView);
                                setContentView(root);
                                // Action 0 closes and discards the list; action 1 imports the
                                // checked commands.
                                this.binding.close.setOnClickListener(new ImportClickListener(this,0));
                                this.binding.buttonImport.setOnClickListener(new ImportClickListener(this,1));
                                return;
                            }
                            missingId = R.id.title;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The dialog then has no content view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
