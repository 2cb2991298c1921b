package databinding;

import android.view.View;

/**
 * Views of the drawer header (nav_header_main) that show the current printer: its name, its
 * address, its image and the arrow that opens the printer list.
 */
public final class ControlViews {
    public final View root;
    public final View nameText;
    public final View statusText;
    public final View iconImage;
    public final View expandArrow;

    public ControlViews(View root, View nameText, View statusText, View iconImage, View expandArrow) {
        this.root = root;
        this.nameText = nameText;
        this.statusText = statusText;
        this.iconImage = iconImage;
        this.expandArrow = expandArrow;
    }

    public View getRoot() {
        return root;
    }
}
