/*
 * Turns the profiles map of a printer-profiles entity into a list with one PrinterProfile per
 * entry, in the map's iteration order. A null entity, a null map or an empty map gives an empty
 * list, never null. Each profile takes extruder, heating, build volume and per-axis inversion and
 * speed values from the entry.
 */
package app.mapper;

import app.model.BuildVolume;
import app.model.PrinterProfile;

import com.dorberix.octoremote.entity.printer.PrinterProfilesEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrinterProfileMapper {

    public List<PrinterProfile> toProfiles(PrinterProfilesEntity entity) {
        List<PrinterProfile> profiles = new ArrayList<>();
        if (hasProfiles(entity)) {
            for (Map.Entry<String, PrinterProfilesEntity.Profile> entry : entity.profiles.entrySet()) {
                PrinterProfilesEntity.Profile e = entry.getValue();
                PrinterProfile profile = new PrinterProfile(e.name, e.id, e.model, e.current, null);
                // The nested extruder, volume and axes objects are read without null checks, so an
                // entry lacking one throws out of toProfiles.
                profile.extruderCount = e.extruder.count;
                profile.sharedNozzle = e.extruder.sharedNozzle;
                profile.nozzleSize = e.extruder.nozzleDiameter;
                profile.heatedBed = e.heatedBed;
                profile.heatedChamber = e.heatedChamber;
                // A rectangular volume uses the custom box bounds when given, else width and depth
                // with a flag set when the origin is "center". A circular one uses width only, and
                // any other form factor leaves volume unassigned here.
                if ("rectangular".equals(e.volume.formFactor)) {
                    if (e.volume.customBox != null) {
                        profile.volume = new BuildVolume(
                                e.volume.customBox.xMin,
                                e.volume.customBox.yMin,
                                e.volume.customBox.xMax,
                                e.volume.customBox.yMax);
                    } else {
                        profile.volume =
                                new BuildVolume(e.volume.width, e.volume.depth, "center".equals(e.volume.origin));
                    }
                } else if ("circular".equals(e.volume.formFactor)) {
                    profile.volume = new BuildVolume(e.volume.width);
                }
                profile.invertX = e.axes.x.inverted;
                profile.xSpeed = e.axes.x.speed;
                profile.invertY = e.axes.y.inverted;
                profile.ySpeed = e.axes.y.speed;
                profile.invertZ = e.axes.z.inverted;
                profile.zSpeed = e.axes.z.speed;
                profile.eInverted = e.axes.e.inverted;
                profile.eSpeed = e.axes.e.speed;
                profiles.add(profile);
            }
        }

        return profiles;
    }

    private boolean hasProfiles(PrinterProfilesEntity entity) {
        return entity != null && entity.profiles != null && entity.profiles.size() != 0;
    }
}
