/*
 * Resolves ColorStateLists and drawables for a Context. Below API 23, getColorStateList first
 * checks a per-context cache, then reads the resource's TypedValue and parses XML color lists with
 * ColorStateListParser. Successful parses are cached, tagged with the current Configuration;
 * everything else goes to ColorResolver. The cache map holds contexts weakly, and every access to
 * it goes through cacheLock.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.s0_2;

import app.colors.ColorStateListParser;

import compat.ColorResolver;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorResources {
    /**
     * One reusable TypedValue per thread, so resolving values allocates at most once per thread;
     * each call on the same thread overwrites it.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Weak keys let a Context's entries disappear once the context is otherwise unreachable.
     * WeakHashMap is not synchronized, hence cacheLock.
     */
    public static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> colorStateListCache = new WeakHashMap<>(0);
    public static final Object cacheLock = new Object();

    // Loads a ColorStateList; below API 23 parsed lists are cached per context and configuration.
    public static ColorStateList getColorStateList(Context context, int resourceId) {

        // On API 23 and above, use the framework.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resourceId);
        }

        ColorStateList colorStateList = getCachedColorStateList(context, resourceId);
        if (colorStateList != null) {
            return colorStateList;
        }

        Resources resources = context.getResources();
        TypedValue value = getTypedValue();
        resources.getValue(resourceId, value, true);

        // A plain color int, such as a #FF0000 color value, skips parsing. colorStateList stays
        // null, so nothing is cached and the call falls through to ColorResolver.
        boolean isColorInt = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        if (!isColorInt) {
            // The value is not a color int, parse it as a ColorStateList.
            Resources xmlResources = context.getResources();
            XmlResourceParser parser = xmlResources.getXml(resourceId);
            try {
                colorStateList = ColorStateListParser.parse(xmlResources, parser, context.getTheme());
            } catch (Exception e) {
                // Parsing errors are swallowed so the fallback at the end still gets a chance.
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }

        if (colorStateList != null) {
            // Only XML-parsed lists reach the cache.
            addColorStateListToCache(context, resourceId, colorStateList);
            return colorStateList;
        }

        return ColorResolver.getColorStateList(context, resourceId);
    }

    public static Drawable getDrawable(Context context, int resourceId) {
        return s0_2.d().f(context, resourceId);
    }

    private static TypedValue getTypedValue() {
        TypedValue value = typedValueCache.get();
        if (value == null) {
            value = new TypedValue();
            typedValueCache.set(value);
        }
        return value;
    }

    private static void addColorStateListToCache(
            Context context, int resId, ColorStateList value) {
        synchronized (cacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCache.put(context, entries);
            }
            // For an existing resId, append replaces the entry, so the newest parse and its
            // configuration win.
            entries.append(
                    resId, new ColorStateListCacheEntry(value, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
            if (entries != null && entries.size() > 0) {
                ColorStateListCacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // An entry is valid only for the configuration it was cached under. After a
                    // rotation or night-mode change, for example, the comparison fails and the
                    // list is parsed again.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    } else {
                        // If the configuration doesn't match, clear the item
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    public static class ColorStateListCacheEntry {

        public final ColorStateList colorStateList;
        /**
         * Configuration recorded when the list was cached, compared against the context's current
         * one on lookup.
         */
        public final Configuration configuration;

        public ColorStateListCacheEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
