/*
 * Holds the certificate dialog's views as final fields, each set once from a constructor argument
 * and never reassigned. The class finds no views and keeps no state of its own.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of layout dialog_ssl (SslCertDialog): the certificate's file, issuer, subject and expiry,
 * the self-signed notice and the load, discard and OK buttons.
 */
public final class DialogSslBinding {
    public final LinearLayout rootView;
    /**
     * certInfoLayout and selfSignedLayout are containers, held apart from the labels inside them.
     */
    public final LinearLayout certInfoLayout;
    public final Button discardButton;
    public final TextView expiresLabel;
    public final TextView filePathLabel;
    public final TextView issuerLabel;
    public final Button loadCertButton;
    public final Button okButton;
    public final LinearLayout selfSignedLayout;
    public final TextView subjectLabel;

    /**
     * Three buttons and four labels of the same types sit close together in this list, so the call
     * site must keep this order; a swap still compiles.
     */
    public DialogSslBinding(LinearLayout rootView, LinearLayout certInfoLayout, Button discardButton,
            TextView expiresLabel, TextView filePathLabel, TextView issuerLabel, Button loadCertButton,
            Button okButton, LinearLayout selfSignedLayout, TextView subjectLabel) {
        this.rootView = rootView;
        this.certInfoLayout = certInfoLayout;
        this.discardButton = discardButton;
        this.expiresLabel = expiresLabel;
        this.filePathLabel = filePathLabel;
        this.issuerLabel = issuerLabel;
        this.loadCertButton = loadCertButton;
        this.okButton = okButton;
        this.selfSignedLayout = selfSignedLayout;
        this.subjectLabel = subjectLabel;
    }
}
