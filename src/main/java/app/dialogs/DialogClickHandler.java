/*
 * One click listener serves four screens. Each constructor records its target and a fixed type
 * code, and onClick switches on that code and casts the target back to the matching class. Types 0
 * and 1 open a help web page through the hosting BaseActivity's connection service, type 2 closes
 * the QR scanner, and type 3 opens the command editor.
 */
package app.dialogs;

import android.view.View;

import app.control.EditControlsFragment;
import app.ui.activity.BaseActivity;

/*
 * Click handler shared by several dialogs and fragments; the type selects
 * which action is run for the target it was created with.
 */
public final class DialogClickHandler implements View.OnClickListener {
    public final Object target;
    /**
     * Only the constructors set this, and it must match the class of target or the cast in onClick
     * throws. Any value other than 0, 1 or 2 takes the editor branch.
     */
    public final int type;

    public DialogClickHandler(EditControlsFragment editControlsFragment) {
        this.type = 3;
        this.target = editControlsFragment;
    }

    public DialogClickHandler(HelpDialog.OctoEverywhereTabFragment target) {
        this.type = 0;
        this.target = target;
    }

    public DialogClickHandler(HelpDialog.RemoteHelpTabFragment blogLabel) {
        this.type = 1;
        this.target = blogLabel;
    }

    public DialogClickHandler(QrScanDialog qrScanDialog) {
        this.type = 2;
        this.target = qrScanDialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        if (i == 0) {
            // The cast needs the fragment to be attached to a BaseActivity. Once detached,
            // getActivity() returns null and this line fails.
            HelpDialog.OctoEverywhereTabFragment fragment = (HelpDialog.OctoEverywhereTabFragment) this.target;
            ((BaseActivity) fragment.getActivity()).getConnectionService().openUrl(fragment.getContext(), "https://octoeverywhere.com/appsetup?source=octoremote");
        } else if (i == 1) {
            HelpDialog.RemoteHelpTabFragment fragment = (HelpDialog.RemoteHelpTabFragment) this.target;
            ((BaseActivity) fragment.getActivity()).getConnectionService().openUrl(fragment.getContext(), "https://octoprint.org/blog/2018/09/03/safe-remote-access/#advanced-access");
        } else if (i == 2) {
            QrScanDialog qrScanDialog = (QrScanDialog) this.target;
            qrScanDialog.dismiss();
        } else {
            EditControlsFragment editControlsFragment = (EditControlsFragment) this.target;
            editControlsFragment.showCommandEditor(null);
        }
    }
}
