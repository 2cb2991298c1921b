package databinding;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.SlicerLayoutBindings;

/**
 * Views of layout fragment_slicer_page, looked up by SlicerFragment: the pull-to-refresh root and
 * the slicer card.
 */
public final class FragmentSlicerPageBinding {
    public final SwipeRefreshLayout rootView;
    public final SlicerLayoutBindings gen;
    public final SwipeRefreshLayout refreshLayout;

    public FragmentSlicerPageBinding(SwipeRefreshLayout rootView, SlicerLayoutBindings gen,
            SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.gen = gen;
        this.refreshLayout = refreshLayout;
    }
}
