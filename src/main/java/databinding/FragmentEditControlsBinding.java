package databinding;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of layout fragment_edit_controls (EditControlsFragment): the list of custom controls and the
 * button that adds one.
 */
public final class FragmentEditControlsBinding {
    public final RelativeLayout rootView;
    public final FloatingActionButton fabAddCommand;
    public final RecyclerView recyclerView;

    public FragmentEditControlsBinding(RelativeLayout rootView, FloatingActionButton fabAddCommand, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.fabAddCommand = fabAddCommand;
        this.recyclerView = recyclerView;
    }
}
