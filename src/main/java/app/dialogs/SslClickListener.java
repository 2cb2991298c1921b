/*
 * Maps each SSL dialog button to an action code: 0 picks a certificate file, 1 discards the stored
 * certificate, and any other code just closes the dialog.
 */
package app.dialogs;

import android.view.View;

import app.control.PrinterSettingsFragment;
import model.Printer;
import presenter.SslDialogPresenter;

/*
 * Listens for clicks on the buttons of the SSL dialog.
 */
public final class SslClickListener implements View.OnClickListener {
    public final SslCertDialog dialog;
    public final int action;

    public SslClickListener(SslCertDialog sslCertDialog, int i) {
        this.action = i;
        this.dialog = sslCertDialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            this.dialog.chooseCertFile();
        } else if (i == 1) {
            SslCertDialog sslCertDialog = this.dialog;
            SslDialogPresenter sslDialogPresenter = sslCertDialog.controller;
            Printer printer = sslDialogPresenter.certStore;
            // Clearing both fields leaves the printer with no certificate. The presenter's
            // listener gets the updated printer before the dialog closes.
            printer.sslCertificate = null;
            printer.certificateIsSelfSigned = false;
            sslDialogPresenter.listener.update(null, printer);
            SslCertDialog.CompletionListener completionListener = sslCertDialog.listener;
            // A non-null completion listener must be a
            // PrinterSettingsFragment.CertificateSummaryUpdater, or the cast below throws.
            if (completionListener != null) {
                ((PrinterSettingsFragment.CertificateSummaryUpdater) completionListener).onCertificateChanged();
            }
            sslCertDialog.dismiss();
        } else {
            this.dialog.dismiss();
        }
    }
}
