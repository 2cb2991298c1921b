/*
 * Holds the add-printer form's views as final fields, assigned once from constructor arguments in
 * field order, so callers read views without lookups. Text fields come in pairs: a
 * TextInputEditText for the value and the Material TextInputLayout around it, which shows hint and
 * error text. The binding keeps no state and runs no logic; showing, hiding or checking fields is
 * left to its users.
 */
package databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of layout fragment_add_printer, in the order AddPrinterFragment passes them.
 */
public final class AddPrinterBinding {
    /**
     * The layout's root; addPrinterRoot is a separate argument and may or may not be the same
     * view.
     */
    public final LinearLayout rootView;
    public final Button addPrinterButton;
    public final LinearLayout addPrinterRoot;
    /**
     * Arrow, header and body of the advanced options section; the binding only holds them and
     * opens or closes nothing.
     */
    public final ImageView advancedOptionsArrow;
    public final LinearLayout advancedOptionsHeader;
    public final LinearLayout advancedOptionsLayout;
    /**
     * Each edit text is followed by its wrapping layout: read the value from the edit text and put
     * hint or error text on the layout.
     */
    public final TextInputEditText apiEditText;
    public final TextInputLayout apiLayout;
    public final LinearLayout authLayout;
    public final LinearLayout bottomPad;
    public final Button helpButton;
    public final TextInputEditText nameEditText;
    public final TextInputLayout nameLayout;
    public final TextInputEditText passwordEditText;
    public final TextInputLayout passwordLayout;
    public final TextInputEditText portEditText;
    public final TextInputLayout portLayout;
    /**
     * ShapeableImageView is Material's image view that can clip to a shape; the RelativeLayout
     * around it is held separately.
     */
    public final ShapeableImageView printerImage;
    public final RelativeLayout printerImageLayout;
    public final ImageView qrButton;
    public final TextView title;
    public final TextInputEditText urlEditText;
    public final TextInputLayout urlLayout;
    /**
     * Two switches of the same type sit side by side, as do many edit texts and layouts. Swapping
     * two of them at the call site still compiles and only shows as the wrong view reacting.
     */
    public final SwitchMaterial useAuthSwitch;
    public final SwitchMaterial useWebcam;
    public final TextInputEditText userIdEditText;
    public final TextInputLayout userIdLayout;
    public final TextInputEditText userNameEditText;
    public final TextInputLayout userNameLayout;
    /**
     * The webcam aspect is picked from a Spinner whose choices come from whoever sets its adapter,
     * not from this class.
     */
    public final Spinner webcamAspect;
    public final LinearLayout webcamLayout;
    public final TextInputEditText webcamPathEditText;
    public final TextInputLayout webcamPathLayout;
    public final TextInputEditText websocketEditText;
    public final TextInputLayout websocketLayout;

    /**
     * Thirty-five views, taken in the same order as the fields; the caller must keep this order
     * exactly.
     */
    public AddPrinterBinding(LinearLayout rootView, Button addPrinterButton,
            LinearLayout addPrinterRoot, ImageView advancedOptionsArrow,
            LinearLayout advancedOptionsHeader, LinearLayout advancedOptionsLayout,
            TextInputEditText apiEditText, TextInputLayout apiLayout, LinearLayout authLayout,
            LinearLayout bottomPad, Button helpButton, TextInputEditText nameEditText,
            TextInputLayout nameLayout, TextInputEditText passwordEditText,
            TextInputLayout passwordLayout, TextInputEditText portEditText, TextInputLayout portLayout,
            ShapeableImageView printerImage, RelativeLayout printerImageLayout, ImageView qrButton,
            TextView title, TextInputEditText urlEditText, TextInputLayout urlLayout,
            SwitchMaterial useAuthSwitch, SwitchMaterial useWebcam, TextInputEditText userIdEditText,
            TextInputLayout userIdLayout, TextInputEditText userNameEditText,
            TextInputLayout userNameLayout, Spinner webcamAspect, LinearLayout webcamLayout,
            TextInputEditText webcamPathEditText, TextInputLayout webcamPathLayout,
            TextInputEditText websocketEditText, TextInputLayout websocketLayout) {
        this.rootView = rootView;
        this.addPrinterButton = addPrinterButton;
        this.addPrinterRoot = addPrinterRoot;
        this.advancedOptionsArrow = advancedOptionsArrow;
        this.advancedOptionsHeader = advancedOptionsHeader;
        this.advancedOptionsLayout = advancedOptionsLayout;
        this.apiEditText = apiEditText;
        this.apiLayout = apiLayout;
        this.authLayout = authLayout;
        this.bottomPad = bottomPad;
        this.helpButton = helpButton;
        this.nameEditText = nameEditText;
        this.nameLayout = nameLayout;
        this.passwordEditText = passwordEditText;
        this.passwordLayout = passwordLayout;
        this.portEditText = portEditText;
        this.portLayout = portLayout;
        this.printerImage = printerImage;
        this.printerImageLayout = printerImageLayout;
        this.qrButton = qrButton;
        this.title = title;
        this.urlEditText = urlEditText;
        this.urlLayout = urlLayout;
        this.useAuthSwitch = useAuthSwitch;
        this.useWebcam = useWebcam;
        this.userIdEditText = userIdEditText;
        this.userIdLayout = userIdLayout;
        this.userNameEditText = userNameEditText;
        this.userNameLayout = userNameLayout;
        this.webcamAspect = webcamAspect;
        this.webcamLayout = webcamLayout;
        this.webcamPathEditText = webcamPathEditText;
        this.webcamPathLayout = webcamPathLayout;
        this.websocketEditText = websocketEditText;
        this.websocketLayout = websocketLayout;
    }
}
