/*
 * Maps smart-plug settings to one ToggleState per configured plug. A null entity returns null,
 * while a missing plug list returns an empty list, so callers must handle both.
 */
package app.mapper;

import app.model.ToggleState;

import com.dorberix.octoremote.entity.plugin.tplink.TPLinkSettingsEntity;

import java.util.ArrayList;
import java.util.List;

public class TPLinkPlugMapper {

    public List<ToggleState> toPlugs(TPLinkSettingsEntity entity) {
        if (entity == null) {
            return null;
        }

        List<ToggleState> plugs = new ArrayList<>();
        if (entity.arrSmartplugs == null) {
            return plugs;
        }

        for (TPLinkSettingsEntity.SmartPlug sp : entity.arrSmartplugs) {
            // The warning is shown if either flag is set.
            boolean displayWarning = sp.displayWarning || sp.warnPrinting;
            plugs.add(new ToggleState(sp.label, sp.ip, sp.currentState, displayWarning));
        }

        return plugs;
    }
}
