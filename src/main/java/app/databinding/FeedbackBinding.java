package app.databinding;

import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Views of layout fragment_timelapse_page, looked up by TimelapseFragment: the pull-to-refresh
 * root, the settings card (config), the timelapse list (files) and the layout holding both.
 */
public final class FeedbackBinding {
    public final SwipeRefreshLayout rootView;
    public final FragmentGcodeBinding config;
    public final DialogFactoryModule files;
    public final LinearLayout mainLayout;
    public final SwipeRefreshLayout refreshLayout;

    public FeedbackBinding(SwipeRefreshLayout rootView, FragmentGcodeBinding config, DialogFactoryModule files,
            LinearLayout mainLayout, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.config = config;
        this.files = files;
        this.mainLayout = mainLayout;
        this.refreshLayout = refreshLayout;
    }
}
