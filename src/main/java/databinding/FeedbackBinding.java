package databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

/**
 * Views of layout activity_widget_configure, which WidgetConfigureActivity looks up itself: the
 * toolbar, the container of the widget settings, and the Cancel and OK buttons.
 */
public final class FeedbackBinding {
    public final LinearLayout rootView;
    public final Button cancelButton;
    public final LinearLayout container;
    public final Button okButton;
    public final Toolbar toolbar;

    public FeedbackBinding(LinearLayout rootView, Button cancelButton, LinearLayout container, Button okButton, Toolbar toolbar) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.container = container;
        this.okButton = okButton;
        this.toolbar = toolbar;
    }
}
