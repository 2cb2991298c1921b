package databinding;

import com.dorberix.octoremote.view.component.LockingScrollView;

/**
 * Views of layout fragment_gcode_page, looked up by GCodeFragment: the information card and the
 * viewer card inside the scroll view.
 */
public final class FragmentGcodePageBinding {
    public final LockingScrollView rootView;
    public final GcodeInfoBinding info;
    public final LockingScrollView scrollView;
    public final GcodeViewerBinding viewer;

    public FragmentGcodePageBinding(LockingScrollView rootView, GcodeInfoBinding info, LockingScrollView scrollView,
            GcodeViewerBinding viewer) {
        this.rootView = rootView;
        this.info = info;
        this.scrollView = scrollView;
        this.viewer = viewer;
    }
}
