/*
 * Dialog for viewing, loading and discarding the SSL certificate stored on a Printer, working with
 * an SslDialogPresenter. onCreate builds a DialogSslBinding from the dialog_ssl layout and gives
 * its three buttons SslClickListener actions 0 load, 1 discard and 2 ok. show() asks the presenter
 * to display the stored certificate, and showCertInfo fills the labels from the strings it
 * receives. chooseCertFile opens a document picker when read-storage permission is held and
 * requests the permission otherwise.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.dorberix.octoremote.R;

import app.ui.activity.BaseActivity;
import app.util2.FileUtils;
import app.util2.StoragePermissions;
import databinding.DialogSslBinding;
import model.Printer;
import androidx.core.app.ActivityCompat;
import presenter.SslDialogPresenter;
import androidx.viewbinding.ViewBindings;

public class SslCertDialog extends Dialog {
    /**
     * Holds the Printer in certStore and the update listener; show() and the discard button both
     * go through it.
     */
    public final SslDialogPresenter controller;
    public final Activity activity;
    /**
     * Optional. The discard action notifies it only when it is not null.
     */
    public SslCertDialog.CompletionListener listener;
    /**
     * Null until onCreate, which runs on the first show(). showCertInfo dereferences it.
     */
    public DialogSslBinding binding;

    public SslCertDialog(Activity activity, SslDialogPresenter controller) {
        super(activity, R.style.AlertDialogTheme);
        this.activity = activity;
        this.controller = controller;
    }

    public void chooseCertFile() {
        SslDialogPresenter sslDialogPresenter = this.controller;
        // Uses the presenter's dialog reference, not this, for both the context and the activity.
        if (!StoragePermissions.hasReadStoragePermission(sslDialogPresenter.dialog.getContext())) {
            // The permission request and the picker share request code 31, so the activity
            // receives both results under that code.
            ActivityCompat.requestPermissions(sslDialogPresenter.dialog.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 31);
        } else {
            ((BaseActivity) sslDialogPresenter.dialog.activity).getConnectionService().openDocumentPicker(sslDialogPresenter.dialog.activity, 31);
        }
    }

    public interface CompletionListener {
        void onCertificateChanged();
    }

    public void showSnackbar(int i, Object... objArr) {
        if (getContext() == null) {
            return;
        }
        // The string resource is used as a format pattern, so objArr must match its placeholders
        // or String.format throws.
        String format = String.format(getContext().getString(i), objArr);
        // Anchored to the activity's content view, not the dialog. Duration 0 is
        // Snackbar.LENGTH_LONG.
        Snackbar.make(activity.findViewById(android.R.id.content), format, 0).show();
    }

    /**
     * str is parsed as a URI for the path label; str2, str3 and str4 go to the issuer, subject and
     * expiry labels; z controls the self-signed notice.
     */
    public void showCertInfo(String str, String str2, String str3, String str4, boolean z) {
        int i = 0;
        if (((TextView) binding.filePathLabel) == null) {
            return;
        }
        // A null str shows the no-certificate text and hides the details (8 is View.GONE).
        // Otherwise the file path is resolved from the URI and the details are made visible (0 is
        // View.VISIBLE).
        if (str == null) {
            ((TextView) binding.filePathLabel).setText(R.string.no_cert_loaded);
            ((LinearLayout) binding.certInfoLayout).setVisibility(8);
        } else {
            ((TextView) binding.filePathLabel).setText(FileUtils.getFilePath(getContext(), Uri.parse(str)));
            ((LinearLayout) binding.certInfoLayout).setVisibility(0);
            ((TextView) binding.issuerLabel).setText(str2);
            ((TextView) binding.subjectLabel).setText(str3);
            binding.expiresLabel.setText(str4);
        }
        LinearLayout linearLayout = (LinearLayout) binding.selfSignedLayout;
        // The self-signed notice depends only on z, whether or not a certificate is shown.
        // Example: str null with z true still shows it.
        if (!z) {
            i = 8;
        }
        linearLayout.setVisibility(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.manage_ssl_cert);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ssl, null, false);
        // Same missing-view pattern: missingId names the view being looked up, so the error
        // reports the first one that is absent.
        int missingId = R.id.cert_info_layout;
        LinearLayout certInfoLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.cert_info_layout);
        if (certInfoLayout != null) {
            missingId = R.id.discard_button;
            Button discardButton = (Button) ViewBindings.findChildViewById(view, R.id.discard_button);
            if (discardButton != null) {
                missingId = R.id.expires_label;
                TextView expiresLabel = (TextView) ViewBindings.findChildViewById(view, R.id.expires_label);
                if (expiresLabel != null) {
                    missingId = R.id.file_path_label;
                    TextView filePathLabel = (TextView) ViewBindings.findChildViewById(view, R.id.file_path_label);
                    if (filePathLabel != null) {
                        missingId = R.id.issuer_label;
                        TextView issuerLabel = (TextView) ViewBindings.findChildViewById(view, R.id.issuer_label);
                        if (issuerLabel != null) {
                            missingId = R.id.load_cert_button;
                            Button loadCertButton = (Button) ViewBindings.findChildViewById(view, R.id.load_cert_button);
                            if (loadCertButton != null) {
                                missingId = R.id.ok_button;
                                Button okButton = (Button) ViewBindings.findChildViewById(view, R.id.ok_button);
                                if (okButton != null) {
                                    missingId = R.id.self_signed_layout;
                                    LinearLayout selfSignedLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.self_signed_layout);
                                    if (selfSignedLayout != null) {
                                        missingId = R.id.subject_label;
                                        TextView subjectLabel = (TextView) ViewBindings.findChildViewById(view, R.id.subject_label);
                                        if (subjectLabel != null) {
                                            LinearLayout root = (LinearLayout) view;
                                            binding = new DialogSslBinding(root, certInfoLayout, discardButton, expiresLabel,
                                                    filePathLabel, issuerLabel, loadCertButton, okButton, selfSignedLayout, subjectLabel);
                                            setContentView(root);
                                            ((Button) binding.loadCertButton).setOnClickListener(new SslClickListener(this, 0));
                                            ((Button) binding.discardButton).setOnClickListener(new SslClickListener(this, 1));
                                            ((Button) binding.okButton).setOnClickListener(new SslClickListener(this, 2));
                                            // Returning here skips the missing-view error below.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first use, so the binding exists before the presenter
        // fills the labels.
        super.show();
        Log.d("SslDialog", "Show called");
        SslDialogPresenter presenter = this.controller;
        Printer printer = presenter.certStore;
        // A certificate is loaded only when it is flagged self-signed and a URI string is stored.
        // Otherwise both arguments are null.
        if (printer.certificateIsSelfSigned && printer.sslCertificate != null) {
            Uri uri = Uri.parse(printer.sslCertificate);
            presenter.showCertificate(uri, presenter.loadCertificate(uri));
            return;
        }
        presenter.showCertificate(null, null);
    }
}
