/*
 * Carries the status screen's views as final fields set once in the constructor; it finds and
 * inflates nothing itself, so whoever builds it must pass views already looked up, and nulls are
 * stored unchecked.
 */
package databinding;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Views of layout fragment_status_screen: the swipe-refresh root and the status list.
 */
public final class FragmentStatusScreenBinding {
    public final SwipeRefreshLayout rootView;
    public final RecyclerView recycler;
    public final SwipeRefreshLayout refreshLayout;

    public FragmentStatusScreenBinding(SwipeRefreshLayout rootView, RecyclerView recycler,
            SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.refreshLayout = refreshLayout;
    }
}
