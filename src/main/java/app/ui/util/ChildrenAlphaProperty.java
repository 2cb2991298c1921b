/*
 * Animatable float property that applies one alpha value to every direct child of a ViewGroup and
 * stores it in a view tag, so get reports the last value set, or 1 if none was ever set.
 */
package app.ui.util;

import android.util.Property;
import android.view.ViewGroup;

import com.dorberix.octoremote.R;

/** A property for setting the children alpha of a viewgroup. */
public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> childrenAlpha = new ChildrenAlphaProperty("childrenAlpha");

    public ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public Float get(ViewGroup object) {
        Float childrenAlpha = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
        return childrenAlpha != null ? childrenAlpha : 1f;
    }

    @Override
    public void set(ViewGroup object, Float value) {
        float alpha = value;
        // The tag is the only record of the value. Children added after this call keep their own
        // alpha.
        object.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);

        // Only direct children are touched; nested descendants inherit the fade through their
        // parent.
        for (int i = 0, count = object.getChildCount(); i < count; i++) {
            object.getChildAt(i).setAlpha(alpha);
        }
    }
}
