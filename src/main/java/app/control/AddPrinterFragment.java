/*
 * Builds the add-printer form, wires its listeners, and turns the entered values into a Printer
 * that is validated and then handed to the presenter's repository. onCreate runs the app
 * component's inject call on this fragment. The fragment lifecycle calls that before onCreateView,
 * which dereferences presenter and registers this fragment as presenter.valid, so savePrinter's
 * error messages land in this fragment's own input layouts. A picked icon arrives through
 * onActivityResult and is kept in iconUri until savePrinter copies it onto the Printer. Inside
 * AddPrinterActivity the form keeps its own save button; in any other host it hides that button,
 * and setSaveButtonEnabled also drives the welcome screen's button.
 */
package app.control;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.AddPrinterActivity;
import com.dorberix.octoremote.view.activity.WelcomeActivity;

import model.Printer;
import androidx.viewbinding.ViewBindings;
import app.intent.IntentHelper;
import presenter.StartupPresenter;
import app.util2.FileUtils;
import app.ui.util.FormatUtils;
import app.dialogs.HelpDialog;
import app.dialogs.QrScanDialog;
import databinding.AddPrinterBinding;

import java.util.Date;

public class AddPrinterFragment extends Fragment {
    public static final int NO_FLAGS = 0;

    /**
     * Holds every view looked up in onCreateView and stays null until that method succeeds, so any
     * method that touches the form needs the view to have been created first.
     */
    public AddPrinterBinding binding;
    /**
     * onCreateView and savePrinter use this without a null check; onRequestPermissionsResult is
     * the only place that tests it for null.
     */
    public StartupPresenter presenter;
    public IntentHelper intentHelper;

    public HelpDialog statusDialog;
    public QrScanDialog loadingDialog;

    public boolean advancedOpen = false;

