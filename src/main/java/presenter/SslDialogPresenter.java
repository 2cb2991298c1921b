/*
 * Turns a picked certificate URI into an X509Certificate and shows its details in the dialog. The
 * dialog field must be set before either method runs, because both read its context.
 * loadCertificate reports a failed load as a snackbar and returns null, and showCertificate
 * accepts that null and clears the dialog's fields.
 */
package presenter;

import android.net.Uri;
import android.util.Log;

import com.dorberix.octoremote.R;
import app.dialogs.SslCertDialog;
import app.task.SessionSaveTask;
import app.util2.FileUtils;
import model.Printer;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class SslDialogPresenter {
  private static final String TAG = "SslDialogPresenter";

  public SessionSaveTask listener;

  public Printer certStore;

  public SslCertDialog dialog;

  public SslDialogPresenter(final SessionSaveTask sessionManager) {
    listener = sessionManager;
  }

  /**
   * Both failure paths show a snackbar and return null, so the result can go straight to
   * showCertificate.
   */
  public final X509Certificate loadCertificate(final Uri certUri) {
    X509Certificate result;
    try {
      result = FileUtils.loadCertificate(dialog.getContext(), certUri);
    } catch (IOException e) {
      Log.e(TAG, "Certificate file could not be loaded");
      dialog.showSnackbar(R.string.ssl_io_exception);
      result = null;
    } catch (CertificateException e) {
      Log.e(TAG, "File was not a valid X509 Certificate");
      dialog.showSnackbar(R.string.ssl_cert_exception);
      result = null;
    }
    return result;
  }

  public final void showCertificate(Uri certUri, X509Certificate cert) {
    if(cert == null) {
      dialog.showCertInfo(null, null, null, null, false);
    } else {
      // The last argument is true only when the issuer and subject names are equal, which marks a
      // self-signed certificate.
      dialog.showCertInfo(FileUtils.getFilePath(dialog.getContext(), certUri),
                          cert.getIssuerDN().toString(),
                          cert.getSubjectDN().toString(),
                          cert.getNotAfter().toString(),
                          cert.getIssuerDN() != null && cert.getIssuerDN().equals(cert.getSubjectDN()));
    }
  }
}
