package binding;

import android.view.View;

/**
 * Views of MainActivity's layout (activity_main): the drawer, the app content and the navigation
 * view. MainActivity looks the views up itself and builds this holder.
 */
public final class GCodeViewBinding {
    public final View root;
    public final Object content;
    public final View drawerLayout;
    public final View navigationView;

    public GCodeViewBinding(View root, Object content, View drawerLayout, View navigationView) {
        this.root = root;
        this.content = content;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
    }

    public View getRoot() {
        return root;
    }
}
