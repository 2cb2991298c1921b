/*
 * Inflates the settings layout and keeps its toolbar and fragment container in final fields;
 * inflate() builds one and getRoot() gives the view to attach.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.dorberix.octoremote.R;

/**
 * Views of layout activity_settings: the toolbar of a settings screen and the container its
 * fragment goes in.
 */
public final class ToolbarHolder {
    public final LinearLayout rootView;
    public final Toolbar toolbar;
    public final FrameLayout fragmentContainer;

    public ToolbarHolder(LinearLayout rootView, Toolbar toolbar, FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.fragmentContainer = fragmentContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent and no attach the root comes back detached and its layout_ attributes
     * from XML are not turned into layout params; a root that is not a LinearLayout throws
     * ClassCastException, and a missing id leaves a null field.
     */
    public static ToolbarHolder inflate(LayoutInflater inflater) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_settings, null, false);
        return new ToolbarHolder(root, ViewBindings.findChildViewById(root, R.id.toolbar),
                ViewBindings.findChildViewById(root, R.id.fragment_container));
    }
}
