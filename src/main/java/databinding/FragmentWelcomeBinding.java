package databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of layout fragment_welcome. The three images (welcome_image_1 to 3) are named for how
 * WelcomeActivity moves them while paging: the first and third against the swipe, the second
 * with it.
 */
public final class FragmentWelcomeBinding {
    public final RelativeLayout rootView;
    public final TextView textView3;
    public final TextView title;
    public final ImageView parallaxImage;
    public final ImageView counterParallaxImage;
    public final ImageView trailingParallaxImage;

    public FragmentWelcomeBinding(RelativeLayout rootView, TextView textView3, TextView title,
            ImageView parallaxImage, ImageView counterParallaxImage, ImageView trailingParallaxImage) {
        this.rootView = rootView;
        this.textView3 = textView3;
        this.title = title;
        this.parallaxImage = parallaxImage;
        this.counterParallaxImage = counterParallaxImage;
        this.trailingParallaxImage = trailingParallaxImage;
    }
}
