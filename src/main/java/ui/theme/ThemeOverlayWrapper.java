package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dorberix.octoremote.R;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Wraps a context in a themed context when the given attributes carry a materialThemeOverlay,
 * then re-applies the theme set through android:theme or app:theme on top of it.
 */
public class ThemeOverlayWrapper {
  /**
   * Keep android:theme at index 0 and app:theme at index 1, since the reads below look them up by
   * those positions.
   */
  public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
  public static final int[] materialOverlayAttrs = {R.attr.materialThemeOverlay};

  public static Context wrapWithThemeOverlay(Context originalContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    Context wrappedContext = originalContext;
    // The overlay is read with the default style attr and style, so a style can supply it even
    // when the attributes do not.
    TypedArray obtainTypedArray = originalContext.obtainStyledAttributes(attrs, materialOverlayAttrs, defStyleAttr, defStyleRes);
    int overlayResId = obtainTypedArray.getResourceId(0, 0);
    obtainTypedArray.recycle();

    // Skip wrapping when the context already applies this overlay
    boolean hasWrapper = wrappedContext instanceof ContextThemeWrapper && ((ContextThemeWrapper) wrappedContext).getThemeResId() == overlayResId;

    if (overlayResId != 0 && !hasWrapper) {
      wrappedContext = new ContextThemeWrapper(wrappedContext, overlayResId);
      // The theme is read without a default style, so only a theme set directly on the attributes
      // is reapplied.
      obtainTypedArray = originalContext.obtainStyledAttributes(attrs, themeAttrs);
      int themeResId = obtainTypedArray.getResourceId(0, 0);
      int fallbackResId = obtainTypedArray.getResourceId(1, 0);
      obtainTypedArray.recycle();

      // android:theme wins; app:theme is used only when android:theme is absent.
      if (themeResId == 0) {
        themeResId = fallbackResId;
      }
      if (themeResId != 0) {
        // Applied with force=true so the explicit theme overrides values the overlay set.
        wrappedContext.getTheme().applyStyle(themeResId, true);
      }
    }
    return wrappedContext;
  }

}
