package databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Views of layout dialog_import_commands (ImportCommandsDialog): the import and close buttons, the
 * title, the list of controls (also read as listView) and the spinner shown while they load (also
 * read as progressBar).
 */
public final class DialogImportCommandsBinding {
    public final LinearLayout rootView;
    public final Button buttonImport;
    public final ImageView close;
    public final ListView list;
    public final ListView listView;
    public final Toolbar helpToolbar;
    public final ProgressBar progress;
    public final ProgressBar progressBar;
    public final LinearLayout rootLayout;
    public final TextView title;

    public DialogImportCommandsBinding(LinearLayout rootView, Button buttonImport, ImageView close, ListView controlsList,
            Toolbar helpToolbar, ProgressBar progressSpinner, LinearLayout rootLayout, TextView title) {
        this.rootView = rootView;
        this.buttonImport = buttonImport;
        this.close = close;
        this.list = controlsList;
        this.listView = controlsList;
        this.helpToolbar = helpToolbar;
        this.progress = progressSpinner;
        this.progressBar = progressSpinner;
        this.rootLayout = rootLayout;
        this.title = title;
    }
}
