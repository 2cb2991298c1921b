/*
 * Routes clicks to one of five add-printer fragment actions, chosen by an integer code fixed at
 * construction: 0 flips the presenter's permissionGranted flag and passes the new value to
 * toggleAdvancedOptions, 1 checks camera permission, 2 shows the status dialog, 3 saves the
 * printer, and any other code requests storage permission.
 */
package app.control;

import android.view.View;

import presenter.StartupPresenter;

public final class ActionClickListener implements View.OnClickListener {
   public final int action;
   public final AddPrinterFragment fragment;

   public ActionClickListener(final AddPrinterFragment fragment, final int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(final View v) {
      switch (this.action) {
         case 0: {
            StartupPresenter presenter = this.fragment.presenter;
            // XOR with true negates the flag, so each click alternates between the two states.
            boolean newVisibility = presenter.permissionGranted ^ true;
            presenter.permissionGranted = newVisibility;
            presenter.valid.toggleAdvancedOptions(newVisibility);
            return;
         }
         case 1:
            this.fragment.presenter.checkCameraPermission();
            return;
         case 2:
            this.fragment.statusDialog.show();
            return;
         case 3:
            this.fragment.savePrinter();
            return;
         default:
            this.fragment.presenter.requestStoragePermission();
            return;
      }
   }
}
