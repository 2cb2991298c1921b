/*
 * Builds one SlicerGroup from a slicer entity, fills it with a SlicerProfile per profile entry in
 * the map's iteration order, and appends it to the caller's list. A slicer with a null profile map
 * is still added, with no profiles.
 */
package app.mapper;

import app.slicer.SlicerGroup;
import app.slicer.SlicerProfile;
import app.util.ValueConverters;

import com.dorberix.octoremote.entity.slicer.SlicingEntity;

import java.util.List;
import java.util.Map;

public class SlicerMapper {

    public final void addSlicer(List<SlicerGroup> items, SlicingEntity.Slicer slicer) {
        SlicerGroup group = new SlicerGroup(slicer.key, slicer.displayName);
        if (slicer.profiles != null) {
            for (Map.Entry<String, SlicingEntity.Slicer.Profile> entry : slicer.profiles.entrySet()) {
                SlicerProfile profile = new SlicerProfile(entry.getValue().key, entry.getValue().displayName, ValueConverters.toBoolean(entry.getValue().isDefault));
                group.profiles.add(profile);
                if (profile.isDefault) {
                    group.profiles.size();
                }
            }
        }
        items.add(group);
    }
}