    /**
     * Stays null until onActivityResult decodes a picked image. A later failed decode leaves the
     * previous value in place, and savePrinter copies it onto the Printer only when it is
     * non-null.
     */
    public String iconUri = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_add_printer, container, false);
        // i always holds the ID being looked up. When any lookup returns null, control falls out
        // of the nested ifs to the throw at the end, which then names exactly that missing view.
        // Each lookup is reached only if all earlier ones succeeded.
        int i = R.id.add_printer_button;
        Button addPrinterButton = (Button) ViewBindings.findChildViewById(view, R.id.add_printer_button);
        if (addPrinterButton != null) {
            i = R.id.add_printer_root;
            LinearLayout addPrinterRoot = (LinearLayout) ViewBindings.findChildViewById(view, R.id.add_printer_root);
            if (addPrinterRoot != null) {
                i = R.id.advanced_options_arrow;
                ImageView advancedOptionsArrow = (ImageView) ViewBindings.findChildViewById(view, R.id.advanced_options_arrow);
                if (advancedOptionsArrow != null) {
                    i = R.id.advanced_options_header;
                    LinearLayout advancedOptionsHeader = (LinearLayout) ViewBindings.findChildViewById(view, R.id.advanced_options_header);
                    if (advancedOptionsHeader != null) {
                        i = R.id.advanced_options_layout;
                        LinearLayout advancedOptionsLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.advanced_options_layout);
                        if (advancedOptionsLayout != null) {
                            i = R.id.api_edit_text;
                            TextInputEditText apiEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.api_edit_text);
                            if (apiEditText != null) {
                                i = R.id.api_layout;
                                TextInputLayout apiLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.api_layout);
                                if (apiLayout != null) {
                                    i = R.id.auth_layout;
                                    LinearLayout authLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.auth_layout);
                                    if (authLayout != null) {
                                        i = R.id.bottom_pad;
                                        LinearLayout bottomPad = (LinearLayout) ViewBindings.findChildViewById(view, R.id.bottom_pad);
                                        if (bottomPad != null) {
                                            i = R.id.help_button;
                                            Button helpButton = (Button) ViewBindings.findChildViewById(view, R.id.help_button);
                                            if (helpButton != null) {
                                                i = R.id.name_edit_text;
                                                TextInputEditText nameEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.name_edit_text);
                                                if (nameEditText != null) {
                                                    i = R.id.name_layout;
                                                    TextInputLayout nameLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.name_layout);
                                                    if (nameLayout != null) {
                                                        i = R.id.password_edit_text;
                                                        TextInputEditText passwordEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.password_edit_text);
                                                        if (passwordEditText != null) {
                                                            i = R.id.password_layout;
                                                            TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.password_layout);
                                                            if (passwordLayout != null) {
                                                                i = R.id.port_edit_text;
                                                                TextInputEditText portEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.port_edit_text);
                                                                if (portEditText != null) {
                                                                    i = R.id.port_layout;
                                                                    TextInputLayout portLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.port_layout);
                                                                    if (portLayout != null) {
                                                                        i = R.id.printer_image;
                                                                        ShapeableImageView printerImage = (ShapeableImageView) ViewBindings.findChildViewById(view, R.id.printer_image);
                                                                        if (printerImage != null) {
                                                                            i = R.id.printer_image_layout;
                                                                            RelativeLayout printerImageLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.printer_image_layout);
                                                                            if (printerImageLayout != null) {
                                                                                i = R.id.qr_button;
                                                                                ImageView qrButton = (ImageView) ViewBindings.findChildViewById(view, R.id.qr_button);
                                                                                if (qrButton != null) {
                                                                                    i = R.id.title;
                                                                                    TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.title);
                                                                                    if (title != null) {
                                                                                        i = R.id.url_edit_text;
                                                                                        TextInputEditText urlEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.url_edit_text);
                                                                                        if (urlEditText != null) {
                                                                                            i = R.id.url_layout;
                                                                                            TextInputLayout urlLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.url_layout);
                                                                                            if (urlLayout != null) {
                                                                                                i = R.id.use_auth_switch;
                                                                                                SwitchMaterial useAuth = (SwitchMaterial) ViewBindings.findChildViewById(view, R.id.use_auth_switch);
                                                                                                if (useAuth != null) {
                                                                                                    i = R.id.use_webcam;
                                                                                                    SwitchMaterial useWebcam = (SwitchMaterial) ViewBindings.findChildViewById(view, R.id.use_webcam);
                                                                                                    if (useWebcam != null) {
                                                                                                        i = R.id.user_id_edit_text;
                                                                                                        TextInputEditText userIdEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.user_id_edit_text);
                                                                                                        if (userIdEditText != null) {
                                                                                                            i = R.id.user_id_layout;
                                                                                                            TextInputLayout userIdLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.user_id_layout);
                                                                                                            if (userIdLayout != null) {
                                                                                                                i = R.id.user_name_edit_text;
                                                                                                                TextInputEditText userNameEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.user_name_edit_text);
                                                                                                                if (userNameEditText != null) {
                                                                                                                    i = R.id.user_name_layout;
                                                                                                                    TextInputLayout usernameLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.user_name_layout);
                                                                                                                    if (usernameLayout != null) {
                                                                                                                        i = R.id.webcam_aspect;
                                                                                                                        Spinner webcamAspect = (Spinner) ViewBindings.findChildViewById(view, R.id.webcam_aspect);
                                                                                                                        if (webcamAspect != null) {
                                                                                                                            i = R.id.webcam_layout;
                                                                                                                            LinearLayout webcamLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.webcam_layout);
                                                                                                                            if (webcamLayout != null) {
                                                                                                                                i = R.id.webcam_path_edit_text;
                                                                                                                                TextInputEditText webcamPathEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.webcam_path_edit_text);
                                                                                                                                if (webcamPathEditText != null) {
                                                                                                                                    i = R.id.webcam_path_layout;
                                                                                                                                    TextInputLayout webcamPathLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.webcam_path_layout);
                                                                                                                                    if (webcamPathLayout != null) {
                                                                                                                                        i = R.id.websocket_edit_text;
                                                                                                                                        TextInputEditText websocketEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.websocket_edit_text);
                                                                                                                                        if (websocketEditText != null) {
                                                                                                                                            i = R.id.websocket_layout;
                                                                                                                                            TextInputLayout websocketLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.websocket_layout);
                                                                                                                                            if (websocketLayout != null) {
                                                                                                                                                // The inflated view is itself the layout root and is
                                                                                                                                                // cast to LinearLayout; a root of another type would
                                                                                                                                                // throw ClassCastException here.
                                                                                                                                                LinearLayout root = (LinearLayout) view;
                                                                                                                                                // Captures all looked-up views at once, so later
                                                                                                                                                // code reaches them through binding fields instead
                                                                                                                                                // of repeating the lookups.
                                                                                                                                                this.binding = new AddPrinterBinding(root, addPrinterButton, addPrinterRoot, advancedOptionsArrow, advancedOptionsHeader, advancedOptionsLayout, apiEditText, apiLayout, authLayout, bottomPad, helpButton, nameEditText, nameLayout, passwordEditText, passwordLayout, portEditText, portLayout, printerImage, printerImageLayout, qrButton, title, urlEditText, urlLayout, useAuth, useWebcam, userIdEditText, userIdLayout, userNameEditText, usernameLayout, webcamAspect, webcamLayout, webcamPathEditText, webcamPathLayout, websocketEditText, websocketLayout);

                                                                                                                                                StartupPresenter presenter = this.presenter;
                                                                                                                                                // Gives the presenter a back-reference to this
                                                                                                                                                // fragment. savePrinter sets every validation error
                                                                                                                                                // and re-enables the button through presenter.valid,
                                                                                                                                                // so without this line those calls would reach
                                                                                                                                                // whichever fragment was registered earlier, or
                                                                                                                                                // null.
                                                                                                                                                presenter.valid = this;

                                                                                                                                                // Both dialogs are built against the current
                                                                                                                                                // activity. The QR dialog reports its errors to the
                                                                                                                                                // presenter and records the activity as its owner.
                                                                                                                                                this.loadingDialog = new QrScanDialog(getActivity());
                                                                                                                                                this.loadingDialog.errorHandler = presenter;
                                                                                                                                                this.loadingDialog.setOwnerActivity(getActivity());
                                                                                                                                                this.statusDialog = new HelpDialog(getActivity());

                                                                                                                                                // One listener class serves all five clickable
                                                                                                                                                // areas, and the integer passed with each instance
                                                                                                                                                // selects the action it performs, so these numbers
                                                                                                                                                // must stay matched to that class.
                                                                                                                                                this.binding.advancedOptionsHeader.setOnClickListener(new ActionClickListener(this, 0));
                                                                                                                                                this.binding.qrButton.setOnClickListener(new ActionClickListener(this, 1));
                                                                                                                                                this.binding.helpButton.setOnClickListener(new ActionClickListener(this, 2));
                                                                                                                                                this.binding.addPrinterButton.setOnClickListener(new ActionClickListener(this, 3));
                                                                                                                                                this.binding.printerImageLayout.setOnClickListener(new ActionClickListener(this, 4));

                                                                                                                                                // Each of these watchers turns off the error on its
                                                                                                                                                // layout as soon as the user edits the matching
                                                                                                                                                // field, which clears a message left there by
                                                                                                                                                // savePrinter.
                                                                                                                                                this.binding.nameEditText.addTextChangedListener(new ErrorClearingWatcher(this.binding.nameLayout));
                                                                                                                                                this.binding.apiEditText.addTextChangedListener(new ErrorClearingWatcher(this.binding.apiLayout));
                                                                                                                                                this.binding.userNameEditText.addTextChangedListener(new ErrorClearingWatcher(this.binding.userNameLayout));
                                                                                                                                                this.binding.passwordEditText.addTextChangedListener(new ErrorClearingWatcher(this.binding.passwordLayout));
                                                                                                                                                this.binding.websocketEditText.addTextChangedListener(new ErrorClearingWatcher(this.binding.websocketLayout));
                                                                                                                                                // The URL and webcam path fields use watcher classes
                                                                                                                                                // that also receive this fragment, rather than the
                                                                                                                                                // plain error-clearing watcher.
                                                                                                                                                this.binding.urlEditText.addTextChangedListener(new FragmentTextWatcher(this, this.binding.urlLayout));
                                                                                                                                                this.binding.webcamPathEditText.addTextChangedListener(new FragmentWatcher(this));
                                                                                                                                                // Both switches share one listener class, told apart
                                                                                                                                                // by index 0 for authentication and 1 for the
                                                                                                                                                // webcam.
                                                                                                                                                this.binding.useAuthSwitch.setOnCheckedChangeListener(new VisibilityToggleListener(this, 0));
                                                                                                                                                this.binding.useWebcam.setOnCheckedChangeListener(new VisibilityToggleListener(this, 1));

                                                                                                                                                // Inside AddPrinterActivity the fragment keeps its
                                                                                                                                                // own save button but drops its title and bottom
                                                                                                                                                // padding. In any other host its save button is
                                                                                                                                                // hidden, and in WelcomeActivity
                                                                                                                                                // setSaveButtonEnabled drives that activity's button
                                                                                                                                                // instead.
                                                                                                                                                if (getActivity() instanceof AddPrinterActivity) {
                                                                                                                                                    this.binding.title.setVisibility(View.GONE);
                                                                                                                                                    this.binding.bottomPad.setVisibility(View.GONE);
                                                                                                                                                } else {
                                                                                                                                                    this.binding.addPrinterButton.setVisibility(View.GONE);
                                                                                                                                                }

                                                                                                                                                return root;
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null. getResourceName turns the ID left in i
        // into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(i));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the component's inject call on this fragment; the lifecycle places this before
        // onCreateView, which relies on presenter being set.
        App.from(getActivity()).appComponent.inject(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three conditions must hold. A cancelled pick, which does not return RESULT_OK, goes
        // to the else branch and also shows the file URI error.
        if (data != null && data.getData() != null && resultCode == Activity.RESULT_OK) {
            // URI of the chosen printer icon
            String iconUri = data.getData().toString();
            // Decoding happens before any state changes, so a null bitmap leaves both the preview
            // and iconUri as they were, and the failure is only logged.
            Bitmap bitmap = FileUtils.getBitmapFromUri(getContext(), iconUri, true);
            if (bitmap != null) {
                this.binding.printerImage.setImageBitmap(bitmap);
                this.iconUri = iconUri;
                // CENTER_CROP scales the picked image to fill the frame, cropping the overflow
                // rather than stretching the image.
                this.binding.printerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                Log.e("AddPrinterFragment", "Failed to load printer icon image");
            }
        } else {
            showMessage(getString(R.string.error_file_uri));
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is inspected. An empty array, which Android delivers when
        // the request is interrupted, is treated the same as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Code 40 goes with the camera messages and the presenter's camera check. Without a
            // presenter the grant is only acknowledged with a snackbar, and only while the
            // fragment is attached, because showMessage needs its view.
            if (requestCode == 40) {
                if (this.presenter == null) {
                    if (isAdded()) {
                        showMessage(getString(R.string.camera_permission_granted));
                    }
                } else {
                    this.presenter.checkCameraPermission();
                }
            } else if (requestCode == 30) {
                // Code 30 passes the grant on to the presenter's storage request.
                this.presenter.requestStoragePermission();
            }
        } else if (isAdded()) {
            if (requestCode == 40) {
                showMessage(getString(R.string.requires_permission_camera));
            } else if (requestCode == 30) {
                showMessage(getString(R.string.requires_permission_storage));
            }
        }
    }



    /**
     * Turns off the error on one TextInputLayout whenever that field's text changes. It keeps no
     * state besides the layout, so each field gets its own instance.
     */
    public static class ErrorClearingWatcher implements TextWatcher {

        public final TextInputLayout errorLayout;

        public ErrorClearingWatcher(TextInputLayout errorLayout) {
            this.errorLayout = errorLayout;
        }

        @Override
        public void afterTextChanged(Editable editable) {} // Unused

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {} // Unused

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Disabling the error also hides its message, so a field flagged by savePrinter loses
            // the warning on the first keystroke.
            errorLayout.setErrorEnabled(false);
        }

    }

    /**
     * Keeps the fragment's button and, in WelcomeActivity, the activity's button in the same
     * state. In that host onCreateView hides the fragment's button, so the activity's button is
     * the one the user actually sees.
     */
    public final void setSaveButtonEnabled(boolean enabled) {
        binding.addPrinterButton.setEnabled(enabled);

        if (getActivity() instanceof WelcomeActivity) {
            // Also toggle the welcome screen's button
            ((WelcomeActivity) getActivity()).binding.addPrinterButton.setEnabled(enabled);
        }
    }

    public void savePrinter() {
        // Disabled before any other work so a further tap cannot start a second save. Within this
        // method, only the validation-failure branch turns it back on.
        this.setSaveButtonEnabled(false);

        String urlAddress = this.binding.urlEditText.getText().toString();
        String port = this.binding.portEditText.getText().toString();

        // prependScheme returns a mutable builder, so the trailing slash and the port can be
        // edited in place before the URL string is fixed.
        StringBuilder urlBuilder = FormatUtils.prependScheme(urlAddress, false);

        // True only when the last character is a slash, and only that one slash is removed, so a
        // builder ending in "host//" keeps "host/". Removing it before the port is appended turns
        // "host/" with port 5000 into "host:5000" rather than "host/:5000".
        if (urlBuilder.lastIndexOf("/") == urlBuilder.length() - 1) {
            // Remove the trailing '/'
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }

        // An empty port field adds nothing. Any other text, including spaces, is appended after a
        // colon.
        if (port.length() > 0) {
            urlBuilder.append(":").append(port);
        }

        String url = urlBuilder.toString();

        // The name is kept exactly as typed, while the key, user ID and websocket path are
        // trimmed, so whitespace-only input becomes empty only for those three.
        String name = this.binding.nameEditText.getText().toString();
        String api = this.binding.apiEditText.getText().toString().trim();
        String userId = this.binding.userIdEditText.getText().toString().trim();
        String websocketPath = this.binding.websocketEditText.getText().toString().trim();

        // Passes the current time in milliseconds as the first constructor argument, so two saves
        // in the same millisecond would pass the same value.
        Printer printer = new Printer(new Date().getTime(), name, url, api, userId, websocketPath);

        // Credentials are copied only when the switch is on. With it off, the Printer keeps
        // whatever its constructor set, and the auth checks below are skipped.
        if (this.binding.useAuthSwitch.isChecked()) {
            String username = this.binding.userNameEditText.getText().toString();
            String password = this.binding.passwordEditText.getText().toString();
            printer.useAuthentication = true;
            printer.userName = username;
            printer.password = password;
        }

        // The webcam path goes through prependScheme even when the webcam switch is off, and both
        // the path and the aspect are stored either way. Only webcamEnabled reflects the switch.
        String webcamUrl = this.binding.webcamPathEditText.getText().toString();
        webcamUrl = FormatUtils.prependScheme(webcamUrl, false).toString();
        String orientation = this.binding.webcamAspect.getSelectedItem().toString();

        printer.webcamEnabled = true;
        printer.webcamPath = webcamUrl;
        printer.webcamAspectRatio = orientation;

        if (!this.binding.useWebcam.isChecked()) {
            printer.webcamEnabled = false;
        }

        if (this.iconUri != null) {
            printer.imageResource = this.iconUri;
        }

        // The save decision at the end reads presenter.nameValid, so it is reset to true before
        // the checks; this method itself never sets it to false.
        presenter.nameValid = true;

        // Every check runs regardless of earlier failures, so all invalid fields show their errors
        // in a single pass. The errors are set through presenter.valid, which onCreateView made
        // this fragment.
        if (!presenter.checkNotEmpty(printer.name)) {
            presenter.valid.binding.nameLayout.setError(presenter.valid.getString(R.string.invalid_name));
        }

        String urlPath = printer.url.replace("http:/", ""); // Remove the scheme prefix
        if (!presenter.checkNotEmpty(urlPath)) {
            presenter.valid.binding.urlLayout.setError(presenter.valid.getString(R.string.invalid_url));
        }

        if (!presenter.checkNotEmpty(printer.apiKey)) {
            presenter.valid.binding.apiLayout.setError(presenter.valid.getString(R.string.invalid_api));
        }

        if (!presenter.checkNotEmpty(printer.webSocketPath)) {
            presenter.valid.binding.websocketLayout.setError(presenter.valid.getString(R.string.invalid_path));
        }

        // The webcam path is required only when the webcam switch is on.
        if (printer.webcamEnabled) {
            if (!presenter.checkNotEmpty(printer.webcamPath)) {
                presenter.valid.binding.webcamPathLayout.setError(presenter.valid.getString(R.string.invalid_path));
            }
        }

        // An auth error would be hidden inside the collapsed advanced section, so each failing
        // check also opens that section and shows the auth layout before setting its error.
        if (printer.useAuthentication) {
            if (!presenter.checkNotEmpty(printer.userName)) {
                presenter.valid.toggleAdvancedOptions(true);
                presenter.valid.binding.authLayout.setVisibility(View.VISIBLE);
                presenter.valid.binding.userNameLayout.setError(presenter.valid.getString(R.string.invalid_username));
            }

            if (!presenter.checkNotEmpty(printer.password)) {
                presenter.valid.toggleAdvancedOptions(true);
                presenter.valid.binding.authLayout.setVisibility(View.VISIBLE);
                presenter.valid.binding.passwordLayout.setError(presenter.valid.getString(R.string.invalid_password));
            }
        }

        // Save only when every field passed validation
        if (this.presenter.nameValid) {
            // The callback is an inner-class instance bound to presenter and is created fresh for
            // each save.
            this.presenter.repository.addPrinter(
                    presenter.new PrinterSelectCallback(), printer);
        } else {
            // On failure the button is re-enabled so the user can correct the fields and submit
            // again.
            presenter.valid.setSaveButtonEnabled(true);
        }
    }

    /**
     * Shows or hides the advanced options section and rotates the arrow accordingly.
     */
    public void toggleAdvancedOptions(boolean open) {
        // The arrow animates from its current angle to -180 degrees when open and to 0 when
        // closed, so repeated calls with the same flag leave it where it is.
        this.binding.advancedOptionsArrow.animate().rotation(open ? -180.0F : 0.0F);
        this.binding.advancedOptionsLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        // The port field belongs to the advanced section, so it appears and disappears along with
        // it.
        this.binding.portLayout.setVisibility(open ? View.VISIBLE : View.GONE);

        // The auth layout follows the section only while authentication is on. With the switch
        // off, its visibility is left untouched.
        if (this.binding.useAuthSwitch.isChecked()) {
            this.binding.authLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Presents a snackbar with a long duration.
     *
     * @param message the message to present to the user
     */
    public void showMessage(String message) {
        // getView() must return a view here, so this may run only while the fragment has one;
        // Snackbar.make searches upward from it for a parent to attach to.
        Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

}
